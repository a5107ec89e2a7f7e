/*
 * Opens the shared property database and asks the licence checker for access, with this activity
 * as the callback. The answer decides what fills the main layout. Only allow() sets licensed,
 * which lets the rebuilt menu show the add item and lets later results refresh the list. Adding
 * and opening a property go out through startActivityForResult with request codes 1 and 2.
 * onActivityResult writes the returned property to the database, then shows a new list fragment
 * built from the stored data.
 */
package com.evrolio.houseinspector.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.IntroductionFragment;
import com.evrolio.houseinspector.fragments.LicensingFailedFragment;
import com.evrolio.houseinspector.fragments.NoLicenseFragment;
import com.evrolio.houseinspector.fragments.PropertyDetailFragment;
import com.evrolio.houseinspector.fragments.PropertyDetailSelectedListener;
import com.evrolio.houseinspector.structures.PropertyDetail;

/**
 * The launcher: behind the licence check it lists the properties, or the introduction while there
 * are none, and adds, opens and deletes them.
 */
public class MainActivity extends AppCompatActivity implements LicenseCheckerCallback, PropertyDetailSelectedListener {
    /**
     * Only ever set to true, by allow(). While it is false the menu stays empty and returning
     * results do not redraw the list.
     */
    private boolean licensed;

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, where commit would throw. The fragment shown may then not be restored from that
        // saved state.
        getFragmentManager().beginTransaction().replace(R.id.main_fragments_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * A new fragment each time, so the list shows the database as it is now.
     */
    private void showProperties() {
        // With a count of 0 the introduction is shown, so deleting the last property brings the
        // introduction back.
        showFragment(PropertyDatabase.getInstance().countProperties() == 0 ? new IntroductionFragment() : new PropertyDetailFragment());
    }

    @Override
    public void allow(int reason) {
        licensed = true;
        showProperties();
        // Rebuilds the menu so that onCreateOptionsMenu runs again, now with licensed true, and
        // adds the add item.
        invalidateOptionsMenu();
    }

    @Override
    public void dontAllow(int reason) {
        // licensed stays false, so neither the menu nor the list appears.
        showFragment(new NoLicenseFragment());
    }

    @Override
    public void applicationError(int errorCode) {
        showFragment(new LicensingFailedFragment());
    }

    @Override
    public void onPropertySelected(PropertyDetail property) {
        Intent intent = new Intent(this, ViewPropertyActivity.class);
        intent.putExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT", property);
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 1 is the add form, which returns the new property; 2 is the summary, which
     * returns a property only when it is to be deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result writes nothing but still reaches the refresh below.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                PropertyDetail added = data.getParcelableExtra("com.evrolio.houseinspector.ADDED_PROPERTY_INTENT");
                PropertyDatabase.getInstance().insertProperty(added);
            } else if (requestCode == 2) {
                PropertyDetail deleted = data.getParcelableExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT");
                PropertyDatabase.getInstance().deleteProperty(deleted.getId());
            }
        }
        // Refreshes after every returning result, whatever its code, once the licence is granted.
        if (licensed) {
            showProperties();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the check, since allow() reaches the database through getInstance().
        PropertyDatabase.initialize(this);
        new LicenseChecker(this).checkAccess(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (licensed) {
            getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_add_property) {
            // Code 1 sends the returned property to the insert branch of onActivityResult.
            startActivityForResult(new Intent(this, CreatePropertyActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
