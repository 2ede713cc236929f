/*
 * Describes a scenario as a sequence of steps for ScenarioTestSupport: prepareSequence lists the
 * step classes with their arguments, and assertPostConditions checks the final state. Each step is
 * a Callable built from the test case, its Solo and an array of capabilities, and it wraps an
 * ObservationActivityTestHelper. StartStep waits for the observation list and checks that it
 * begins empty. AddObservationsStep presses the new-observation button a given number of times,
 * then checks the list, the header and which group is expanded.
 */
package it.valladex.bluebill.mobile.android;

import android.test.ActivityInstrumentationTestCase2;

import com.jayway.android.robotium.solo.Solo;

import it.valladex.bluebill.mobile.android.observation.ObservationActivityTestHelper;

import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * An example scenario: the observation list starts empty, and two new observations are added.
 *
 **********************************************************************************************************************/
public class ExampleScenario extends ScenarioTestSupport
  {
    @Override
    protected void prepareSequence()
      {
        step(StartStep.class);
        // The 2 is the count that AddObservationsStep reads from capabilities[0], and it matches
        // the two observations that assertPostConditions expects.
        step(AddObservationsStep.class, 2);
      }

    @Override
    protected void assertPostConditions()
      {
        new ObservationActivityTestHelper(this, solo).assertObservationCount(2);
      }

    /*******************************************************************************************************************
     *
     * Waits for the observation list and checks that it is empty.
     *
     ******************************************************************************************************************/
    public static class StartStep implements Callable<Void>
      {
        @Nonnull
        private final ObservationActivityTestHelper helper;

        /**
         * step() builds steps through this three-argument constructor, as ScenarioTest shows by
         * making a step without it fail; StartStep ignores its capabilities.
         */
        public StartStep (final @Nonnull ActivityInstrumentationTestCase2 testCase,
                          final @Nonnull Solo solo,
                          final @Nonnull Object[] capabilities)
          {
            helper = new ObservationActivityTestHelper(testCase, solo);
          }

        @Override
        public Void call()
          throws Exception
          {
            helper.waitForActivity();
            helper.assertObservationCount(0);
            // The header text comes from the plural resource used by updateHeader, here with count
            // 0.
            helper.assertHeaderText("0 observations");
            return null;
          }
      }

    /*******************************************************************************************************************
     *
     * Adds as many observations as its capability says and checks the list.
     *
     ******************************************************************************************************************/
    public static class AddObservationsStep implements Callable<Void>
      {
        @Nonnull
        private final ObservationActivityTestHelper helper;

        private final int count;

        public AddObservationsStep (final @Nonnull ActivityInstrumentationTestCase2 testCase,
                                    final @Nonnull Solo solo,
                                    final @Nonnull Object[] capabilities)
          {
            helper = new ObservationActivityTestHelper(testCase, solo);
            // A capability that is missing or not an Integer fails here, while the step is built,
            // with an ArrayIndexOutOfBoundsException or a ClassCastException.
            count = (Integer)capabilities[0];
          }

        @Override
        public Void call()
          throws Exception
          {
            for (int i = 0; i < count; i++)
              {
                helper.clickOnAddObservationButton();
              }

            // Expects exactly count groups, so this step assumes the list was empty before it ran,
            // as StartStep checks.
            helper.assertObservationCount(count);

            for (int i = 0; i < count; i++)
              {
                // New observations start with no items.
                helper.assertObservationItemCount(i, 0);
              }

            helper.assertHeaderText(count + " observations");
            // addObservation leaves only the latest group expanded, whatever the count.
            helper.assertThatLastNodeIsExpandedOthersAreCollapsed();
            return null;
          }
      }
  }
