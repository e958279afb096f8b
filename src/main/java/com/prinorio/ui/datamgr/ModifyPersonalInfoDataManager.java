/*
 * Holds the current user's profile for an edit screen and submits changes to the server. init
 * takes the current user as nowUserInfo and creates an empty User, modifyUserInfo, that gathers
 * only the changed fields. Each modify method writes to both objects and sets isModified.
 * modifyPersonalInfo sends modifyUserInfo only after some change, and a code 100 reply with result
 * 1 pushes nowUserInfo to the account store. The static helpers upload a portrait on a background
 * thread or save it as a local PNG, apart from any instance.
 */
package com.prinorio.ui.datamgr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jiuzhou.discount.R;
import com.jolo.account.JoloAccoutUtil;
import com.prinorio.BaseApplication;
import com.prinorio.beans.UserBean;
import com.prinorio.net.beans.User;
import com.prinorio.net.datasource.modifypersonalinfo.ModifyPersonalInfoData;
import com.prinorio.net.datasource.modifypersonalinfo.ModifyPersonalInfoNetSource;
import com.prinorio.parser.OutputStreamParse;
import com.prinorio.util.FileUtils;
import com.prinorio.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyPersonalInfoDataManager extends AbstractDataManager {

	/**
	 * Codes passed to the uploadProtrait callback, 0 for failure and 1 for success; they are also
	 * the what values of the upload handler.
	 */
	public static final int UPLOAD_PROTRAIT_FAILED = 0;
	public static final int UPLOAD_PROTRAIT_SUCCESS = UPLOAD_PROTRAIT_FAILED
			+ 1;
	private ModifyPersonalInfoData modifyResult;
	/** 需要更改的资料 */
	private User modifyUserInfo;
	/** 现在更改后的个人信息 */
	private UserBean nowUserInfo;
	/** 是否已经修改过个人信息了 */
	private boolean isModified = false;

	private ModifyPersonalInfoNetSource modifyInfoNetSource;

	/**
	 * init runs at once, so the getters work as soon as the manager exists if a user was logged
	 * in.
	 */
	public ModifyPersonalInfoDataManager(DataManagerCallBack hand) {
		super(hand);
		init();
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 100:
			modifyResult = (ModifyPersonalInfoData) obj;
			// Only result 1 counts as accepted; otherwise the edits stay only in nowUserInfo and
			// the account store is not updated.
			if (modifyResult != null && 1 == modifyResult.result) {
				JoloAccoutUtil.updateCurUserInfo(nowUserInfo, 0, null);
			}
			break;

		default:
			break;
		}
	}

	/** 提交修改资料的请求 */
	public void modifyPersonalInfo() {
		// With no modify call since init, nothing is sent and no callback follows.
		if (isModified) {
			modifyInfoNetSource.modifyPersonalInfo(modifyUserInfo);
		}
	}

	public String getNickName() {
		if (this.nowUserInfo == null) {
			return null;
		}

		return this.nowUserInfo.nickName;
	}

	public String getMood() {
		if (null == this.nowUserInfo) {
			return null;
		}
		return this.nowUserInfo.mood;
	}

	public String getAgeString() {
		if (null == nowUserInfo) {
			// Unlike the other getters, returns "0" rather than null when no user is loaded.
			return String.valueOf(0);
		}

		return String.valueOf(this.nowUserInfo.age);
	}

	/**
	 * 获得性别，没有的情况下返回null
	 * 
	 * @return
	 */
	public String getGender() {
		if (null == this.nowUserInfo) {
			return null;
		}
		return this.nowUserInfo.sex;
	}

	public String getProvince() {
		if (null == this.nowUserInfo) {
			return null;
		}
		return this.nowUserInfo.province;
	}

	public String getInterest() {
		if (null == this.nowUserInfo) {
			return null;
		}
		return this.nowUserInfo.intrest;
	}

	public String getMobilephone() {
		if (null == nowUserInfo) {
			return null;
		}
		return nowUserInfo.mobilephone;
	}

	public String getCity() {
		if (null == nowUserInfo) {
			return null;
		}
		return nowUserInfo.city;
	}

	public String getPMoneyString(Context con) {
		if (null == nowUserInfo || null == con) {
			return null;
		}
		// Appends a localized unit to the number, e.g. currency 50 gives "50" followed by that
		// string.
		return String.valueOf(nowUserInfo.currency)
				+ con.getString(R.string.my_layout_gmoney_tv);
	}

	public String getUserName() {
		if (null == nowUserInfo) {
			return null;
		}
		return this.nowUserInfo.userName;
	}

	public String getUserIcon() {
		if (null == nowUserInfo) {
			return null;
		}
		return this.nowUserInfo.headImg;
	}

	//****************************************************************
	//修改当前用户的信息
	//****************************************************************

	public void modifyNickName(String name) {
		// init leaves modifyUserInfo null exactly when nowUserInfo is null, so past this check
		// nowUserInfo is non-null here and in the other modify methods.
		if (modifyUserInfo == null)
			return;
		// The shown name keeps the raw text while the request gets the URL-encoded form; if
		// encoding throws, the raw name is sent.
		nowUserInfo.nickName = name;
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.modifyUserInfo.setNickname(name);
		this.isModified = true;
	}

	public void modifyMood(String mood) {
		if (null == modifyUserInfo) {
			return;
		}
		this.modifyUserInfo.setMood(mood);

		nowUserInfo.mood = mood;
		this.isModified = true;
	}

	public void modifyInterest(String intrest) {
		if (null == modifyUserInfo) {
			return;
		}
		this.modifyUserInfo.setIntrest(intrest);

		nowUserInfo.intrest = intrest;
		this.isModified = true;
	}

	public void modifyMobilePhone(String mobile) {
		if (null == modifyUserInfo) {
			return;
		}
		this.modifyUserInfo.setMobilephone(mobile);

		nowUserInfo.mobilephone = mobile;
		this.isModified = true;
	}

	public void modifyGender(String sex) {
		if (null == modifyUserInfo) {
			return;
		}
		this.modifyUserInfo.setSex(sex);

		nowUserInfo.sex = sex;
		this.isModified = true;
	}

	public void modifyAge(int age) {
		if (null == modifyUserInfo) {
			return;
		}
		// The cast keeps the low 16 bits, so 40000 would be stored as -25536.
		this.modifyUserInfo.setAge((short) age);

		nowUserInfo.age = (short) age;
		this.isModified = true;
	}

	public void modifyProvice(String provice) {
		if (null == modifyUserInfo) {
			return;
		}
		this.modifyUserInfo.setProvince(provice);

		nowUserInfo.province = provice;
		this.isModified = true;
	}

	public void modifyCity(String city) {
		if (null == modifyUserInfo) {
			return;
		}
		this.modifyUserInfo.setCity(city);

		nowUserInfo.city = city;
		this.isModified = true;
	}

	/**
	 * 上传用户头像
	 * 
	 * @param pro
	 *            用户头像的png压缩存储在bos里面 以byte数组格式传到服务器
	 */

	public static void uploadProtrait(final String urlLocal, final byte[] pro,
			final DataManagerCallBack callback) {
		// The no-argument Handler binds to the calling thread's Looper, so the callback runs on
		// that thread, which must have a Looper, such as the main thread.
		final Handler uploadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				int what = msg.what;
				if (callback != null) {
					if (UPLOAD_PROTRAIT_SUCCESS == what)
						callback.onBack(UPLOAD_PROTRAIT_SUCCESS, 0, 0, null);
					else
						callback.onBack(UPLOAD_PROTRAIT_FAILED, 0, 0, null);
				}
			}
		};
		final Thread uploadThread = new Thread() {
			@Override
			public void run() {
				// 上传图片

				boolean isUploadSuccess = HttpUtils.upload(urlLocal, pro,
						new OutputStreamParse<byte[]>() {
							@Override
							public void parser(OutputStream outs, byte[] data)
									throws Exception {
								// Body: user code and an empty string as modified-UTF-8 strings,
								// the image length as a 4-byte big-endian int, then the image
								// bytes.
								DataOutputStream dos = new DataOutputStream(
										outs);
								dos.writeUTF(BaseApplication.getUserCode());
								dos.writeUTF("");
								dos.writeInt(data.length);
								for (int i = 0; i < data.length; i++)
									dos.write(data[i]);

							}

						});

				if (isUploadSuccess)
					uploadHandler.sendEmptyMessage(UPLOAD_PROTRAIT_SUCCESS);
				else
					uploadHandler.sendEmptyMessage(UPLOAD_PROTRAIT_FAILED);
			}
		};
		uploadThread.start();
	}

	/**
	 * 保存到本地
	 * 
	 * @param bos
	 *            用户头像的png压缩包数据
	 */
	public static void savePngProtrait(ByteArrayOutputStream bos) {
		UserBean bean = BaseApplication.getCurUser();
		if (bean == null || bos == null)
			return;
		bean.headImg = "file://" + BaseApplication.getUserCode();
		FileUtils.savePng(bos, bean.headImg);
	}

	/**
	 * Does nothing once nowUserInfo is set; if no current user existed, modifyUserInfo stays null
	 * (the modify calls do nothing) and a later call rebuilds everything and clears isModified.
	 */
	public void init() {
		if (null != nowUserInfo) {
			return;
		}
		this.nowUserInfo = BaseApplication.getCurUser();
		this.modifyUserInfo = null == nowUserInfo ? null : new User();
		this.isModified = false;
		// The listener routes replies into this handler, so the handleMessage above receives them.
		this.modifyInfoNetSource = new ModifyPersonalInfoNetSource();
		modifyInfoNetSource
				.setListener(new DataManagerListener<ModifyPersonalInfoData>());
	}
}
