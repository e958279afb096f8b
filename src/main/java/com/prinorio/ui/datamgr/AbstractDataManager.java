/*
 * Turns network result codes into Android messages on this Handler and dispatches them on its
 * thread. A DataManagerListener made inside a subclass maps code 100 to success, 110 and 119 to
 * failure 110, and 90030000 to session timeout, and posts each message after 200 ms. handleMessage
 * sends the timeout code to a logout path and every other code to the subclass hook, then to the
 * optional callback.
 */
package com.prinorio.ui.datamgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jiuzhou.discount.R;
import com.prinorio.net.NetSourceListener;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.MainActivity2;

public abstract class AbstractDataManager extends Handler {

	private DataManagerCallBack callback = null;

	public AbstractDataManager(DataManagerCallBack hand) {
		this.callback = hand;
	}

	public AbstractDataManager() {
		super();
	}

	public class DataManagerListener<T> implements NetSourceListener<T> {

		protected DataManagerListener() {
		}

		@Override
		public final void sendMessage(int code, T data) {
			Message msg = null;
			// Any other code yields no message, so neither the subclass nor the callback hears of
			// it.
			switch (code) {
			case 100:
				msg = onSuccess(code, data);
				break;
			case 110:
				if (MainApplication.appIsToptask()) {
					ToastUtils.showErrorToast(R.string.toast_error_code_no_net);
				}
				msg = onFailed(110);
				break;
			case 119: // 错误
				// Code 119 is reported as 110 but without the toast.
				msg = onFailed(110);
				break;
			case 90030000:
				msg = onSessionOutDate(code);
				break;
			default:
				break;

			}
			if (msg != null) {
				sendMessageDelayed(msg, 200L);
			}
		}

		protected Message onSessionOutDate(int code) {
			return Message.obtain(AbstractDataManager.this, code);
		}

		protected Message onSuccess(int code, final T data) {
			return Message.obtain(AbstractDataManager.this, code, data);
		}

		protected Message onFailed(final int errorCode) {
			return Message.obtain(AbstractDataManager.this, errorCode);
		}

	}

	private void handleSessionTimeOut() {
		ToastUtils.showErrorToast(R.string.toast_session_out_date);
		if (MainApplication.curActivityContext instanceof Activity) {
			final Activity act = (Activity) MainApplication.curActivityContext;
			if (!(act instanceof MainActivity2))
				act.finish();
			UIUtils.logOff(MainApplication.curActivityContext);
		}
	}

	@Override
	public final void handleMessage(Message msg) {

		if (90030000 == msg.what) {
			handleSessionTimeOut();
		} else {
			handleMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
			// The subclass hook runs first, so its state is updated before the callback reads it.
			if (callback != null) {
				callback.onBack(msg.what, msg.arg1, msg.arg2, msg.obj);
			}
		}
	}

	protected abstract void handleMessage(int what, int arg1, int arg2,
			Object obj);

}
