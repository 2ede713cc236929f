/*
 * Stand-in for Android's android.test.TouchUtils, which no registry serves in a working form: only the member that
 * this project calls, written for running its test helpers on a host.
 */
package android.test;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * Simulates touches on views.
 *
 **********************************************************************************************************************/
public class TouchUtils
  {
    /*******************************************************************************************************************
     *
     * Taps the centre of a {@link View}, with a down and an up event.
     *
     * @param   test  the test case
     * @param   view  the view
     *
     ******************************************************************************************************************/
    public static void tapView (final @Nonnull InstrumentationTestCase test, final @Nonnull View view)
      {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final float x = location[0] + view.getWidth() / 2.0f;
        final float y = location[1] + view.getHeight() / 2.0f;
        final Instrumentation instrumentation = test.getInstrumentation();
        final long downTime = SystemClock.uptimeMillis();
        instrumentation.sendPointerSync(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        instrumentation.sendPointerSync(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                                                           MotionEvent.ACTION_UP, x, y, 0));
        instrumentation.waitForIdleSync();
      }
  }
