/*
 * Base activity that shows one fragment at a time in a single container, pushing each replacement
 * onto the back stack. Back pops entries until only the first remains, then finishes the activity.
 */
package tk.lanmerio.picturefight.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import tk.lanmerio.picturefight.R;

public abstract class xActivity extends AppCompatActivity {

    private FragmentManager manager;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_only);
        // replaceFragment and canBackStackFragment rely on this, so neither may run before
        // onCreate.
        manager = getSupportFragmentManager();
    }

    @Override
    public void onBackPressed() {
        if (!canBackStackFragment()) {
            finish();
        }
    }

    protected void replaceFragment(final Fragment fragment) {
        currentFragment = fragment;
        // The back-stack entry is named by xFragment.getName() when available, else by the class
        // name.
        String name = fragment.getClass().getName();
        if (fragment instanceof xFragment) {
            name = ((xFragment) fragment).getName();
        }
        manager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(getFragmentID(), fragment)
                .addToBackStack(name)
                .commit();
    }

    protected int getFragmentID() {
        return R.id.fragmentLayout;
    }

    /**
     * Pops only while more than one entry exists, so the first fragment is never popped; the pop
     * is queued, not immediate.
     */
    public boolean canBackStackFragment() {
        int total = manager.getBackStackEntryCount();
        boolean poped = false;
        if (total > 1) {
            manager.popBackStack();
            poped = true;
        }
        return poped;
    }

    /**
     * Returns the last fragment given to replaceFragment; pops do not change it.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
