/*
 * Hosts the main screen: a toolbar, a navigation drawer whose list switches the content fragment,
 * and an animated header. onCreate binds the views, wires the drawer toggle to the toolbar, builds
 * the drawer list from the mod_titles string array with a header view at position 0, and shows the
 * HOT MainFragment with the first title checked. onItemClick maps list positions, offset by one
 * for the header, to fragments or to an external page.
 */
package tk.lanmerio.picturefight.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jaredrummler.android.widget.AnimatedSvgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xActivity;
import tk.lanmerio.picturefight.support.xFragment;
import tk.lanmerio.picturefight.ui.fragment.HistoryFragment;
import tk.lanmerio.picturefight.ui.fragment.MainFragment;
import tk.lanmerio.picturefight.ui.fragment.SettingFragment;

@ContentView(R.layout.main)
public class Main extends xActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.toolbar)
    Toolbar mToolbar;
    @ViewInject(R.id.leftView)
    ListView mLeftView;
    @ViewInject(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @ViewInject(R.id.animate)
    AnimatedSvgView mAnimatedSvgView;
    private xFragment mFragment;

    private ActionBarDrawerToggle mDrawerToggle;
    private String[] titles;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The same string serves as both the open and close description; opening the drawer also
        // starts the header's SVG animation.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {
            @Override public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mAnimatedSvgView.start();
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        setSupportActionBar(mToolbar);
        // Called after the listener and action bar are set, so the toolbar icon reflects the
        // drawer's current state.
        mDrawerToggle.syncState();

        titles = getResources().getStringArray(R.array.mod_titles);

        View headerView = LayoutInflater.from(Main.this).inflate(R.layout.view_header, null);

        // Binds @ViewInject fields against views inside the inflated header, which is not part of
        // the activity's layout until it is added to the list.
        x.view().inject(Main.this, headerView);

        List<Map<String, Object>> mTitleData = new ArrayList<>();
        for (String title : titles) {
            Map<String, Object> map = new HashMap<>();
            // The key must match the from-array passed to the SimpleAdapter below, which copies it
            // into R.id.title.
            map.put("title", title);
            mTitleData.add(map);
        }

        // Added before setAdapter, so the header sits at position 0 and title i sits at position i
        // + 1.
        mLeftView.addHeaderView(headerView);

        mLeftView.setAdapter(new SimpleAdapter(Main.this, mTitleData, R.layout.view_left_item,
                new String[]{"title"}, new int[]{R.id.title}));

        mLeftView.setOnItemClickListener(this);
        mLeftView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Position 1 is the first title, matching the HOT fragment shown next.
        mLeftView.setItemChecked(1, true);
        mFragment = MainFragment.newInstance("HOT");
        replaceFragment(mFragment);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the toolbar's home button so it opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the header at position 0 leaves the drawer open.
        if (position != 0) {
            mDrawerLayout.closeDrawers();
        }

        // Header and external link items keep the first entry checked
        if (position == 0 || position == 4) {
            mLeftView.setItemChecked(1, true);
        }

        if (position == 1) {
            replaceFragment(MainFragment.newInstance("HOT"));
        }

        if (position == 2) {
            replaceFragment(HistoryFragment.newInstance());
        }

        if (position == 3) {
            replaceFragment(new SettingFragment());
        }

        if (position == 4) {
            ENV.startChromeTab(this, "http://www.blog.example/2017/02/15/PictureFight");
        }
    }
}
