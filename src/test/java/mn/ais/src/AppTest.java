/*
 * Base class that starts AisStubServer once per class and a fresh MainActivity before each test,
 * with the static language and screen codes reset. Background loads run on real threads, and
 * waitFor idles the main looper until a condition holds. holdLoads and runHeldLoads queue loads
 * and then release them together, so tests can act while loads are still pending. serveEmpty
 * points the stub.data property at empty data, and the @After method clears it again.
 */
package mn.ais.src;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mn.ais.src.activity.MainActivity;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;
import mn.ais.stub.AisStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the stand-in server once, then MainActivity as the app starts, with the static screen
 * state of a new process. AsyncTasks run on real threads: waitFor idles the main looper until
 * their results are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final long TIMEOUT_MILLIS = 20000;

    protected MainActivity activity;

    private final List<Runnable> heldLoads = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        AisStubServer.startOnce();
    }

    @Before
    public void startActivity() {
        // Static fields keep their values between tests in one run, so without this reset a test
        // could start in the previous test's language or screen.
        LanguageTools.languageCode = null;
        ProcessTools.processCode = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the activity posted during setup, so the start screen is complete before
        // the test acts.
        idle();
    }

    @After
    public void serveTheStandInData() {
        // Cleared after each test so that the next one starts on the default data.
        System.clearProperty("stub.data");
    }

    /** The stand-in answers from a data folder whose given files (e.g. "notam") hold no rows. */
    protected void serveEmpty(String... names) throws IOException {
        // Each call makes a new temporary folder, so earlier empty files never carry over.
        File data = Files.createTempDirectory("empty").toFile();
        data.deleteOnExit();
        for (String name : names) {
            File file = new File(data, name + ".json");
            // "[]" is an empty JSON array, so each named file gives a load with no rows.
            Files.write(file.toPath(), "[]".getBytes());
            file.deleteOnExit();
        }
        System.setProperty("stub.data", data.getPath());
    }

    /** Loads started from now on wait, as behind a slow network, until runHeldLoads. */
    protected void holdLoads() {
        // From now on, the background work of new AsyncTasks is queued in heldLoads instead of
        // being run.
        ShadowPausedAsyncTask.overrideExecutor(heldLoads::add);
    }

    /** Runs the held loads' background work; what they post to the screen waits for idle(). */
    protected void runHeldLoads() {
        // The executor is restored first, so loads started by the held loads' results run
        // normally. The held runnables run one after another on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable load : heldLoads) {
            load.run();
        }
        heldLoads.clear();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms and idles before each check. After TIMEOUT_MILLIS, fail throws an
     * AssertionError that ends the loop.
     */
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
                // The sleep gives the background threads time to finish and post their results
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked; a wrong T fails only where the caller uses the view.
        return (T) activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }
}
