package tk.lanmerio.picturefight.support;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

/**
 * Starts xUtils and Fresco once for the whole app, before any activity uses x.app().
 */
public class xApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        Fresco.initialize(this);
    }
}
