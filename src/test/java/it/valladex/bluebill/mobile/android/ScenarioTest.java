/*
 * Runs ExampleScenario under RobolectricHost and checks its side effects, and also checks that a
 * step class lacking the constructor that step() needs makes the run fail. The first test seeds a
 * taxonomy preference and runs the scenario. It then expects the key to be removed and every
 * activity that Robotium saw opened to be destroyed.
 */
package it.valladex.bluebill.mobile.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.valladex.bluebill.mobile.android.taxonomy.AndroidTaxonomyPreferences;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/***********************************************************************************************************************
 *
 * Runs scenarios through {@link ScenarioTestSupport}.
 *
 **********************************************************************************************************************/
public class ScenarioTest extends RobolectricHost
  {
    @Test
    public void runsTheExampleScenario()
      throws Throwable
      {
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A value is stored first so that the later assertFalse shows the run removed it, rather
        // than that it was never there.
        preferences.edit().putString(AndroidTaxonomyPreferences.TAXONOMY_KEY, "chosen").commit();
        final ExampleScenario scenario = new ExampleScenario();

        run(scenario);

        assertFalse(preferences.contains(AndroidTaxonomyPreferences.TAXONOMY_KEY));
        final List<Activity> activities = scenario.solo.getAllOpenedActivities();
        // Exactly two activities are expected to have been opened during the run.
        assertEquals(2, activities.size());

        for (final Activity activity : activities)
          {
            // Each activity must be destroyed once the run's tearDown is done.
            assertTrue(activity + " not destroyed", activity.isDestroyed());
          }
      }

    /**
     * A step without the constructor that step() looks for.
     */
    public static class StepWithoutConstructor implements Callable<Void>
      {
        @Override
        public Void call()
          {
            return null;
          }
      }

    @Test
    public void failsInSetUpOnAStepWithoutTheConstructor()
      throws Throwable
      {
        final ExampleScenario scenario = new ExampleScenario()
          {
            @Override
            protected void prepareSequence()
              {
                step(StepWithoutConstructor.class);
              }
          };

        final RuntimeException e = assertThrows(RuntimeException.class, () -> run(scenario));
        // setUp fails while building the step: the RuntimeException wraps the
        // NoSuchMethodException from looking up the three-argument constructor.
        assertTrue(e.getCause() instanceof NoSuchMethodException);
      }
  }
