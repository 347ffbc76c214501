/*
 * Runs startup setup on its own thread and reports the outcome to the Handler it was given. run
 * copies the bundled db and manual assets to storage, and clears one table for a single version
 * code. It then seeds the stored oil count and the electronic-scale calibration row, deletes
 * cached files, and sets machine_check_success to false. The normal path ends by sending message
 * 10002. An IOException anywhere in that sequence skips the remaining steps and sends 10003
 * instead.
 */
package com.ads.oil.inter;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.VersionDataControl;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.Endecrypt;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

/**
 * 启动进度条
 * 加载文件的修改
 */
public class ThreadInitData extends Thread{
	private Context mContext;
	private SharedFileUtil mSPFileUtil;
	private Handler mHandler;

	public ThreadInitData(Context context, SharedFileUtil spFileUtil, Handler handler) {
		mContext = context;
		mSPFileUtil = spFileUtil;
		mHandler = handler;
	}

	@Override
	public void run() {
		try {
			AssetManager assetManager = mContext.getAssets();
			//拷贝数据库
			String[] dbs = assetManager.list("db");
			// Each asset under db is copied into FILE_DB_DIR, and the copies are named in
			// lowercase.
			for (String name : dbs) {
				name = name.toLowerCase();
				InputStream inputStream = assetManager.open("db/" + name);
				FileUtils.copyAssets(inputStream, FileUtils.FILE_DB_DIR, name);
			}
			//复制版本说明文件等
			String[] manuals = assetManager.list("manual");
			for (String name : manuals) {
				InputStream inputStream = assetManager.open("manual/" + name);
				FileUtils.copyAssets(inputStream, FileUtils.FILE_VERSION_DIR, name);
			}
			DbXutils db = DbXutils.getInstance();
			// The APK version code minus one is compared with a fixed value, so the table is
			// cleared only on that one build; a DbException there is printed and startup
			// continues.
			int versionCode = AuiLittleMethods.getApkVersionCode(mContext)-1;
			if (versionCode == 20171401) {
				try {
					db.cleanTable(VersionDataControl.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			//序列化出油数目
			oilCount();
			//初始化电子秤参数数据
			initElectronicSays();
			//清理文件
			FileUtils.deleteDir(new File(FileUtils.FILE_ADJUST_DIR));
			// The adjust directory is deleted only after initElectronicSays has read old.txt and
			// new.txt from it, so moving this deletion earlier would remove those files before
			// they are read.
			FileUtils.deleteDir(new File(FileUtils.FILE_LOG_CAT_DIR));
			//删除缓存文件
			FileUtils.delete(FileUtils.FILE_VERSION_DIR, "version.json");
			FileUtils.delete(FileUtils.FILE_VERSION_DIR, "APP.txt");
			FileUtils.delete(FileUtils.FILE_VERSION_DIR, "db.txt");
			FileUtils.delete(FileUtils.FILE_VERSION_DIR, "newVersion.txt");
			FileUtils.delete(FileUtils.FILE_VERSION_DIR, "sncode.txt");
			FileUtils.delete(FileUtils.FILE_VERSION_DIR, "update.txt");
			FileUtils.deleteFile(FileUtils.FILE_VERSION_DIR, ".apk");
			//复制完成
			SharedFileUtil.getInstance().add("machine_check_success", false);
			mHandler.sendEmptyMessage(10002);
		} catch (IOException e) {
			// Only IOException is caught here, so any other exception ends the thread without
			// sending either message.
			LogUtil.e("IO异常"+e.getMessage());
			MobclickAgent.reportError(mContext, e);
			mHandler.sendEmptyMessage(10003);
		}
	}


	/**
	 * 序列化原始出油数目
	 */
	private void oilCount() {
		// The record is written only when the read yields "-1", so an existing count is never
		// overwritten here; the text written is the 3DES encryption of "0", which is what
		// formatting 0 with %d gives.
		String count = FileUtils.readFile(FileUtils.FILE_DB_DIR, "20170613.dat", "");
		if ("-1".equals(count)) {
			Endecrypt endecrypt = new Endecrypt();
			String fileData = endecrypt.get3DESEncrypt(String.format(Locale.getDefault(), "%d", 0), "DES_KEY_PLACEHOLDER").trim().intern();
			FileUtils.writeFile(FileUtils.FILE_DB_DIR, "20170613.dat", fileData, false, true);
		}
	}

	/**
	 * 初始化电子称数据
	 */
	private void initElectronicSays(){
		DbXutils dbXutils = DbXutils.getInstance();
		// Calibration is seeded only when the table has no row yet, so later runs leave stored
		// values untouched.
		ElectronicSaysMode electronicSaysMode = dbXutils.findFirst(ElectronicSaysMode.class);
		if (electronicSaysMode == null) {
			//解析失败的参数保持为0
			double oldK = 0;
			double oldV = 0;
			double newK = 0;
			double newV = 0;
			String oldText = FileUtils.readFile(FileUtils.FILE_ADJUST_DIR, "old.txt", "&").trim();
			String newText = FileUtils.readFile(FileUtils.FILE_ADJUST_DIR, "new.txt", "&").trim();
			// If either file reads as "-1", all four values take the built-in constants, so one
			// pair read from file is never mixed with defaults.
			if ("-1".equals(oldText) || "-1".equals(newText)) {
				oldK = 1.150748;
				oldV = 34295;
				newK = 1.149425;
				newV = 34054;
			}else {
				String[] o = oldText.split("&");
				String[] n = newText.split("&");
				// Each text must split on & into exactly two parts, e.g. "1.2&300" gives K 1.2 and
				// V 300; any other shape records ele_error and keeps all four at 0.
				if (o.length == 2 && n.length == 2) {
					// Parsing runs in order, so a bad value keeps those parsed before it and
					// leaves the rest at 0; old text "1.2&x" gives oldK 1.2 with the other three
					// at 0.
					try {
						oldK = Double.parseDouble(o[0]);
						oldV = Double.parseDouble(o[1]);
						newK = Double.parseDouble(n[0]);
						newV = Double.parseDouble(n[1]);
					} catch (NumberFormatException e) {
						LogUtil.e("读取电子秤数据异常");
						mSPFileUtil.add("ele_error", true);
					}
				}else {
					LogUtil.e("读取电子秤数据异常");
					mSPFileUtil.add("ele_error", true);
				}
			}
			electronicSaysMode = new ElectronicSaysMode();
			// Ocean is the table's non-generated key, so this fixed id decides which row
			// saveOrUpdate writes.
			electronicSaysMode.setOcean("Ocean");
			electronicSaysMode.setOldK(oldK);
			electronicSaysMode.setOldV(oldV);
			electronicSaysMode.setNewK(newK);
			electronicSaysMode.setNewV(newV);
			electronicSaysMode.setDateTime(StringUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
			dbXutils.saveOrUpdate(electronicSaysMode);
		}
	}
  }
