/*
 * Sets up the toolbar and a navigation drawer whose item titles are rebuilt from
 * LocalizationManager, DataHolder and the logged user. The rebuild happens on create, on resume
 * and each time the drawer opens. Choosing an item swaps the root screen through showRootFragment,
 * opens DeviceListActivity, or asks before logging out. Fragments push detail screens with
 * showFragment, which stacks them so back returns to the previous one. The first screen shows the
 * message threads when the launch intent's fragment extra is "chat", and the mission list
 * otherwise.
 */
package com.dradarel.Trucker;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradarel.Trucker.Fragment.PositionDetailsFragment;
import com.dradarel.Trucker.Fragment.SelectTrailerFragment;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.LoginSession;
import com.dradarel.Trucker.model.User;
import com.google.android.material.navigation.NavigationView;

/**
 * The main screen: a drawer leading to the app's screens, shown one at a time in the content.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    NavigationView navigationView;
    LocalizationManager lm = LocalizationManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // The toggle links the toolbar's hamburger button to the drawer. The override refreshes
        // the counter and the new-message mark each time the drawer opens, since they may have
        // changed while it was closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                refreshDrawer();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the hamburger icon to match whether the drawer is open.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        refreshDrawer();

        // After a recreation the fragment manager restores the screen that was showing, so a root
        // screen is added only on a fresh start; otherwise a new root would replace the restored
        // screen.
        if (savedInstanceState == null) {
            // A push message asks for the messages at once
            String fragment = getIntent().getStringExtra("fragment");
            // Any value other than "chat", or no extra at all, opens the mission list.
            showRootFragment("chat".equals(fragment) ? new ThreadListFragment() : new MissionListFragment());
        }
    }

    /**
     * Drawer texts in the user's language, with the active-mission counter and a new-message
     * mark; the departure checklist only for a RoadHero user.
     */
    void refreshDrawer() {
        Menu menu = navigationView.getMenu();
        User user = LoginSession.getInstance().getLoggedUser();
        // With 3 active missions, for example, the title reads the localized word for missions
        // followed by " (3)".
        menu.findItem(R.id.nav_missions).setTitle(lm.getString(Localization.Missions) + " (" + DataHolder.getInstance().getActiveMissionCounter() + ")");
        // With no logged user, the new-message mark is left out.
        menu.findItem(R.id.nav_messages).setTitle(lm.getString(Localization.Messages)
                + (user != null && user.areNewMessages ? " - " + lm.getString(Localization.NewMessage) : ""));
        menu.findItem(R.id.nav_status).setTitle(lm.getString(Localization.Status));
        menu.findItem(R.id.nav_live_tracking).setTitle(lm.getString(Localization.LiveTracking));
        // Boolean.TRUE.equals also hides the item when isRoadHeroUser is null.
        menu.findItem(R.id.nav_departure_checklist).setTitle(lm.getString(Localization.DepartureChecklist))
                .setVisible(user != null && Boolean.TRUE.equals(user.isRoadHeroUser));
        menu.findItem(R.id.nav_devices).setTitle(lm.getString(Localization.Devices));
        menu.findItem(R.id.nav_logout).setTitle(lm.getString(Localization.Logout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDrawer();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes first for every item, including logout, whose dialog then shows over
        // the main screen.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_missions) {
            showRootFragment(new MissionListFragment());
        } else if (id == R.id.nav_messages) {
            showRootFragment(new ThreadListFragment());
        } else if (id == R.id.nav_status) {
            showRootFragment(new StatusFragment());
        } else if (id == R.id.nav_live_tracking) {
            showRootFragment(new PositionDetailsFragment());
        } else if (id == R.id.nav_departure_checklist) {
            showRootFragment(new SelectTrailerFragment());
        } else if (id == R.id.nav_devices) {
            startActivity(new Intent(this, DeviceListActivity.class));
        } else if (id == R.id.nav_logout) {
            askLogout();
        }
        // Returning false keeps NavigationView from marking the tapped item as selected.
        return false;
    }

    void askLogout() {
        new AlertDialog.Builder(this)
                .setMessage(lm.getString(Localization.LogoutQuestion))
                .setPositiveButton(lm.getString(Localization.Yes), (dialog, which) -> {
                    // The session lives in the same preferences, so this also signs out
                    DataHolder.getInstance().clearSharedPrefs();
                    // Both stores are emptied before the login screen is started.
                    DataHolder.getInstance().deleteAllRealmObjects();
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                    // back from the login screen can't return here.
                    startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setNegativeButton(lm.getString(Localization.No), null)
                .show();
    }

    /**
     * A drawer screen replaces everything shown before it; the back stack is popped together with
     * the replace, so no screen under the current one is brought back on the way.
     */
    void showRootFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.main_content, fragment).commit();
    }

    public void showFragment(Fragment fragment) {
        // Without the flag no transitions are set, and the fragment swaps in with the default
        // behaviour.
        showFragment(fragment, false);
    }

    /**
     * Shows the screen on top of the current one, on the back stack; transition animates it in.
     */
    public void showFragment(Fragment fragment, boolean transition) {
        if (transition) {
            // Shared views move with DetailsTransition both on the way in and on the way back; the
            // rest of the new screen fades in.
            fragment.setSharedElementEnterTransition(new DetailsTransition());
            fragment.setSharedElementReturnTransition(new DetailsTransition());
            fragment.setEnterTransition(new Fade());
        }
        // addToBackStack(null) lets back undo this replace and bring the previous screen back,
        // unlike showRootFragment.
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.main_content, fragment).addToBackStack(null).commit();
    }
}
