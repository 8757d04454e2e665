/*
 * Lists exhibitor zone names as plain labels, adding nothing to LabelWithRightArrowAdapter but the
 * ArrayList parameter type.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 出展者ゾーンリストのアダプター
 * Rows like the exhibitor section list: the refine row with its colour bar hidden.
 */
public final class ZoneListAdapter extends LabelWithRightArrowAdapter {

    public ZoneListAdapter(Context context, ArrayList<String> zones) {
        super(context, zones);
    }
}
