/*
 * Shows observations as an expandable list: each group is an observation labelled with the date
 * and time it was created, and its children are the items observed in it. The two parallel lists,
 * observations and items, are the adapter's data, so index i of items holds the children of group
 * i and both must grow together. onCreate builds the adapter over them and wires the
 * new-observation button to addObservation. addObservation appends a group, refreshes the adapter,
 * leaves only the new group expanded and updates the header count.
 */
package it.valladex.bluebill.mobile.android.observation;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import it.valladex.bluebill.mobile.android.R;
import it.valladex.util.logging.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/***********************************************************************************************************************
 *
 * The list of observations, one group each, with the observed items as the group's children.
 *
 **********************************************************************************************************************/
public class ObservationActivity extends ExpandableListActivity
  {
    private static final String CLASS = ObservationActivity.class.getName();

    private static final Logger logger = Logger.getLogger(CLASS);

    private static final String LABEL = "label";

    /**
     * Group data for the adapter: each map has the single key LABEL, which is shown in text1 of
     * the group row.
     */
    private final List<Map<String, String>> observations = new ArrayList<Map<String, String>>();

    /**
     * Child data, parallel to observations: the list at index i holds the item maps of group i,
     * each again keyed by LABEL.
     */
    private final List<List<Map<String, String>>> items = new ArrayList<List<Map<String, String>>>();

    private SimpleExpandableListAdapter adapter;

    private TextView header;

    /*******************************************************************************************************************
     *
     * {@inheritDoc}
     *
     ******************************************************************************************************************/
    @Override
    protected void onCreate (final Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.observation);
        header = findViewById(R.id.observations_header);
        // Group rows and child rows both show the LABEL value in android.R.id.text1 of the
        // platform's stock layouts.
        adapter = new SimpleExpandableListAdapter(this,
                                                  observations, android.R.layout.simple_expandable_list_item_1,
                                                  new String[] { LABEL }, new int[] { android.R.id.text1 },
                                                  items, android.R.layout.simple_list_item_1,
                                                  new String[] { LABEL }, new int[] { android.R.id.text1 });
        setListAdapter(adapter);
        // Sets the header before any observation exists, so it first shows the count 0.
        updateHeader();

        findViewById(R.id.observation_new).setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick (final View view)
              {
                addObservation();
              }
          });
      }

    /*******************************************************************************************************************
     *
     * Adds a new observation, labelled with the current date and time, and expands it alone.
     *
     ******************************************************************************************************************/
    private void addObservation()
      {
        final String label = DateFormat.getDateTimeInstance().format(new Date());
        logger.info("addObservation(): %s", label);
        observations.add(Collections.singletonMap(LABEL, label));
        // An empty child list is added with every group so that items stays the same length as
        // observations; the adapter looks up the children of each group by the same index.
        items.add(new ArrayList<Map<String, String>>());
        adapter.notifyDataSetChanged();
        final int last = observations.size() - 1;

        // Every earlier group is collapsed so that only the newest stays open: with three
        // observations last is 2, so groups 0 and 1 collapse and group 2 expands.
        for (int i = 0; i < last; i++)
          {
            getExpandableListView().collapseGroup(i);
          }

        getExpandableListView().expandGroup(last);
        updateHeader();
      }

    private void updateHeader()
      {
        final int count = observations.size();
        // count is passed twice, once to choose the plural form and once as the format argument
        // shown in the text.
        header.setText(getResources().getQuantityString(R.plurals.observations, count, count));
      }
  }
