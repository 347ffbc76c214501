/*
 * Reads car brands, series, year and transmission variants, and oil-change data from a local
 * SQLite database whose text columns are stored AES-encrypted. The constructor picks the database
 * file from the saved language. Callers narrow down step by step: getCarBrand lists brands,
 * getCarSerialByCarBrand lists a brand's series, getYearModelByCarSerial lists its variants, and
 * getInfo returns the record for one chosen variant. Each method opens the database, encrypts its
 * plaintext arguments so they equal the stored ciphertext, decrypts the columns it reads, and
 * closes the database before returning.
 */
package com.ads.oil.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ads.oil.entity.CarMode;
import com.ads.oil.mode.OilChangeMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */


public class InfoDAO {
	/**
	 * Single key for every encrypt and decrypt call here; it must match the key the database
	 * contents were encrypted with, or lookups find nothing and decryption fails.
	 */
	private final String aesKey = "YOUR_AES_KEY";
	private DBHelper dbHelper = null;

	public InfoDAO(Context context){
        String lang= SharedFileUtil.getInstance().get("save_language","df");
        String DBPATH;
        // Only the exact value "en" picks the English file; the default "df" and any other saved
        // value fall through to the Chinese one.
        if("en".equals(lang))
            DBPATH = "enauidata.bin";//数据库文件名
        else
            DBPATH = "cnauidata.bin";//数据库文件名

		dbHelper = new DBHelper(context,DBPATH,null,1);
	}

	/**
	 * 查询全部品牌(带解密), 每个品牌带拼音首字母
	 */
	public List<CarMode> getCarBrand() throws Exception {
		List<CarMode> res = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql="select distinct brand from tb_c where status = ?";
		Cursor c = db.rawQuery(sql, new String[]{"1"});
		while (c.moveToNext()) {
			// The "" + prefix turns a null column into the text "null", so decrypt never receives
			// a null reference.
			String brand = EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("brand")));
			res.add(new CarMode(brand, AuiLittleMethods.getPinYinHeadChar(brand), null));
		}
		c.close();
		db.close();
		return res;
	}

	/**
	 * 查询品牌对应的车系(带解密)
	 */
	public List<CarMode> getCarSerialByCarBrand(String brand) throws Exception {
		List<CarMode> res = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql="select distinct model from tb_c where brand = ? and status=1";
		// The brand is encrypted rather than the column decrypted, because the WHERE clause
		// compares stored ciphertext; this only matches if encrypt yields the same text for the
		// same input.
		Cursor c = db.rawQuery(sql, new String[]{EncryptAESUtil.encrypt(aesKey, brand)});
		while (c.moveToNext()) {
			CarMode carMode = new CarMode();
			carMode.setSeries(EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("model"))));
			res.add(carMode);
		}
		c.close();
		db.close();
		return res;
	}

	/**
	 * 根据品牌和车系获取 年款、排量、aui_suit
	 */
	public List<CarMode> getYearModelByCarSerial(String brand,String model) throws Exception {
		List<CarMode> res = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Grouping on the three columns returns each distinct year, transmission and suit
		// combination once.
		String sql="select year_model,at_model,aui_suit from tb_c " +
				"where brand = ? and model = ? and status=1 group by year_model,at_model,aui_suit";
		Cursor c = db.rawQuery(sql, new String[]{EncryptAESUtil.encrypt(aesKey, brand)
				,EncryptAESUtil.encrypt(aesKey,model)});
		while (c.moveToNext()) {
            String year_model = EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("year_model")));
            String at_model = EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("at_model")));
            // aui_suit is the one column read here without decryption.
            String aui_suit = c.getString(c.getColumnIndex("aui_suit"));
			CarMode carMode = new CarMode(brand, model, year_model,aui_suit,at_model,false);
			res.add(carMode);
		}
		c.close();
		db.close();
		return res;
	}

	/**
	 * 获取保养信息(带解密)
	 */
	public OilChangeMode getInfo(CarMode carMode) throws AeiException {
        OilChangeMode mode = new OilChangeMode();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The inner select finds the info id of the chosen variant; if it matches no row, the
			// outer query is empty and getInfo returns a mode with no fields set.
			String sql="select * from tb_a  where infoid= ( select aui_infoid from tb_c where brand = ? and model = ? and year_model = ? and at_model = ? )";
            String[] args = new String[]{
					  EncryptAESUtil.encrypt(aesKey, carMode.getBrand()),
					  EncryptAESUtil.encrypt(aesKey, carMode.getSeries()),
					  EncryptAESUtil.encrypt(aesKey, carMode.getYearMode()),
					  EncryptAESUtil.encrypt(aesKey, carMode.getAtModel())};
			c = db.rawQuery(sql, args);
			if (c != null && c.moveToFirst()) {
                mode.setAtModel(EncryptAESUtil.decrypt(aesKey,"" + c.getString(c.getColumnIndex("model"))));
                mode.setOilType(EncryptAESUtil.decrypt(aesKey,"" + c.getString(c.getColumnIndex("oil"))));
                mode.setCoolType(EncryptAESUtil.decrypt(aesKey,"" + c.getString(c.getColumnIndex("cool"))));
                mode.setFilter(EncryptAESUtil.decrypt(aesKey,"" + c.getString(c.getColumnIndex("filter"))));
                mode.setExOil(EncryptAESUtil.decrypt(aesKey,"" + c.getString(c.getColumnIndex("exoil"))));
                mode.setExOilBottom(EncryptAESUtil.decrypt(aesKey,"" + c.getString(c.getColumnIndex("exoilbottom"))));
				mode.setOilIntro(EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("intro"))));
				mode.setOilValue(EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("oilvalue"))));
				mode.setOilTemperature(EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("oiltemperature"))));
				mode.setOilInter(EncryptAESUtil.decrypt(aesKey, "" + c.getString(c.getColumnIndex("inter"))));
        	}
        } catch (Exception e) {
        	// Any failure, including decrypt errors, is reported to analytics and rethrown as
        	// AeiException with code 109, so callers only need to handle that type.
        	MobclickAgent.reportError(iApplication.getContext(), e);
			throw new AeiException("数据库查询异常，数据库错误。", 109);
        } finally {
            if (c != null) {
            	c.close();
        		db.close();
            }
        }
		return mode;
	}

}
