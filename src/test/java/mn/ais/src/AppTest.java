package mn.ais.src;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import mn.ais.src.activity.MainActivity;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;
import mn.ais.stub.AisStubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server once, then MainActivity as the app starts, with the static screen
 * state of a new process. AsyncTasks run on real threads: waitFor idles the main looper until
 * their results are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final long TIMEOUT_MILLIS = 20000;

    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        AisStubServer.startOnce();
    }

    @Before
    public void startActivity() {
        LanguageTools.languageCode = null;
        ProcessTools.processCode = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }
}
