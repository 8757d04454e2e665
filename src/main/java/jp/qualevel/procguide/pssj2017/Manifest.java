/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.qualevel.procguide.pssj2017;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.qualevel.procguide.pssj2017.permission.C2D_MESSAGE";
    }
}
