/*
 * Describes one cell of a grid: an image resource id and a label, plus a payload that depends on
 * which constructor built it. That payload is a share target (SHARE_MEDIA), an integer type, or a
 * url with a background colour. Fields the chosen constructor does not set keep their defaults,
 * null or 0, so callers should read only the ones matching how the item was built.
 */
package com.mimedor.elegantlife.models;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * gridView item 类
 */
public class GridViewItemModels {

	private int iv_pic;

	private String functionName;

	private int type;
	
	/**
	 * Set only by the SHARE_MEDIA constructor; it has a getter but no setter, so it cannot change
	 * after construction.
	 */
	private SHARE_MEDIA media;

	public SHARE_MEDIA getMedia() {
		return media;
	}

	private String url;

	private int backgroundColor;

	public GridViewItemModels(int iv_pic, String functionName, SHARE_MEDIA media) {
		this.iv_pic = iv_pic;
		this.functionName = functionName;
		this.media = media;
	}

	public GridViewItemModels(int iv_pic, String functionName, int type) {
		this.iv_pic = iv_pic;
		this.functionName = functionName;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public GridViewItemModels(int iv_pic, String functionName, String url,
							  int backgroundColor) {
		this.iv_pic = iv_pic;
		this.functionName = functionName;
		this.url = url;
		this.backgroundColor = backgroundColor;
	}

	public int getIv_pic() {
		return iv_pic;
	}

	public void setIv_pic(int iv_pic) {
		this.iv_pic = iv_pic;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
