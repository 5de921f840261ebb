/*
 * Opens the app the same way the tests do, through AppTest's setup, then draws the decor view into
 * a bitmap and writes it as a PNG. GraphicsMode NATIVE makes the Canvas really draw rather than
 * just record calls.
 */
package mn.ais.src;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (README): the stand-in server and MainActivity under Robolectric, then the
 * screen MainActivity shows drawn to target/screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The size is the one the window has after setup and idle; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
