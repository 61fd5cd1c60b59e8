package tk.lanmerio.picturefight;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.util.Map;

import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import tk.lanmerio.picturefight.support.xApplication;

/**
 * The app as Robolectric hosts it: Robolectric gives no native library folder, so Fresco's
 * SoLoader runs in test mode, and the xUtils state that outlives one test (the first application
 * seen, the cached database managers) is reset before the app starts.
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
            ((Map<?, ?>) daoMap.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
