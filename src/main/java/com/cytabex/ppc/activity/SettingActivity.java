/*
 * Settings screen that reads stored switches through DataStoreUtils, shows each one as an open or
 * closed marker icon, and writes every change back under the same key. onCreate loads the
 * wifi-only value and the "f" value first. initView then reads those together with "del_apk" and
 * wires the clickable rows to one shared listener. That listener dispatches on view id. The
 * wifi-only and delete-apk toggles persist, redraw and log an analytics event, while the other
 * rows open help, about, privacy or sharing screens or start a version check. Changing wifi-only
 * also pauses or resumes downloads.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.prinorio.beans.ClientInfo;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.DownloadTaskMgr;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;
import com.cytabex.ppc.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends UpdateActivity {
	private ImageView wifiSetIV;
	private ImageView pushSetIV;
	private ImageView downloadSetIV;
	/**
	 * An empty value means wifi-only downloading is on and "0" means it is off, as
	 * wifiSettingSwitch and initView read it.
	 */
	private String wifiSettingString = "";
	/**
	 * Holds the value stored under key "f"; onCreate sets it to "0" when nothing is stored yet.
	 */
	private String downloadSetString = "";
	private EditText downloadPathTV;
	private ImageView delApkSetIV;
	private ImageView replaceSetIV;
	private ImageView autoloadSetIV;
	private ImageView updateNotifySetIV;

	private String delApkSetting;
	private String updateNotifySetting;
	private String replaceSetting;
	private String pushSetting;
	private String autoloadSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		setTitle(getString(R.string.setting));
		wifiSettingString = DataStoreUtils
				.readLocalInfo("y");
		downloadSetString = DataStoreUtils
				.readLocalInfo("f");
		// Writes "0" on first use so that the key holds an explicit value from then on, and the
		// field matches what is stored.
		if ("".equals(downloadSetString)) {
			DataStoreUtils.saveLocalInfo("f", "0");
			downloadSetString = "0";
		}
		// initView reads wifiSettingString, so the stored values must be loaded before it runs.
		initView();
	}

	private View.OnClickListener settingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wifi_set_btn_iv:
				// The toggle runs before logging, so the analytics event records the new value
				// rather than the old one.
				wifiSettingSwitch();
				MobclickAgent.onEvent(MainApplication.curActivityContext,
						"E_SET_WIFI_LOAD", " [VAL] = " + wifiSettingString);
				break;
			case R.id.help_view:
				UIUtils.gotoActivity(HelpActivity.class);
				break;
			case R.id.about_view:
				UIUtils.gotoActivity(AboutActivity.class);
				break;
			case R.id.sharegamecenter_view:
				UIUtils.shareGameCenter(SettingActivity.this);
				break;
			case R.id.privacy_statement_view:
				UIUtils.gotoActivity(PrivacyStatementActivity.class);
				break;
			case R.id.update_version_view:
				// The version check runs through the inherited checkClientVersion with these four
				// flags.
				checkClientVersion(false, false, true, true);
				break;
			case R.id.del_apk_btn:
				delApkSwitch();
				// As with wifi, delApkSwitch runs first so the event carries the value just saved.
				MobclickAgent.onEvent(MainApplication.curActivityContext,
						"E_SET_DEL_APK", " [VAL] = " + delApkSetting);
				break;
			}
		}
	};

	/**
	 * Applies the wifi-only choice to downloads already running. Turning it on while off wifi
	 * pauses them all; turning it off resumes them all only when ClientInfo.typeNet is 0; in every
	 * other case nothing changes.
	 */
	private void switchDownloadsByWifiOnly(boolean wifionly) {
		if (wifionly && !ClientInfo.isWifiNet()) { // 仅wifi时，正处于非wifi网络中,则将所有下载任务暂停
			AppManagerCenter.pauseAllDownload();
		} else if (!wifionly && ClientInfo.typeNet == 0) {
			AppManagerCenter.continueAllDownload(false);
		}
	}

	private void switchPushSetting() {
		if ("off".equals(pushSetting)) {
			pushSetting = "on";
			pushSetIV.setImageResource(R.drawable.action_marker_open);
		} else {
			pushSetting = "off";
			pushSetIV.setImageResource(R.drawable.action_marker_close);
		}
		DataStoreUtils.saveLocalInfo("true",
				pushSetting);
	}

	/**
	 * Flips between "0" and an empty value, stores the result under key "y", updates the icon and
	 * then applies the new rule to downloads. Example: a stored "0" becomes "", the open marker is
	 * shown, and switchDownloadsByWifiOnly(true) runs.
	 */
	private void wifiSettingSwitch() {
		if (wifiSettingString.equals("0")) {
			wifiSettingString = "";
			DataStoreUtils.saveLocalInfo("y",
					wifiSettingString);
			wifiSetIV.setImageResource(R.drawable.action_marker_open);
			switchDownloadsByWifiOnly(true);
		} else {
			wifiSettingString = "0";
			DataStoreUtils.saveLocalInfo("y",
					wifiSettingString);
			wifiSetIV.setImageResource(R.drawable.action_marker_close);
			switchDownloadsByWifiOnly(false);
		}
	}

	private void downloadSettingSwitch() {
		if (downloadSetString.equals("0")) {
			downloadSetString = "1";
			DataStoreUtils.saveLocalInfo("f",
					downloadSetString);
			downloadSetIV.setImageResource(R.drawable.action_marker_open);
		} else {
			downloadSetString = "0";
			DataStoreUtils.saveLocalInfo("f",
					downloadSetString);
			downloadSetIV.setImageResource(R.drawable.action_marker_close);
		}
	}

	private void replaceSettingSwitch() {
		if ("off".equals(replaceSetting)) {
			DataStoreUtils.saveLocalInfo("not_show_replace",
					"on");
			replaceSetIV.setImageResource(R.drawable.action_marker_open);
			replaceSetting = "on";
		} else {
			DataStoreUtils.saveLocalInfo("not_show_replace",
					"off");
			replaceSetIV.setImageResource(R.drawable.action_marker_close);
			replaceSetting = "off";
		}
	}

	private void updateNotificationSwitch() {
		if ("off".equals(updateNotifySetting)) {
			DataStoreUtils.saveLocalInfo("update_reminder",
					"on");
			updateNotifySetIV.setImageResource(R.drawable.action_marker_open);
			updateNotifySetting = "on";
		} else {
			DataStoreUtils.saveLocalInfo("update_reminder",
					"off");
			updateNotifySetIV.setImageResource(R.drawable.action_marker_close);
			updateNotifySetting = "off";
		}
	}

	private void autoLoadUpdatePkgSwitch() {
		if ("on".equals(autoloadSetting)) {
			DataStoreUtils.saveLocalInfo("auto_load",
					"off");
			autoloadSetIV.setImageResource(R.drawable.action_marker_close);
			autoloadSetting = "off";

			DownloadTaskMgr.getInstance().pauseAllBackgroundDownload();

		} else {
			DataStoreUtils.saveLocalInfo("auto_load",
					"on");
			autoloadSetIV.setImageResource(R.drawable.action_marker_open);
			autoloadSetting = "on";
		}
	}

	/**
	 * Any stored value other than "on", including nothing stored, counts as off, so the first tap
	 * turns deletion on.
	 */
	private void delApkSwitch() {
		if ("on".equals(delApkSetting)) {
			DataStoreUtils.saveLocalInfo("del_apk",
					"off");
			delApkSetIV.setImageResource(R.drawable.action_marker_close);
			delApkSetting = "off";
		} else {
			DataStoreUtils.saveLocalInfo("del_apk",
					"on");
			delApkSetIV.setImageResource(R.drawable.action_marker_open);
			delApkSetting = "on";
		}
	}

	private void initView() {
		wifiSetIV = (ImageView) this.findViewById(R.id.wifi_set_btn_iv);
		// Only the empty value sets the open marker; for any other value the icon declared in the
		// layout stays as it is.
		if (wifiSettingString.equals("")) {
			wifiSetIV.setImageResource(R.drawable.action_marker_open);
		}
		wifiSetIV.setOnClickListener(settingClickListener);
		delApkSetting = DataStoreUtils
				.readLocalInfo("del_apk");
		delApkSetIV = (ImageView) findViewById(R.id.del_apk_btn);
		// Same rule as the toggle: only "on" shows the open marker, and anything else shows it
		// closed.
		if ("on".equals(delApkSetting)) {
			delApkSetIV.setImageResource(R.drawable.action_marker_open);
		} else {
			delApkSetIV.setImageResource(R.drawable.action_marker_close);
		}
		delApkSetIV.setOnClickListener(settingClickListener);
		downloadPathTV = (EditText) this.findViewById(R.id.download_path_tv);
		downloadPathTV.setText(FileUtils.CFG_PATH_SDCARD_DOWNLOAD_DIR);

		// Each row view holds its own item_title_tv, so the title lookup is scoped to that row
		// rather than to the whole screen.
		findViewById(R.id.help_view).setOnClickListener(settingClickListener);
		((TextView) findViewById(R.id.help_view)
				.findViewById(R.id.item_title_tv))
				.setText(R.string.set_help);
		findViewById(R.id.about_view).setOnClickListener(settingClickListener);
		((TextView) findViewById(R.id.about_view)
				.findViewById(R.id.item_title_tv))
				.setText(R.string.set_about);
		findViewById(R.id.privacy_statement_view).setOnClickListener(
				settingClickListener);
		((TextView) findViewById(R.id.privacy_statement_view)
				.findViewById(R.id.item_title_tv))
				.setText(R.string.privacy_statement_tip);
		findViewById(R.id.update_version_view).setOnClickListener(
				settingClickListener);
		((TextView) findViewById(R.id.update_version_view)
				.findViewById(R.id.item_title_tv))
				.setText(R.string.set_check_update);
		findViewById(R.id.sharegamecenter_view).setOnClickListener(
				settingClickListener);
		((TextView) findViewById(R.id.sharegamecenter_view)
				.findViewById(R.id.item_title_tv))
				.setText(R.string.set_sharegamecenter);
	}

	@Override
	protected void userDoUpate() {

	}

	/**
	 * Callback from the inherited update flow; it only shows a toast.
	 */
	@Override
	protected void doNotUpdate() {
		ToastUtils.showToast(R.string.set_do_not_update);
	}

	@Override
	protected void userDoNotUpate() {
		ToastUtils.showToast(R.string.set_remember_update);
	}

	@Override
	public String getActivityName() {
		return "SettingActivity";
	}

}
