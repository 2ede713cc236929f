/*
 * Stand-in for Android's android.test.ActivityInstrumentationTestCase2, which no registry serves in a working form:
 * only the members that this project calls, written for running its test helpers on a host.
 */
package android.test;

import android.app.Activity;
import android.content.Intent;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * A test case for a single {@link Activity}, launched on the first call to {@link #getActivity()}.
 *
 **********************************************************************************************************************/
public class ActivityInstrumentationTestCase2<T extends Activity> extends InstrumentationTestCase
  {
    @Nonnull
    private final String packageName;

    @Nonnull
    private final Class<T> activityClass;

    private boolean initialTouchMode = false;

    private T activity;

    /*******************************************************************************************************************
     *
     * Creates an instance.
     *
     * @param   packageName    the package of the activity
     * @param   activityClass  the activity to test
     *
     ******************************************************************************************************************/
    @Deprecated
    public ActivityInstrumentationTestCase2 (final @Nonnull String packageName, final @Nonnull Class<T> activityClass)
      {
        this.packageName = packageName;
        this.activityClass = activityClass;
      }

    public void setActivityInitialTouchMode (final boolean initialTouchMode)
      {
        this.initialTouchMode = initialTouchMode;
      }

    /*******************************************************************************************************************
     *
     * Returns the activity, launching it with the initial touch mode if it has not been launched yet.
     *
     * @return  the activity
     *
     ******************************************************************************************************************/
    @SuppressWarnings("unchecked")
    public T getActivity()
      {
        if (activity == null)
          {
            getInstrumentation().setInTouchMode(initialTouchMode);
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(packageName, activityClass.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity = (T)getInstrumentation().startActivitySync(intent);
          }

        return activity;
      }

    @Override
    protected void tearDown()
      throws Exception
      {
        if (activity != null)
          {
            activity.finish();
            activity = null;
          }

        super.tearDown();
      }
  }
