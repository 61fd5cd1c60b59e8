package tk.lanmerio.picturefight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tk.lanmerio.picturefight.Idle;
import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.ui.fragment.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startShowsToolbarDrawerAndHotList() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Idle.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout) != null);

        assertNotNull(main.getSupportActionBar());
        assertEquals("PictureFight", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ListView drawer = main.findViewById(R.id.leftView);
        assertEquals(5, drawer.getCount());
        assertEquals(1, drawer.getCheckedItemPosition());
        String[] titles = main.getResources().getStringArray(R.array.mod_titles);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Map<?, ?>) drawer.getItemAtPosition(i + 1)).get("title"));
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout) instanceof MainFragment);
    }
}
