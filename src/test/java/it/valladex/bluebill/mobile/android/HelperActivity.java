/*
 * A test activity for HelperTest, built in code without a layout resource. It holds a button, an
 * image button, a view that becomes visible after a delay and a filterable list of four rows, plus
 * one options menu item and a confirm dialog. Every listener appends a short string to events, so
 * a test can check both which controls were hit and in what order.
 */
package it.valladex.bluebill.mobile.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***********************************************************************************************************************
 *
 * An activity with one of each control that the generic helpers act on; it records what the user does with them.
 *
 **********************************************************************************************************************/
public class HelperActivity extends Activity
  {
    /**
     * View and menu ids set in code; HelperTest finds the controls through them.
     */
    static final int BUTTON = 1, IMAGE_BUTTON = 2, LIST = 3, LATE_VIEW = 4, MENU_ITEM = 5;

    /**
     * Listeners add to it on the UI thread while the test reads it from its own thread, hence the
     * synchronized list.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Package-private so the test can pass the ListView to the helpers and read its row count.
     */
    ListView list;

    @Override
    protected void onCreate (final Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final Button button = new Button(this);
        button.setId(BUTTON);
        button.setOnClickListener(view -> events.add("button"));
        layout.addView(button);
        final ImageButton imageButton = new ImageButton(this);
        imageButton.setId(IMAGE_BUTTON);
        imageButton.setOnClickListener(view -> events.add("image button"));
        layout.addView(imageButton);
        final View lateView = new View(this);
        lateView.setId(LATE_VIEW);
        lateView.setVisibility(View.GONE);
        // Starts GONE and becomes VISIBLE after 1000 ms of looper time, which gives waitForVisible
        // something to wait for; RobolectricHost advances that clock in 50 ms steps, so it takes
        // about 20 of them.
        lateView.postDelayed(() -> lateView.setVisibility(View.VISIBLE), 1000);
        // A fixed height of 10 pixels gives the view a size once it shows.
        layout.addView(lateView, LinearLayout.LayoutParams.MATCH_PARENT, 10);
        list = new ListView(this);
        list.setId(LIST);
        // With the adapter's prefix filter, typing b keeps beta and bravo, the two rows HelperTest
        // counts.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                                           new String[] { "alpha", "beta", "bravo", "charlie" }));
        // Text filtering must be enabled for the list to react to filter keys.
        list.setTextFilterEnabled(true);
        // position is counted within the rows shown, so after filtering it starts from the first
        // matching row.
        list.setOnItemClickListener((parent, view, position, id) -> events.add("row " + position));
        layout.addView(list);
        setContentView(layout);
      }

    @Override
    public boolean onCreateOptionsMenu (final Menu menu)
      {
        menu.add(Menu.NONE, MENU_ITEM, Menu.NONE, "Item");
        return true;
      }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item)
      {
        // Records the item id, which HelperTest compares with MENU_ITEM.
        events.add("menu item " + item.getItemId());
        return true;
      }

    /**
     * Shows a dialog whose first focusable view is its confirm button.
     */
    void showConfirmDialog()
      {
        // Creating the dialog touches views, so callers run this on the UI thread, as HelperTest
        // does with runOnUiThread.
        final Dialog dialog = new Dialog(this);
        final Button confirm = new Button(this);
        confirm.setText("OK");
        confirm.setOnClickListener(view ->
          {
            events.add("confirmed");
            dialog.dismiss();
          });
        dialog.setContentView(confirm);
        dialog.show();
      }
  }
