package com.mimedor.elegantlife.bussinesshelper;

import com.mimedor.elegantlife.models.BankCardInfoModels;
import com.mimedor.elegantlife.models.BankModels;
import com.mimedor.elegantlife.models.ProductIndexCategoryModels;

import java.util.List;

/**
 * 
 * @discription (构造储存数据单例)
 *
 */
public class UserInstance {
	/**
	 * Public and static, so callers can also replace it or set it to null directly.
	 */
	public static UserInstance userInstance = null;
	
	/**
	 * 构造UserInstance对象
	 * @return UserInstance单例
	 */
	public static UserInstance getUserInstance() {
		// Created on first call with no locking.
		if (userInstance == null) {
			userInstance = new UserInstance();
		}
		return userInstance;
	}
	/**
	 * 银行卡列表
	 */
	public List<BankModels> banks = null;
	/**
	 * 用户的银行卡信息
	 */
	public BankCardInfoModels bankCardInfo = null;
	/**
	 * 获取banks
	 * 
	 * @return 银行卡列表
	 */
	public List<BankModels> getBanks() {
		return banks;
	}
	/**
	 * 置banks
	 * 
	 * @param bank
	 *            银行卡列表
	 */
	public void setBanks(List<BankModels> bank) {
		this.banks = bank;
	}
	/**
	 * 获取bankCardInfo
	 * 
	 * @return 用户的银行卡信息
	 */
	public BankCardInfoModels getBankCardInfo() {
		return bankCardInfo;
	}
	/**
	 * 置bankCardInfo
	 * @param bankCardInfo 
	 * 				用户的银行卡信息
	 */
	public void setBankCardInfo(BankCardInfoModels bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}
	/**
	 * 是否绑定有银行卡
	 */
	private boolean  isBindCard = true;
	/**
	 * 获取isBindCard
	 * 
	 * @return 是否绑定有银行卡
	 */
	public boolean isBindCard() {
		return isBindCard;
	}
	/**
	 * 置isBindCard
	 * 
	 * @param isBindCard 是否绑定有银行卡 
	 */
	public void setBindCard(boolean isBindCard) {
		this.isBindCard = isBindCard;
	}
	/**
	 * 是否存有购物车数据
	 */
	private String isBossData = "";
	/**
	 * 获取isBossData
	 * 
	 * @return 是否存有购物车数据
	 */
	public String getIsBossData() {
		return isBossData;
	}
	/**
	 * 置isBossData
	 * 
	 * @param isBossData 是否存有购物车数据 
	 */
	public void setIsBossData(String isBossData) {
		this.isBossData = isBossData;
	}
	
	/**
	 * 商品分类列表
	 */
	private List<ProductIndexCategoryModels> menuList = null;
	/**
	 * 获取ProductIndexCategoryModels 缓存商品分类的实体数据
	 */
	public List<ProductIndexCategoryModels> getMenuList() {
		return menuList;
	}
	/**
	 * 设置ProductIndexCategoryModels 缓存商品分类的实体数据
	 */
	public void setMenuList(List<ProductIndexCategoryModels> menuList) {
		this.menuList = menuList;
	}
	
	
}
