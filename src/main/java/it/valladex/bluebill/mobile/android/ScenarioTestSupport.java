/*
 * Runs a scenario test as an ordered list of steps against the app started from SplashActivity.
 * setUp launches the activity, wraps it in a Solo, resets the taxonomy and calls prepareSequence,
 * where a subclass queues step objects through step(). JUnit then runs testRun, which calls each
 * queued step in turn and finally assertPostConditions. tearDown releases Solo and drives every
 * activity Solo saw opened through pause, stop and destroy. Solo and the step list are shared
 * state: step() needs solo already assigned, which holds when it is called from prepareSequence.
 */
package it.valladex.bluebill.mobile.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.test.ActivityInstrumentationTestCase2;

import com.jayway.android.robotium.solo.Solo;

import it.valladex.bluebill.mobile.android.splash.SplashActivity;
import it.valladex.bluebill.mobile.taxonomy.TaxonomyPreferences;
import it.valladex.netbeans.util.Locator;
import it.valladex.util.logging.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * A base for scenario testcases.
 *
 **********************************************************************************************************************/
public abstract class ScenarioTestSupport extends ActivityInstrumentationTestCase2<SplashActivity>
  {
    private static final String CLASS = ScenarioTestSupport.class.getName();

    private static final Logger logger = Logger.getLogger(CLASS);

    /**
     * Target package, passed both to the test case constructor and to restartPackage in
     * resetApplication.
     */
    private static final String BLUEBILL_PACKAGE = "it.valladex.bluebill.mobile.android";
    
    protected Solo solo;

    /**
     * Steps in the order step() added them; testRun calls them in that same order.
     */
    private final List<Callable<Void>> callables = new ArrayList<Callable<Void>>();

    /*******************************************************************************************************************
     *
     * {@inheritDoc}
     *
     ******************************************************************************************************************/
    @SuppressWarnings("deprecation")
    public ScenarioTestSupport()
      {
        super(BLUEBILL_PACKAGE, SplashActivity.class);
      }

    /*******************************************************************************************************************
     *
     * {@inheritDoc}
     *
     ******************************************************************************************************************/
    @Override
    public void setUp() throws Exception
      {
        super.setUp();
        logger.info("******** PREPARING TEST *******************************");
        // Must come before getActivity(), because that call launches the activity and the touch
        // mode is applied only at launch; false starts it outside touch mode.
        setActivityInitialTouchMode(false);
        solo = new Solo(getInstrumentation(), getActivity());
        
        // Each test starts from a reset taxonomy, fetched through Locator, before its steps are
        // built.
        final TaxonomyPreferences taxonomyPreferences = Locator.find(TaxonomyPreferences.class);
        taxonomyPreferences.resetTaxonomy();
        prepareSequence();
        logger.info("******** STARTING TEST ********************************");
      }

    /*******************************************************************************************************************
     *
     * {@inheritDoc}
     *
     ******************************************************************************************************************/
    @Override
    public void tearDown()
            throws Exception
      {
        logger.info("******** COMPLETED TEST *******************************");
        // Fixed 5 second pause before cleanup; another follows super.tearDown(), so each test
        // spends 10 seconds here.
        Thread.sleep(5000);
        // Captured before solo.finalize(), so the list of activities to shut down is still at hand
        // afterwards.
        final ArrayList<Activity> allOpenedActivities = solo.getAllOpenedActivities();

        // A failure while finalizing Solo is only printed, so the activity shutdown and
        // super.tearDown() still run.
        try
          {
            solo.finalize();
          }
        catch (Throwable e)
          {
            e.printStackTrace();
          }

        // Pause, stop and destroy in that order, so the next test does not start with activities
        // left over from this one. Since Android 3.0 this must run on the main thread; an activity
        // already destroyed (one that finished itself, like SplashActivity) is skipped.
        getInstrumentation().runOnMainSync(new Runnable()
          {
            @Override
            public void run()
              {
                for (final Activity activity : allOpenedActivities)
                  {
                    if (!activity.isDestroyed())
                      {
                        getInstrumentation().callActivityOnPause(activity);
                        getInstrumentation().callActivityOnStop(activity);
                        getInstrumentation().callActivityOnDestroy(activity);
                      }
                  }
              }
          });

        super.tearDown();
        Thread.sleep(5000);
      }

    /*******************************************************************************************************************
     *
     * The implementation, that runs all steps.
     *
     * @throws Exception  in case of error
     *
     ******************************************************************************************************************/
    public final void testRun() throws Exception
      {
        // Steps run one at a time on the test thread; an exception from any of them ends the run
        // and skips assertPostConditions.
        for (final Callable<Void> callable : callables)
          {
            callable.call();
          }

        assertPostConditions();
      }

    /*******************************************************************************************************************
     *
     * Assembles the sequence of steps required for the test. The {@link #step(java.lang.Class,
     * java.lang.Object[])} method can be used to add a step.
     *
     * @throws  Exception  in case of error
     *
     ******************************************************************************************************************/
    protected abstract void prepareSequence() throws Exception;

    /*******************************************************************************************************************
     *
     * Asserts the post conditions.
     *
     * @throws  Exception  in case of error
     *
     ******************************************************************************************************************/
    protected abstract void assertPostConditions() throws Exception;

    /*******************************************************************************************************************
     *
     * Adds a step to the sequence.
     *
     * @param   callableClass  the class of the step
     * @param   capabilities   the capabilities known in the sequence
     *
     ******************************************************************************************************************/
    @SuppressWarnings("unchecked")
    protected void step (final @Nonnull Class<? extends Callable> callableClass,
                         final @Nonnull Object ... capabilities)
      {
        try
          {
            // Every step class needs a public constructor taking exactly
            // (ActivityInstrumentationTestCase2, Solo, Object[]), since getConstructor finds no
            // other. The step receives this test case, the current Solo and the capabilities
            // array.
            final Constructor<? extends Callable> constructor =
                        callableClass.getConstructor(ActivityInstrumentationTestCase2.class, 
                                                     Solo.class, 
                                                     Object[].class);
            callables.add(constructor.newInstance(this, solo, capabilities));
          }
        catch (Exception e)
          {
            // A failed lookup or construction, including an exception thrown by the step's own
            // constructor, surfaces as an unchecked exception from prepareSequence and so fails
            // setUp.
            throw new RuntimeException(e);
          }
      }

    /*******************************************************************************************************************
     *
     * Resets the application.
     *
     ******************************************************************************************************************/
    private void resetApplication()
      {
        logger.info("******** RESTARTING APP");
        final Context context = getInstrumentation().getContext();
        final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passes BLUEBILL_PACKAGE to ActivityManager.restartPackage, so it targets the whole app
        // package rather than a single activity.
        am.restartPackage(BLUEBILL_PACKAGE);
      }
  }
