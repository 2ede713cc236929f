/*
 * Gives Activity-specific test helpers a shared base. It keeps the test case, the Robotium Solo
 * and a TestHelper built from the same pair, so subclasses can drive the screen either through the
 * instrumentation directly or through TestHelper's key, click and wait routines.
 */
package it.valladex.bluebill.mobile.android;

import android.test.ActivityInstrumentationTestCase2;
import android.view.KeyEvent;

import com.jayway.android.robotium.solo.Solo;

import it.valladex.util.logging.Logger;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * A facade for Activity-specific tests.
 *
 **********************************************************************************************************************/
public class ActivityTestHelper
  {
    private final static String CLASS = ActivityTestHelper.class.getName();

    private final static Logger logger = Logger.getLogger(CLASS);

    @Nonnull
    protected final ActivityInstrumentationTestCase2 instrumentationTestCase;

    @Nonnull
    protected final Solo solo;

    @Nonnull
    protected final TestHelper testHelper;

    /*******************************************************************************************************************
     *
     * Creates an instance.
     *
     * @param   instrumentationTestCase  the test case
     *
     ******************************************************************************************************************/
    protected ActivityTestHelper (final @Nonnull ActivityInstrumentationTestCase2 instrumentationTestCase,
                                  final @Nonnull Solo solo)
      {
        this.solo = solo;
        this.instrumentationTestCase = instrumentationTestCase;
        // The TestHelper gets this helper's own test case and Solo, so both act on the same
        // running app.
        this.testHelper = new TestHelper(instrumentationTestCase, solo);
      }

    /*******************************************************************************************************************
     *
     * Simulates the selection of a menu option.
     *
     * @param   itemId  the menu option id
     *
     ******************************************************************************************************************/
    public void invokeMenuAction (final int itemId)
      {
        logger.info("invokeMenuAction(%d)", itemId);
        // Targets whichever activity Solo reports as current, not necessarily the one the test
        // launched. The trailing 0 passes no flags, and the returned boolean telling whether the
        // item was handled is ignored.
        instrumentationTestCase.getInstrumentation().invokeMenuActionSync(solo.getCurrentActivity(), itemId, 0);
      }

    public void confirmDialog()
      {
        logger.info("confirmDialog()");

        // Gives the dialog half a second to appear, then holds the center key through
        // TestHelper.press, which activates whatever view in the dialog has focus.
        solo.sleep(500);
        testHelper.press(KeyEvent.KEYCODE_DPAD_CENTER);
      }
  }
