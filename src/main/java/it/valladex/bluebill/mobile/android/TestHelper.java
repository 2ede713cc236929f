/*
 * Drives the app's screens from instrumentation tests by waiting on views and activities and by
 * clicking through either key events or taps. The wait methods poll every 100 ms until their
 * condition holds or timeout passes, then fail with AssertionError. Clicks pick a path from
 * touchMode: in key mode the view gets focus through requestFocus and is then activated with the
 * center key, mostly via press; in touch mode TouchUtils taps it. Views are looked up through
 * Solo's current activity, so each call acts on whatever screen is in front at that moment.
 */
package it.valladex.bluebill.mobile.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.test.ActivityInstrumentationTestCase2;
import android.test.TouchUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jayway.android.robotium.solo.Solo;

import it.valladex.util.logging.Logger;

import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * A helper for test cases.
 *
 **********************************************************************************************************************/
public class TestHelper
  {
    private final static String CLASS = TestHelper.class.getName();

    private final static Logger logger = Logger.getLogger(CLASS);

    /**
     * Limit in milliseconds for every wait loop; polling every 100 ms, that is about 300 checks
     * before the wait fails.
     */
    protected final int timeout = 30000;

    /**
     * Pause in milliseconds before key-driven clicks and after each list scroll step, giving the
     * UI time to settle.
     */
    protected final int generalDelay = 300;

    @Nonnull
    private final ActivityInstrumentationTestCase2 instrumentationTestCase;

    @Nonnull
    private final Solo solo;

    /**
     * Chooses key-driven clicking (false, the initial value) or tap-driven clicking through
     * TouchUtils.
     */
    private boolean touchMode = false;

    /*******************************************************************************************************************
     *
     * Creates an instance.
     *
     * @param   instrumentationTestCase  the test case
     *
     ******************************************************************************************************************/
    public TestHelper (final @Nonnull ActivityInstrumentationTestCase2 instrumentationTestCase,
                       final @Nonnull Solo solo)
      {
        this.instrumentationTestCase = instrumentationTestCase;
        this.solo = solo;
      }

    /*******************************************************************************************************************
     *
     * Waits until a {@link ListView} is not empty.
     *
     * @param   listViewId   the list view to wait for
     * @throws InterruptedException
     *
     ******************************************************************************************************************/
    public void waitForListNotEmpty (final int listViewId)
            throws InterruptedException
      {
        final long now = System.currentTimeMillis();
        final Activity activity = solo.getCurrentActivity();
        // The ListView is resolved only once, so the loop keeps polling this same object even if
        // another activity comes to the front.
        final ListView lv = activity.findViewById(listViewId);

        if (lv == null) // Fast-fail
          {
            throw new AssertionError("No ListView with id " + listViewId);
          }

        // A missing adapter counts as empty. Time is measured from entry, so with timeout 30000 a
        // list still empty after 30 s fails.
        while (lv.getAdapter() == null || lv.getAdapter().isEmpty())
          {
            if (System.currentTimeMillis() - now >= timeout)
              {
                throw new AssertionError("Time out while waiting for a ListView to become not empty");
              }

            logger.fine("Waiting for ListView #%d to become not empty...", listViewId);
            Thread.sleep(100);
          }
      }

    /*******************************************************************************************************************
     *
     * Waits until a {@link View} becomes visible.
     *
     * @param   viewId   the view to wait for
     * @throws InterruptedException
     *
     ******************************************************************************************************************/
    public void waitForVisible (final int viewId)
            throws InterruptedException
      {
        final long now = System.currentTimeMillis();
        final Activity activity = solo.getCurrentActivity();
        final View view = activity.findViewById(viewId);

        if (view == null) // Fast-fail
          {
            throw new AssertionError("No View with id " + viewId);
          }

        // Only VISIBLE ends the wait; INVISIBLE and GONE both keep polling.
        while (view.getVisibility() != View.VISIBLE)
          {
            if (System.currentTimeMillis() - now >= timeout)
              {
                throw new AssertionError("Time out while waiting for a View to become visible");
              }

            logger.info("Waiting for View #%d to become visible...", viewId);
            Thread.sleep(100);
          }
      }

    /*******************************************************************************************************************
     *
     * Waits until a {@link Activity} of a particular class comes to focus.
     *
     * @param   activityClass   the activity to wait for
     * @throws InterruptedException
     *
     ******************************************************************************************************************/
    public void waitForActivity (final @Nonnull Class<? extends Activity> activityClass)
            throws InterruptedException
      {
        final long now = System.currentTimeMillis();

        // The current activity is read again on each pass, and isAssignableFrom means a subclass
        // of activityClass also ends the wait.
        while (!activityClass.isAssignableFrom(solo.getCurrentActivity().getClass()))
          {
            if (System.currentTimeMillis() - now >= timeout)
              {
                throw new AssertionError("Time out while waiting for " + activityClass.getName());
              }

            logger.info("Waiting for %s ... (%s)",
                    activityClass.getName(), solo.getCurrentActivity().getClass().getName());
            Thread.sleep(100);
          }
      }

    /*******************************************************************************************************************
     *
     * Clicks on an {@link ImageButton} identified by its id.
     *
     * @param   buttonId  the button id
     *
     ******************************************************************************************************************/
    public void clickOnImageButtonById (final int buttonId)
      {
        // In key mode the button is found by id in the current activity; in touch mode it must be
        // among the ImageButtons Solo currently reports.
        if (!touchMode)
          {
            final ImageButton button = solo.getCurrentActivity().findViewById(buttonId);

            if (button == null)
              {
                throw new AssertionError("Cannot find button #" + buttonId +
                        " on " + solo.getCurrentActivity());
              }

            solo.sleep(generalDelay);
            requestFocus(button);
            // sendKeys sends a quick down and up, unlike clickOnButtonById, which holds the key
            // through press.
            instrumentationTestCase.sendKeys(KeyEvent.KEYCODE_DPAD_CENTER);
          }
        else
          {
            final List<ImageButton> buttons = solo.getCurrentImageButtons();

            for (int i = 0; i < buttons.size(); i++)
              {
                final ImageButton button = buttons.get(i);

                if (button.getId() == buttonId)
                  {
                    // The logged number is the button's position in Solo's list, not its view id.
                    logger.info(">>>> Clicking on ImageButton #%d  ...", i );
                    clickViewWithTouchUtils(button);

                    return;
                  }
              }

            throw new AssertionError("Cannot find button #" + buttonId +
                    " on " + solo.getCurrentActivity() + ": " + buttons);
          }
      }

    /*******************************************************************************************************************
     *
     * Clicks on a {@link Button} identified by its id.
     *
     * @param   buttonId  the button id
     *
     ******************************************************************************************************************/
    public void clickOnButtonById (final int buttonId)
      {
        // Unlike clickOnImageButtonById, both modes search Solo's current Button list, so a button
        // Solo does not report fails even in key mode.
        final List<Button> buttons = solo.getCurrentButtons();

        for (int i = 0; i < buttons.size(); i++)
          {
            final Button button = buttons.get(i);

            if (button.getId() == buttonId)
              {
                logger.info(">>>> Clicking on Button #%d ...", i );

                if (touchMode)
                  {
                    clickViewWithTouchUtils(button);
                  }
                else
                  {
                    solo.sleep(generalDelay);
                    requestFocus(button);
                    press(KeyEvent.KEYCODE_DPAD_CENTER);
                  }

                return;
              }
          }

        throw new AssertionError("Cannot find button #" + buttonId +
                " on " + solo.getCurrentActivity() + ": " + buttons);
      }

    /*******************************************************************************************************************
     *
     * Clicks on a row of a {@link ListView}.
     *
     * @param   listView  the list view
     * @param   line      the line from the top
     *
     ******************************************************************************************************************/
    public void clickOnListView (final @Nonnull ListView listView,
                                 final @Nonnegative int line)
      {
        if (touchMode)
          {
            // line indexes the children currently laid out, so it counts from the first visible
            // row, not from the adapter's first item.
            clickViewWithTouchUtils(listView.getChildAt(line));
          }
        else
          {
            requestFocus(listView);
            final Instrumentation instr = instrumentationTestCase.getInstrumentation();

            for (int i = 0; i < line; i++)
              {
                instrumentationTestCase.sendKeys(KeyEvent.KEYCODE_DPAD_DOWN);
                instr.waitForIdleSync();
                solo.sleep(generalDelay);
              }

            press(KeyEvent.KEYCODE_DPAD_CENTER);
          }
      }

    /*******************************************************************************************************************
     *
     * Requests the focus for a {@link View}.
     *
     * @param   view   the view
     *
     ******************************************************************************************************************/
    public void requestFocus (final @Nonnull View view)
      {
        logger.info("Requesting focus for %s...", view);

        // A view that already has focus is left alone, so no UI round trip or assertion happens.
        if (!view.isFocused())
          {
            // requestFocus has to run on the UI thread. It is posted through the launched
            // activity, which reaches the same main thread whichever activity is in front.
            instrumentationTestCase.getActivity().runOnUiThread(new Runnable()
              {
                @Override
                public void run() 
                  {
                    view.requestFocus();
                  }
              });
        
            // Waits until the posted request has run, so the assertion reads its result instead of
            // racing it.
            instrumentationTestCase.getInstrumentation().waitForIdleSync();

            ActivityInstrumentationTestCase2.assertTrue(view.isFocused());
          }
      }

    /*******************************************************************************************************************
     *
     * Simulates the pression of a key.
     *
     * @param   keyCode   the key code
     *
     ******************************************************************************************************************/
    public void press (final int keyCode)
      {
        final Instrumentation instrumentation = instrumentationTestCase.getInstrumentation();
        final KeyEvent keyDown = new KeyEvent(SystemClock.uptimeMillis(),
                                              SystemClock.uptimeMillis(),
                                              KeyEvent.ACTION_DOWN,
                                              keyCode,
                                              0);
        instrumentation.sendKeySync(keyDown);
        // Holds the key for 80% of the long-press timeout, e.g. 400 ms for a 500 ms timeout, so
        // the press lasts a while but stays short of a long press.
        solo.sleep((int)(ViewConfiguration.getLongPressTimeout() * 0.8f));
        final KeyEvent keyUp = new KeyEvent(SystemClock.uptimeMillis(),
                                            SystemClock.uptimeMillis(),
                                            KeyEvent.ACTION_UP,
                                            keyCode,
                                            0);
        instrumentation.sendKeySync(keyUp);
        // Returns only after the app has handled the key-up.
        instrumentation.waitForIdleSync();
      }

    /*******************************************************************************************************************
     *
     * Simulates the input of a character key to a {@link ListView}.
     *
     * @param   listView   the target view
     * @param   key        the key to apply
     *
     ******************************************************************************************************************/
    public void sendFilterKeyToListView (final @Nonnull ListView listView, final int key)
      {
        logger.info("sending filter key %d to %s...", key, listView);
        requestFocus(listView);
        solo.sleep(500);

        final Instrumentation instr = instrumentationTestCase.getInstrumentation();
        // key is sent as a key code, after focusing and a half-second pause.
        instr.sendCharacterSync(key);
        instr.waitForIdleSync();
      }

    /*******************************************************************************************************************
     *
     * Simulates the input of a character key to a {@link ListView}.
     *
     * @param   listView   the target view
     * @param   text       the text to apply
     *
     ******************************************************************************************************************/
    public void sendFilterKeyToListView (final @Nonnull ListView listView, final @Nonnull String text)
      {
        logger.info("sending filter keys %s to %s...", text, listView);
        requestFocus(listView);
        final Instrumentation instr = instrumentationTestCase.getInstrumentation();

        for (int i = 0; i < text.length(); i++)
          {
            final int key = text.charAt(i);
            // Turns a letter into its key code by its offset from 'a': 'c' gives KEYCODE_A + 2,
            // which is KEYCODE_C. This holds for lowercase a to z, whose key codes are
            // consecutive.
            instr.sendCharacterSync(key - 'a' + KeyEvent.KEYCODE_A);
            instr.waitForIdleSync();
            // Each key waits for idle and then 500 ms, so the list's filter can update before the
            // next key.
            solo.sleep(500);
          }
      }

    private void clickViewWithTouchUtils (final @Nonnull View view)
      {
        // Taps the center of the view through the test case's instrumentation.
        TouchUtils.tapView(instrumentationTestCase, view);
      }
  }
