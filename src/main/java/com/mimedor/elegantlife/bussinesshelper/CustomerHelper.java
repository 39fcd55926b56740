/*
 * Keeps the logged-in customer both in the static CurrentCustomer cache and as the single row of
 * the local customer table. getCustomer fills the cache lazily from that row, addCustomer replaces
 * the row and the cache after login, updateCustomer writes only set fields back, and exitCustomer
 * empties both. isLogin reads only the cache, so a stored login counts only after getCustomer or
 * addCustomer has run in this process.
 */
package com.mimedor.elegantlife.bussinesshelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.components.DBManager;
import com.mimedor.elegantlife.models.CustomerModels;

public class CustomerHelper {
	/**
	 * Shared by every caller in the process, and CommonFun reads its user id directly. Null means
	 * no customer is loaded, not necessarily that none is stored.
	 */
	public static CustomerModels CurrentCustomer = null;
	
	/**
	 * 获取登录用户信息
	 * @param p_Context 上下文
	 * @return 登录用户实体
	 */
	public static CustomerModels getCustomer(Context p_Context){
		// The table is queried only when nothing is cached; if the table is empty the field stays
		// null and the next call queries again.
		if(CurrentCustomer == null){
			DBManager mgr = new DBManager(p_Context);
			// The limit returns at most one row, so the loop body runs zero or one time and builds
			// a fresh model from each column by name.
			Cursor cur = mgr.getDB().rawQuery(" select * from customer order by id limit 0,1 ",null);
			while(cur.moveToNext()){
				CurrentCustomer = new CustomerModels();
				CurrentCustomer.setUserId(cur.getInt(cur.getColumnIndex("id")));
				CurrentCustomer.setRealName(cur.getString(cur.getColumnIndex("realname")));
				CurrentCustomer.setMobile(cur.getString(cur.getColumnIndex("mobile"))); 
				CurrentCustomer.setEmail(cur.getString(cur.getColumnIndex("email")));
				CurrentCustomer.setSex(cur.getInt(cur.getColumnIndex("sex")));
				CurrentCustomer.setHeadPortrait(cur.getString(cur.getColumnIndex("headportrait")));
				CurrentCustomer.setGradeName(cur.getString(cur.getColumnIndex("gradename")));
				CurrentCustomer.setInviteCode(cur.getString(cur.getColumnIndex("invitecode")));
				CurrentCustomer.setAmountCount(cur.getString(cur.getColumnIndex("amountcount")));
				CurrentCustomer.setUpGradeAmountCount(cur.getString(cur.getColumnIndex("ugamountcount")));
				CurrentCustomer.setUpgradeNextGradeName(cur.getString(cur.getColumnIndex("ugngradename")));
				CurrentCustomer.setDistanceUpGradeAmountCount(cur.getString(cur.getColumnIndex("dugamountcount")));
				CurrentCustomer.setCurrentIntegral(cur.getString(cur.getColumnIndex("currentintegral")));
				CurrentCustomer.setTotalIntegral(cur.getString(cur.getColumnIndex("totalintegral")));
				CurrentCustomer.setIntegralByCost(cur.getString(cur.getColumnIndex("integralbycost")));
				CurrentCustomer.setIntegralBySale(cur.getString(cur.getColumnIndex("integralbysale")));
				CurrentCustomer.setIntegralByInvite(cur.getString(cur.getColumnIndex("integralbyinvite")));
				CurrentCustomer.setNickName(cur.getString(cur.getColumnIndex("nickname")));
				CurrentCustomer.setInviteCount(cur.getString(cur.getColumnIndex("invitecount")));
				// The flag is written as a boolean, which SQLite keeps as "1" (true) or "0"; null
				// gives false.
				CurrentCustomer.setIsExitRelation("1".equals(cur.getString(cur.getColumnIndex("isexitrelation"))));
				CurrentCustomer.setQRCode(cur.getString(cur.getColumnIndex("qrcode")));
				// integralbyapply is read as a float, while the neighbouring amounts are read as
				// strings.
				CurrentCustomer.setIntegralByApply(cur.getFloat(cur.getColumnIndex("integralbyapply")));
				CurrentCustomer.setIsIntegralApply(cur.getString(cur.getColumnIndex("isintegralapply")));
				CurrentCustomer.setCurrentUnIntegral(cur.getString(cur.getColumnIndex("currentunintegral")));
			}
			if(!cur.isClosed())
				cur.close(); 
		}
		return CurrentCustomer;
	}
	
	/**
	 * 用户是否登录
	 * @return 返回登录状态（true:已经登录、false:未登录）
	 */
	public static boolean isLogin(){ 
		// Returns true as soon as any model is cached, whatever its contents.
		return CurrentCustomer !=null;
	}
	
	/**
	 * 登录成功后将用户信息存储到本地
	 * @param p_Context 上下文
	 * @param p_Model 用户实体
	 */
	public static void addCustomer(Context p_Context,CustomerModels p_Model){
		if(p_Model!=null){
			DBManager mgr = new DBManager(p_Context);
			// Deleting every row first keeps the table to at most one customer.
			mgr.getDB().execSQL("delete from customer");
			// The 24 columns, 24 placeholders and 24 array values are matched by position. A new
			// column must be added at the same place in all three, and also read in getCustomer.
			mgr.getDB().execSQL("insert into customer(id,realname,mobile,email,sex,headportrait,gradename,invitecode,amountcount," +
					"ugamountcount,ugngradename,dugamountcount,currentintegral,totalintegral,integralbycost,integralbysale,integralbyinvite," +
					"nickname,invitecount,isexitrelation,qrcode,integralbyapply,isintegralapply,currentunintegral) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
							p_Model.getUserId(), p_Model.getRealName(), p_Model.getMobile(), p_Model.getEmail(),
							p_Model.getSex(), p_Model.getHeadPortrait(), p_Model.getGradeName(), p_Model.getInviteCode(),
							p_Model.getAmountCount(), p_Model.getUpGradeAmountCount(), p_Model.getUpgradeNextGradeName(),
							p_Model.getDistanceUpGradeAmountCount(), p_Model.getCurrentIntegral(), p_Model.getTotalIntegral(),
							p_Model.getIntegralByCost(), p_Model.getIntegralBySale(), p_Model.getIntegralByInvite(), p_Model.getNickName(),
							p_Model.getInviteCount(), p_Model.getIsExitRelation(), p_Model.getQRCoder(), p_Model.getIntegralByApply(),
							p_Model.getIsIntegralApply(), p_Model.getCurrentUnIntegral()
					});
			// The cache is set only after the insert, so a failing execSQL leaves the previous
			// cache in place.
			CurrentCustomer = p_Model;
			mgr.closeDB();
		}
	}
	
	/**
	 * 修改后更新本地存储用户信息
	 * @param p_Context 上下文
	 * @param p_Model 用户实体
	 */
	public static void updateCustomer(Context p_Context,CustomerModels p_Model){
		if(p_Model!=null){
			DBManager mgr = new DBManager(p_Context);
			ContentValues values = new ContentValues();
			if(p_Model.getNickName()!=null)
				values.put("nickname", p_Model.getNickName());
			if(p_Model.getMobile()!=null)
				values.put("mobile", p_Model.getMobile());
			if(p_Model.getEmail()!=null)
				values.put("email", p_Model.getEmail());
			// Each column is written only when its value counts as set: non-null for text, sex of
			// 0 or more, integralbyapply not 0 and isexitrelation true. A false flag or a zero
			// amount therefore leaves the stored value unchanged, and realname is never updated
			// here.
			if(p_Model.getSex()>=0)
				values.put("sex", p_Model.getSex());
			if(p_Model.getHeadPortrait()!=null)
				values.put("headportrait", p_Model.getHeadPortrait());
			if(p_Model.getGradeName()!=null)
				values.put("gradename", p_Model.getGradeName());
			if(p_Model.getInviteCode()!=null)
				values.put("invitecode", p_Model.getInviteCode());
			if(p_Model.getAmountCount()!=null)
				values.put("amountcount", p_Model.getAmountCount());
			if(p_Model.getCurrentIntegral()!=null)
				values.put("currentintegral", p_Model.getCurrentIntegral());
			if(p_Model.getIntegralByCost()!=null)
				values.put("integralbycost", p_Model.getIntegralByCost());
			if(p_Model.getIntegralByInvite()!=null)
				values.put("integralbyinvite", p_Model.getIntegralByInvite());
			if(p_Model.getIntegralBySale()!=null)
				values.put("integralbysale", p_Model.getIntegralBySale());
			if(p_Model.getInviteCount()!=null)
				values.put("invitecount", p_Model.getInviteCount());
			if(p_Model.getTotalIntegral()!=null)
				values.put("totalintegral", p_Model.getTotalIntegral());
			if(p_Model.getUpGradeAmountCount()!=null)
				values.put("ugamountcount", p_Model.getUpGradeAmountCount());
			if(p_Model.getDistanceUpGradeAmountCount()!=null)
				values.put("dugamountcount", p_Model.getDistanceUpGradeAmountCount());
			if(p_Model.getUpgradeNextGradeName()!=null)
				values.put("ugngradename", p_Model.getUpgradeNextGradeName());
			if(p_Model.getQRCoder()!=null)
				values.put("qrcode", p_Model.getQRCoder());
			if(p_Model.getIsExitRelation())
				values.put("isexitrelation", p_Model.getIsExitRelation());
			if(p_Model.getIntegralByApply() != 0)
				values.put("integralbyapply", p_Model.getIntegralByApply());
			if(p_Model.getIsIntegralApply() != null)
				values.put("isintegralapply", p_Model.getIsIntegralApply());
			if(p_Model.getCurrentUnIntegral() != null)
				values.put("currentunintegral", p_Model.getCurrentUnIntegral());
			// The row is matched by the model's user id; if that differs from the stored id,
			// nothing in the table changes.
			mgr.getDB().update("customer", values, "id=?", new String[]{String.valueOf(p_Model.getUserId())});
			// The cache takes the passed object as it is, so fields skipped above keep their unset
			// values in memory while the table keeps the old ones.
			CurrentCustomer = p_Model;
			mgr.closeDB();
		}
	}	
	
	/**
	 * 退出登录后清除用户信息
	 * @param p_Context 上下文
	 */
	public static void exitCustomer(Context p_Context){
		// The cache is cleared first, so isLogin reports false even if the delete below throws.
		CurrentCustomer = null;
		DBManager mgr = new DBManager(p_Context);
		mgr.getDB().execSQL("delete from customer");
		mgr.closeDB();
	}
}
