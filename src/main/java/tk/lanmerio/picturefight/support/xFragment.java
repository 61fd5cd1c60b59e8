/*
 * Base fragment whose getName() names its back-stack entry in xActivity; onKeyDown handles no keys
 * by default.
 */
package tk.lanmerio.picturefight.support;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public abstract class xFragment extends Fragment {

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public abstract String getName();
}
