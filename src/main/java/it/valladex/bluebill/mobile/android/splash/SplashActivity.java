/*
 * Launches the application: it registers an AndroidTaxonomyPreferences in Locator under the
 * TaxonomyPreferences type, starts ObservationActivity and then finishes itself.
 */
package it.valladex.bluebill.mobile.android.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import it.valladex.bluebill.mobile.android.observation.ObservationActivity;
import it.valladex.bluebill.mobile.android.taxonomy.AndroidTaxonomyPreferences;
import it.valladex.bluebill.mobile.taxonomy.TaxonomyPreferences;
import it.valladex.netbeans.util.Locator;

/***********************************************************************************************************************
 *
 * The launcher activity: it sets up the application's services and forwards to the {@link ObservationActivity}.
 *
 **********************************************************************************************************************/
public class SplashActivity extends Activity
  {
    /*******************************************************************************************************************
     *
     * {@inheritDoc}
     *
     ******************************************************************************************************************/
    @Override
    protected void onCreate (final Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        // Registration comes before the next activity starts, so code that later calls
        // Locator.find(TaxonomyPreferences.class) gets this instance; the application context is
        // used because this activity finishes at once.
        Locator.register(TaxonomyPreferences.class, new AndroidTaxonomyPreferences(getApplicationContext()));
        startActivity(new Intent(this, ObservationActivity.class));
        // finish() closes the splash right after the next activity starts, so Back from the
        // observation list does not return to it.
        finish();
      }
  }
