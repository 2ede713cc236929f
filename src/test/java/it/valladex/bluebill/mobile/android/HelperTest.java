/*
 * Exercises the generic test helpers against HelperActivity under RobolectricHost. Each test wraps
 * a Job lambda in a HelperCase, and run() executes it as an instrumentation test. runTest launches
 * the activity, creates a Solo on it, hands the activity and both helpers to the job, and
 * finalizes the Solo afterwards. The assertions read the activity's events and list directly.
 * registerHelperActivity runs before each test so that the package manager can resolve the
 * activity's intent.
 */
package it.valladex.bluebill.mobile.android;

import android.content.pm.ActivityInfo;
import android.test.ActivityInstrumentationTestCase2;
import android.view.KeyEvent;
import android.view.View;

import com.jayway.android.robotium.solo.Solo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/***********************************************************************************************************************
 *
 * Runs {@link TestHelper} and {@link ActivityTestHelper} on the {@link HelperActivity}.
 *
 **********************************************************************************************************************/
public class HelperTest extends RobolectricHost
  {
    /**
     * The body of one test; it may throw, so assertion failures and checked exceptions reach
     * run().
     */
    interface Job
      {
        void run (HelperActivity activity, TestHelper testHelper, ActivityTestHelper activityTestHelper)
          throws Exception;
      }

    /**
     * A test case on the {@link HelperActivity} that runs a job with the helpers.
     */
    static class HelperCase extends ActivityInstrumentationTestCase2<HelperActivity>
      {
        private final Job job;

        @SuppressWarnings("deprecation")
        HelperCase (final Job job)
          {
            // This package name must match the one registered in registerHelperActivity, or the
            // launch intent cannot be resolved.
            super("it.valladex.bluebill.mobile.android", HelperActivity.class);
            this.job = job;
          }

        @Override
        protected void runTest()
          throws Throwable
          {
            // getActivity() launches the activity on its first call, so the Solo is created once
            // the activity exists, and the later getActivity() returns the same instance.
            final Solo solo = new Solo(getInstrumentation(), getActivity());

            try
              {
                job.run(getActivity(), new TestHelper(this, solo), new ActivityTestHelper(this, solo) { });
              }
            finally
              {
                // Finalizing in finally releases the Solo even when the job fails.
                solo.finalize();
              }
          }
      }

    @Before
    public void registerHelperActivity()
      {
        final ActivityInfo info = new ActivityInfo();
        info.packageName = "it.valladex.bluebill.mobile.android";
        info.name = HelperActivity.class.getName();
        // Adds the activity to Robolectric's package manager so that startActivitySync can resolve
        // the intent for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
      }

    @Test
    public void clicksButtonsAndListRows()
      throws Throwable
      {
        run(new HelperCase((activity, testHelper, activityTestHelper) ->
          {
            testHelper.clickOnButtonById(HelperActivity.BUTTON);
            testHelper.clickOnImageButtonById(HelperActivity.IMAGE_BUTTON);
            testHelper.clickOnListView(activity.list, 2);
            // Row 2 is bravo, and the events must appear in the order of the clicks.
            assertEquals(List.of("button", "image button", "row 2"), activity.events);
          }));
      }

    @Test
    public void filtersTheListByKeyAndByText()
      throws Throwable
      {
        run(new HelperCase((activity, testHelper, activityTestHelper) ->
          {
            testHelper.sendFilterKeyToListView(activity.list, KeyEvent.KEYCODE_B);
            // List filtering runs asynchronously, so the test waits before counting rows.
            Thread.sleep(1000);
            // Only beta and bravo start with b.
            assertEquals(2, activity.list.getCount());
            testHelper.sendFilterKeyToListView(activity.list, "ra");
            assertEquals(1, activity.list.getCount());
            // Only bravo is left.
            assertEquals("bravo", activity.list.getItemAtPosition(0));
          }));
      }

    @Test
    public void waitsForTheListTheViewAndTheActivity()
      throws Throwable
      {
        run(new HelperCase((activity, testHelper, activityTestHelper) ->
          {
            // The list is filled in onCreate, so this wait returns at once, while the late view
            // takes about a second.
            testHelper.waitForListNotEmpty(HelperActivity.LIST);
            testHelper.waitForVisible(HelperActivity.LATE_VIEW);
            assertEquals(View.VISIBLE, activity.findViewById(HelperActivity.LATE_VIEW).getVisibility());
            testHelper.waitForActivity(HelperActivity.class);
          }));
      }

    @Test
    public void invokesMenuActionsAndConfirmsDialogs()
      throws Throwable
      {
        run(new HelperCase((activity, testHelper, activityTestHelper) ->
          {
            activityTestHelper.invokeMenuAction(HelperActivity.MENU_ITEM);
            // The dialog must be created on the UI thread; confirmDialog then acts on it.
            activity.runOnUiThread(activity::showConfirmDialog);
            activityTestHelper.confirmDialog();
            // The menu event carries the item's id, here 5, and the dialog's event follows it.
            assertEquals(List.of("menu item " + HelperActivity.MENU_ITEM, "confirmed"), activity.events);
          }));
      }

    @Test
    public void failsOnUnknownIdsNamingThem()
      throws Throwable
      {
        run(new HelperCase((activity, testHelper, activityTestHelper) ->
          {
            // An unknown id must fail with an AssertionError whose message names it: #99 for a
            // button and 98 for a list.
            assertTrue(assertThrows(AssertionError.class, () -> testHelper.clickOnButtonById(99))
                               .getMessage().contains("#99"));
            assertTrue(assertThrows(AssertionError.class, () -> testHelper.waitForListNotEmpty(98))
                               .getMessage().contains("98"));
          }));
      }
  }
