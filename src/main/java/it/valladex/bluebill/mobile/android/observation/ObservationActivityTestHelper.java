/*
 * Wraps the observation screen in test actions and checks, built on the TestHelper and Solo held
 * by ActivityTestHelper. It waits for ObservationActivity, clicks its add button, and checks the
 * header text and the expandable list, where each group is an observation and its children are
 * that observation's items. Each check reads the activity Solo reports as current, so a caller
 * should wait for the screen first. The list checks cast that activity to ExpandableListActivity
 * and throw ClassCastException on any other screen.
 */
package it.valladex.bluebill.mobile.android.observation;

import android.app.ExpandableListActivity;
import android.test.ActivityInstrumentationTestCase2;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jayway.android.robotium.solo.Solo;

import it.valladex.bluebill.mobile.android.ActivityTestHelper;
import it.valladex.bluebill.mobile.android.R;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * A helper for {@link ObservationActivity}-related tests.
 *
 **********************************************************************************************************************/
public class ObservationActivityTestHelper extends ActivityTestHelper
  {
    /*******************************************************************************************************************
     *
     * Creates an instance.
     *
     * @param   instrumentationTestCase  the test case
     *
     ******************************************************************************************************************/
    public ObservationActivityTestHelper (final @Nonnull ActivityInstrumentationTestCase2 instrumentationTestCase,
                                          final @Nonnull Solo solo)
      {
        super(instrumentationTestCase, solo);
      }

    /*******************************************************************************************************************
     *
     * Waits until the {@link ObservationActivity} comes to focus.
     *
     * @throws InterruptedException
     *
     ******************************************************************************************************************/
    public void waitForActivity() throws InterruptedException
      {
        // Also ends the wait on a subclass of ObservationActivity, since TestHelper checks with
        // isAssignableFrom.
        testHelper.waitForActivity(ObservationActivity.class);
      }

    public void clickOnAddObservationButton() throws InterruptedException
      {
        // Goes through TestHelper's key or touch path, depending on its touchMode.
        testHelper.clickOnImageButtonById(R.id.observation_new);
      }

    public void assertObservationCount (final @Nonnegative int count)
      {
        // Compares against the adapter's group count, one group per observation.
        ActivityInstrumentationTestCase2.assertEquals(count, getExpandableListAdapter().getGroupCount());
      }

    public void assertObservationItemCount (final @Nonnegative int observationIndex, final @Nonnegative int count)
      {
        // observationIndex must be a valid group position in the adapter, counted from 0.
        ActivityInstrumentationTestCase2.assertEquals(count,
                                                      getExpandableListAdapter().getChildrenCount(observationIndex));
      }

    public void assertHeaderText (final @Nonnull String text)
      {
        final TextView header = solo.getCurrentActivity().findViewById(R.id.observations_header);
        // Compares the header's full displayed text, so the caller must pass exactly what is
        // shown.
        ActivityInstrumentationTestCase2.assertEquals(text, header.getText().toString());
      }

    /*******************************************************************************************************************
     *
     * Asserts that the last node is expanded while the others aren't.
     *
     ******************************************************************************************************************/
    public void assertThatLastNodeIsExpandedOthersAreCollapsed()
      {
        final ExpandableListView expListView = getExpandableListView();

        final int count = getExpandableListAdapter().getGroupCount();

        // With no groups, the check passes without asserting anything.
        if (count > 0)
          {
            // For count 3, groups 0 and 1 must be collapsed and group 2 expanded.
            for (int i = 0; i < count - 1; i++)
              {
                ActivityInstrumentationTestCase2.assertFalse("Should be collapsed, but it's expanded: #" + i,
                                                             expListView.isGroupExpanded(i));
              }

            ActivityInstrumentationTestCase2.assertTrue("Should be expanded, but it's collapsed: last one",
                                                        expListView.isGroupExpanded(count - 1));
          }
      }

    @Nonnull
    private ExpandableListView getExpandableListView()
      {
        return ((ExpandableListActivity)solo.getCurrentActivity()).getExpandableListView();
      }

    @Nonnull
    private ExpandableListAdapter getExpandableListAdapter()
      {
        return ((ExpandableListActivity)solo.getCurrentActivity()).getExpandableListAdapter();
      }
  }
