/*
 * Implements TaxonomyPreferences over the default SharedPreferences of the given Context, where
 * the chosen taxonomy is stored under TAXONOMY_KEY. resetTaxonomy removes that key, and
 * ScenarioTest checks for its absence after a run.
 */
package it.valladex.bluebill.mobile.android.taxonomy;

import android.content.Context;
import android.preference.PreferenceManager;

import it.valladex.bluebill.mobile.taxonomy.TaxonomyPreferences;
import it.valladex.util.logging.Logger;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * The {@link TaxonomyPreferences} kept in the application's default shared preferences.
 *
 **********************************************************************************************************************/
public class AndroidTaxonomyPreferences implements TaxonomyPreferences
  {
    private static final String CLASS = AndroidTaxonomyPreferences.class.getName();

    private static final Logger logger = Logger.getLogger(CLASS);

    /**
     * The key of the chosen taxonomy; when it is absent the default taxonomy is used.
     */
    public static final String TAXONOMY_KEY = "taxonomy";

    /**
     * The context used to reach the default shared preferences; SplashActivity passes the
     * application context.
     */
    @Nonnull
    private final Context context;

    public AndroidTaxonomyPreferences (final @Nonnull Context context)
      {
        this.context = context;
      }

    /*******************************************************************************************************************
     *
     * {@inheritDoc}
     *
     ******************************************************************************************************************/
    @Override
    public void resetTaxonomy()
      {
        logger.info("resetTaxonomy()");
        // commit() writes the change before it returns, so a check made right after, such as
        // ScenarioTest's contains(), already sees the key gone; removing a key that is already
        // absent changes nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(TAXONOMY_KEY).commit();
      }
  }
