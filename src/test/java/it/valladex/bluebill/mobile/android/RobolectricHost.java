/*
 * Test harness: it plays the part of the Android system that Robolectric lacks, so that test cases written for
 * Android's InstrumentationTestRunner run on the Robolectric host.
 */
package it.valladex.bluebill.mobile.android;

import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.test.InstrumentationTestCase;
import android.view.InputEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUiAutomation;

import static org.robolectric.Shadows.shadowOf;

/***********************************************************************************************************************
 *
 * Runs a test case as the test runner does on a device, while a thread of its own does what the system would: it
 * launches the activities that the application starts, lets the clock run and delivers the injected keys. Robotium 3.6
 * gets the window list in the array form that it reads.
 *
 **********************************************************************************************************************/
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = { RobolectricHost.ShadowKeys.class, RobolectricHost.ShadowWindows.class },
        instrumentedPackages = "com.jayway.android.robotium.solo")
public abstract class RobolectricHost
  {
    /**
     * Delivers the keys that the Instrumentation injects to the focused window.
     */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class ShadowKeys extends ShadowInputManagerGlobal
      {
        @Implementation
        protected boolean injectInputEvent (final InputEvent event, final int mode)
          {
            return ShadowUiAutomation.injectInputEvent(event);
          }
      }

    /**
     * Gives Robotium the window views as an array, the form they had before Android 4.4.
     */
    @Implements(className = "com.jayway.android.robotium.solo.ViewFetcher", isInAndroidSdk = false)
    public static class ShadowWindows
      {
        @Implementation
        public View[] getWindowDecorViews()
          {
            return WindowManagerGlobal.getInstance().getWindowViews().toArray(new View[0]);
          }
      }

    /*******************************************************************************************************************
     *
     * Runs a test case: injects the Instrumentation, then runs setUp(), testRun() and tearDown().
     *
     * @param   testCase  the test case
     * @throws  Throwable  what the test case throws
     *
     ******************************************************************************************************************/
    protected void run (final @Nonnull InstrumentationTestCase testCase)
      throws Throwable
      {
        final Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        testCase.injectInstrumentation(instrumentation);
        testCase.setName("testRun");
        final AtomicBoolean running = new AtomicBoolean(true);
        final Thread system = new Thread(() ->
          {
            try
              {
                while (running.get())
                  {
                    Thread.sleep(50);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                    // Robotium sees only the activities created after its Solo, which a scenario makes in setUp().
                    final Intent intent = !(testCase instanceof ScenarioTestSupport)
                                          || (((ScenarioTestSupport)testCase).solo != null)
                        ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;

                    if (intent != null)
                      {
                        instrumentation.startActivitySync(intent);
                      }
                  }
              }
            catch (InterruptedException e)
              {
                throw new AssertionError(e);
              }
          });
        system.start();

        try
          {
            testCase.runBare();
          }
        finally
          {
            running.set(false);
            system.join();
          }
      }
  }
