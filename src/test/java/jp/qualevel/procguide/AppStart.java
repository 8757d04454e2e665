/*
 * Starts the launcher activity under Robolectric with native graphics and walks the visible view
 * tree, printing the text of every non-empty TextView. It then draws the window's decor view into
 * a bitmap and saves it as a PNG. The picture is written next to the packaged resources that the
 * build produced.
 */
package jp.qualevel.procguide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.qualevel.procguide.pssj2017.TopMenuActivity;

/**
 * The start command (README): opens the launcher under Robolectric, prints the texts on its
 * screen and writes a picture of it to screen-top.png in the build directory.
 * Left out of the normal test run by the pom; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, and visible() attaches the window, so the decor
        // view is laid out and has a size before it is drawn.
        TopMenuActivity activity = Robolectric.buildActivity(TopMenuActivity.class).setup().visible().get();
        View decor = activity.getWindow().getDecorView();

        System.out.println("Title: " + activity.getTitle());
        printTexts(decor);

        // A decor view with zero width or height would make createBitmap throw, so drawing relies
        // on the layout done above.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The resources that the build made lie in the build directory.
        Properties config = new Properties();
        // The android_resource_apk entry names the packaged resource file; the folder holding it
        // is used as the output folder.
        config.load(AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File buildDir = new File(config.getProperty("android_resource_apk")).getParentFile();
        File png = new File(buildDir, "screen-top.png");
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even if compress throws.
            out.close();
        }
        System.out.println("Screen: " + png);
    }

    private static void printTexts(View view) {
        // The closed drawer lies off the screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are skipped so that only labels with text are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth-first, in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
