/*
 * Stand-in for Android's android.test.InstrumentationTestCase, which no registry serves in a working form: only the
 * members that this project calls, written for running its test helpers on a host.
 */
package android.test;

import android.app.Instrumentation;

import junit.framework.TestCase;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * A test case that has access to the {@link Instrumentation}.
 *
 **********************************************************************************************************************/
public class InstrumentationTestCase extends TestCase
  {
    private Instrumentation instrumentation;

    /*******************************************************************************************************************
     *
     * Injects the {@link Instrumentation}, as the test runner does before running the test.
     *
     * @param   instrumentation  the instrumentation
     *
     ******************************************************************************************************************/
    public void injectInstrumentation (final @Nonnull Instrumentation instrumentation)
      {
        this.instrumentation = instrumentation;
      }

    @Nonnull
    public Instrumentation getInstrumentation()
      {
        return instrumentation;
      }

    /*******************************************************************************************************************
     *
     * Sends each key, down and up, to the focused window and waits until the application is idle.
     *
     * @param   keyCodes  the key codes
     *
     ******************************************************************************************************************/
    public void sendKeys (final int ... keyCodes)
      {
        for (final int keyCode : keyCodes)
          {
            instrumentation.sendKeyDownUpSync(keyCode);
          }

        instrumentation.waitForIdleSync();
      }
  }
