package tk.lanmerio.picturefight;

import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import tk.lanmerio.picturefight.support.xApplication;

/**
 * The app as Robolectric hosts it: Robolectric gives no native library folder, so Fresco's
 * SoLoader runs in test mode, and the xUtils state that outlives one test (the first application
 * seen, the cached database managers, the time of the last click, by which it drops a click
 * within 300 ms) is closed and reset before the app starts.
 */
public class TestApplication extends xApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, null);
            Field daoMap = DbManagerImpl.class.getDeclaredField("DAO_MAP");
            daoMap.setAccessible(true);
            for (Object db : new ArrayList<>(((Map<?, ?>) daoMap.get(null)).values())) {
                ((DbManager) db).close();
            }
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
