/*
 * Serves as the common parent of the app's screens. On creation it keeps the screen on and
 * full-screen, restores or picks the UI language through the shared key-value store, and chooses a
 * serial port and delay setting from the device manufacturer. It sets up a toolbar with a back
 * arrow and a help menu whose clicks are throttled and handed to overridable hooks. It also stores
 * and reads an encrypted count in a file, and wraps permission checks and requests with a hint
 * dialog on denial. onCreate must run before the other methods, because mShared and
 * mDataBaseHelper are only set there.
 */
package com.ads.oil.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.Endecrypt;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.util.StringUtils;
import com.ads.oil.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
	//取得一个SharedFileUtil文件公用类,用于保存程序内一些用量很小的信息,键值格式
	public SharedFileUtil mShared;
	//默认为开发板通讯方式
	public boolean isCommMode = true;
	/**
	 * Default port. versionDiscriminant replaces it for recognised manufacturers; for any other
	 * maker it keeps this value and isCommMode stays true.
	 */
	public String mPortAddress = "/dev/ttysWK1";
	public String mMfrs;  //生产厂商说明
	//版本信息
	public TextView verInfo;

	/**
	 * Time in milliseconds of the last accepted help click. The small start value lets the first
	 * click always pass the throttle.
	 */
	private long mHelpClick = 10000;
	/**
	 * Minimum gap in milliseconds between two accepted help clicks.
	 */
	private static final int HELP_CLICK = 1000;
	private DataBaseHelper mDataBaseHelper;

	// 加密桶数文件所用的密钥
	private static final String COUNT_KEY = "DES_KEY_PLACEHOLDER";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 添加全屏窗口标志
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//小型文件保存类
		mShared = SharedFileUtil.getInstance();
		//获取当前的语言
		String language = Locale.getDefault().getLanguage();
		mDataBaseHelper = DataBaseHelper.getInstance();
		//从file取出已经保存的语言
		String backLanguage = mShared.get("save_language", "");
		//还没有保存时,通过默认的语言选择相应的语言
		if (StringUtils.isNull(backLanguage)) {
			// With no saved choice, only "zh" or "en" is stored here. Any other system language
			// takes the default branch, which selectLanguage itself stores as "df".
			if ("zh".equals(language) || "en".equals(language)) {
				selectLanguage(language);
				mShared.add("save_language", language);
			} else {
				selectLanguage("df");
			}
		} else {
			selectLanguage(backLanguage);
		}
		//不同厂商选用不同的通讯串口
		versionDiscriminant();
	}

	/**
	 * 版本识别判断方式
	 */
	private void versionDiscriminant() {
		// Three known manufacturer strings switch off isCommMode and get their own port, and one
		// of them uses 700 instead of 701. Any other maker keeps isCommMode true and writes 701 to
		// delay_close on every launch.
		mMfrs = android.os.Build.MANUFACTURER;
		int delayTime = 701;
		int delayClose = mShared.get("delay_close", -1);
		if ("rockchip".equals(mMfrs)) {
			isCommMode = false;
			mPortAddress = "/dev/ttysWK1";
		} else if ("ARMT".equals(mMfrs)) {
			isCommMode = false;
			mPortAddress = "/dev/ttyS1";
		} else if ("Freescale".equals(mMfrs)){
			isCommMode = false;
			mPortAddress = "/dev/ttymxc3";
			delayTime = 700;
		} else {
			isCommMode = true;//默认为开发板通讯方式
			delayTime = 701;
			mShared.add("delay_close", delayTime);
		}
		// For recognised makers, delay_close is written only when nothing is stored yet, so an
		// existing value survives later launches.
		if (delayClose == -1) {
			mShared.add("delay_close", delayTime);
		}
	}

	/**
	 * Android使用ToolBar 方法
	 *
	 * @param id ToolBar的资源ID
	 * @return 返回Toolbar
	 */
	public Toolbar onToolsBar(@IdRes int id) {
		// The id must exist in the layout already set, otherwise toolBar is null and the next call
		// throws.
		Toolbar toolBar = this.findViewById(id);
		//设置图片
		toolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
		// 设置标题的边距
		toolBar.setTitleMargin(20, 0, 0, 0);
		// 设置Toolbar标题
		toolBar.setTitle(R.string.title_back);
		// 把Toolbar当作ActionBar给设置,这样Toolbar就有ActionBar的功能,如其他生命周期等
		this.setSupportActionBar(toolBar);
		return toolBar;
	}

	/**
	 * 帮助按钮监听者
	 *
	 * @param item 选择项
	 * @return 无用的返回
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int resId = item.getItemId();
		// The toolbar's back arrow arrives as android.R.id.home and goes to onBackFinish; every
		// other item, such as the help entry, passes through the throttle.
		if (resId == android.R.id.home) {
			onBackFinish();
		} else {
			// 获取系统的当前时间
			long systemClick = System.currentTimeMillis();
			// 小于规定的时间
			long updateTime = systemClick - mHelpClick;
			// Example: with mHelpClick at 5000, a click at 5600 gives 600, which is below 1000, so
			// only a toast shows. A click at 6000 gives 1000, passes, and moves mHelpClick to
			// 6000.
			if (updateTime >= HELP_CLICK) {
				mHelpClick = systemClick;
				onMenuItemOverflow(item);
			} else {
				AuiLittleMethods.showToast(this, R.string.main_click_hint);
			}
		}
		// Every item is reported as handled, including throttled ones.
		return true;
	}

	/**
	 * 帮助按钮监听者
	 *
	 * @param item 选择项
	 */
	public void onMenuItemOverflow(MenuItem item) {

	}

	/**
	 * 返回Fragment菜单项
	 *
	 * @param menu 菜单资源
	 * @return 状态
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	/**
	 * Empty hook for the back arrow; subclasses decide what going back does.
	 */
	public void onBackFinish() {

	}

	/**
	 * 保存加密的增硝桶数
	 *
	 * @param initValue 数据内容
	 */
	public void initValue(int initValue) {
		// Formats the number as a decimal string, encrypts it with COUNT_KEY and writes it to the
		// count file. oilCount reads the same file with the same key, so both must keep the same
		// file name and key.
		Endecrypt mendray = new Endecrypt();
		String temp = String.format(Locale.getDefault(), "%d", initValue);
		temp = mendray.get3DESEncrypt(temp, COUNT_KEY).trim().intern();
		FileUtils.writeFile(FileUtils.FILE_DB_DIR, "20170613.dat", temp, false, true);
	}

	/**
	 * 对于activity 启动的停止
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 在SDK中使用友盟时候添加
	 * 确定一个时间段内的用户访问情况
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can record each visit to a
		// screen.
		MobclickAgent.onResume(this);
	}

	/**
	 * 函数用来获取一段时间的用户访问数据
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取当前增硝的桶数
	 *
	 * @return 增硝桶数
	 */
	public int oilCount() {
		// count stays "0" when the file read yields "-1"; in that case an encrypted zero is
		// written to the file first.
		String count = "0";
		Endecrypt mendray = new Endecrypt();
		String reader = FileUtils.readFile(FileUtils.FILE_DB_DIR, "20170613.dat", "");
		if ("-1".equals(reader)) {
			int oil = 0;
			String temp = String.format(Locale.getDefault(), "%d", oil);
			temp = mendray.get3DESEncrypt(temp, COUNT_KEY).trim().intern();
			FileUtils.writeFile(FileUtils.FILE_DB_DIR, "20170613.dat", temp, false, true);
		} else {
			count = mendray.get3DESDecrypt(reader, COUNT_KEY);
		}
		// 检测桶数是否越界
		try {
			int oil = Integer.parseInt(count);
			// Negative decrypted values are clamped, so "-3" returns 0 without rewriting the file.
			return oil < 0 ? 0 : oil;
		} catch (NumberFormatException e) {
			// Any text that does not parse as an int is logged with code 6207. The file is then
			// reset to an encrypted zero and 0 is returned.
			mDataBaseHelper.insertLogs(6207, AuiLittleMethods.getException(e));
			int countDel = 0;
			String temp = String.format(Locale.getDefault(), "%d", countDel);
			temp = mendray.get3DESEncrypt(temp, COUNT_KEY).trim().intern();
			FileUtils.writeFile(FileUtils.FILE_DB_DIR, "20170613.dat", temp, false, true);
			return 0;
		}
	}

	/**
	 * 语言包的操作
	 *
	 * @param types 语言类型("en"、"zh"或"df")
	 */
	public void selectLanguage(String types) {
		/**将需要切换的语言添加到这里*/
		Resources resources = getResources();
		// Changes the shared Resources configuration in place, so strings loaded after this follow
		// the new locale.
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		switch (types) {
			case "en":
				config.setLocale(Locale.ENGLISH);
				break;
			case "zh":
				config.setLocale(Locale.SIMPLIFIED_CHINESE);
				break;
			// Any other type, including "df" itself, falls back to simplified Chinese and is
			// stored as "df".
			default:
				config.setLocale(Locale.SIMPLIFIED_CHINESE);
				types = "df";
				break;
		}
		resources.updateConfiguration(config, dm);
		//保存语言类型
		mShared.add("save_language", types);
	}

	private static final int REQUEST_CODE = 1;

	/**
	 * 检测权限管理状态
	 *
	 * @param permissions 权限列表
	 * @return 权限的状态
	 */
	public int onCheckPermission(String... permissions) {

		// Stops at the first permission not granted. It returns -1 if the system says a rationale
		// should be shown and -2 otherwise. It returns 0 only when all permissions are granted,
		// which includes an empty list.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
					return -1;
				} else {
					return -2;
				}
			}
		}
		return 0;
	}

	/**
	 * 申请权限
	 *
	 * @param requestCode 子定义的
	 * @param permissions 需要申请的权限
	 */
	public void onRequestPermission(int requestCode, String... permissions) {
		// The answer arrives in onRequestPermissionsResult, which reacts only when requestCode
		// equals REQUEST_CODE, that is 1.
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}

	/**
	 * 权限申请回调
	 *
	 * @param requestCode 子定义的
	 * @param permissions 需要申请的权限
	 * @param grantResults 授权结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE:
				// An empty grantResults array counts as denial, and a single denied entry among
				// several is enough to call onPermissionsDenied.
				if (grantResults.length > 0) {
					int state = 0;
					for (int grantResult : grantResults) {
						if (grantResult == PackageManager.PERMISSION_DENIED) {
							state = -1;
							break;
						}
					}
					if (state == 0) {
						onPermissionsGranted();
					} else {
						onPermissionsDenied();
					}
				} else {
					onPermissionsDenied();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 接受权限
	 */
	public void onPermissionsGranted() {
	}

	/**
	 * 被拒绝
	 */
	public void onPermissionsDenied() {
		// Default denial handling shows the hint dialog; subclasses may override it.
		onShowHintDialog(R.string.dialog_title_denied_failure,
				R.string.dialog_denied_hint,
				R.string.dialog_pos_ok);

	}

	public void onShowHintDialog(@StringRes int title, @StringRes int mess, @StringRes int posBt) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The dialog is built before the builder sets its title, message and buttons. It is final
		// so that the click listeners below can dismiss it.
		final CustomDialog dialog = builder.view(R.layout.dialog_custom).
				widthdp(370).heightdp(280).build();
		builder.setTitle(R.id.dialog_title_tv, title);
		builder.setDialogMess(R.id.dialog_message_tv, mess);
		builder.addViewOnclick(R.id.dialog_bt, posBt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// Only devices reporting one specific manufacturer try to open that maker's
					// permission screen by explicit component; other devices get a toast with the
					// app name. If starting the activity throws, a toast is shown and the error is
					// logged with code 6222.
					if ("HUAWEI".equals(Build.MANUFACTURER)) {
						// 华为的权限管理页面
						Intent intent = new Intent("demo.sample.example.tiaozhuan");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
						startActivity(intent);
					} else {
						Toast.makeText(BaseActivity.this, getString(R.string.app_name), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(BaseActivity.this, "没有获取权限", Toast.LENGTH_LONG).show();
					mDataBaseHelper.insertLogs(6222, AuiLittleMethods.getException(e));
					e.printStackTrace();
				}

			}
		});
		// The cancel button is hidden, yet it still gets a listener that only dismisses the
		// dialog.
		builder.setVisible(R.id.dialog_neg_cancel, View.GONE);
		builder.addViewOnclick(R.id.dialog_neg_cancel, R.string.dialog_neg_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	//启动系统应用
	public void startSettingActivity(String startSettingsStr) {
		try {
			// The string is used as an intent action. Any failure to start, such as no matching
			// activity, is logged with code 6200 instead of crashing the screen.
			Intent intent = new Intent(startSettingsStr);
			startActivity(intent);
		} catch (Exception e) {
			mDataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
			e.printStackTrace();
		}
	}
}
