package tk.lanmerio.picturefight.http;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Leaves only onSuccess to the caller; errors are logged and the other steps do nothing.
 */
public abstract class SimpleCallback<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.e(ex.getMessage(), ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
