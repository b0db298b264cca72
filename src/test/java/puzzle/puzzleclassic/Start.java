/*
 * Launches the app as a phone's launcher would and saves a picture of its first screen; launch is
 * also how the other test class starts each test. The package manager resolves the launch intent
 * for the app's own package, and the activity class it names is loaded by name and taken through
 * start-up. The Config qualifiers fix the screen at 360 by 640 dp at xhdpi, two pixels per dp,
 * which makes 720 by 1280 pixels.
 */
package puzzle.puzzleclassic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: Robolectric launches the launcher activity that the manifest names, as a phone's
 * launcher would, and saves what the screen shows to target/start.png. Run it with
 * {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    static Puzzleclassic launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest names no launcher activity, which makes the next line throw a
        // NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible; the cast fails if the
        // launcher activity is not Puzzleclassic.
        return (Puzzleclassic) Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        View screen = launch().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Puzzleclassic started: its screen is in target/start.png");
    }
}
