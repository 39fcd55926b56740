/*
 * Carries app version upgrade information bound from JSON by Jackson: whether a guide page
 * applies, the update type, the version string, whether this is the newest version, a download
 * address, a description and an add time. The constructor gives three of the text fields an empty
 * string instead of null.
 */
package com.mimedor.elegantlife.models;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 *          版本升级信息类
 */
@JsonAutoDetect(JsonMethod.FIELD)
public class VersionInfo {

    @JsonProperty("ID")
    private int id;

    /**
     * 是否为引导页
     */
    @JsonProperty("IsGuide")
    private boolean  isGuide;


    /**
     * 更新类型
     */
    @JsonProperty("UpdateType")
    private int updateType;

    /**
     * 版本号
     */
    @JsonProperty("Version")
    private String version;

    /**
     * 是否最新版本
     */
    @JsonProperty("IsNewVersion")
    private boolean isNewVersion;


    /**
     * 下载地址
     */
    @JsonProperty("DownloadUrl")
    private String downLoadUrl;

    /**
     * 版本升级描述
     */
    @JsonProperty("Description")
    private String description;

    /**
     * 添加时间
     */
    @JsonProperty("AddTime")
    private String addTime;

    /**
     * Version, downLoadUrl and description start as "", so their getters return non-null values
     * until a setter or JSON supplies null; addTime gets no default and stays null, and the
     * booleans and the ints start as false and 0.
     */
    public VersionInfo()
    {
        this.downLoadUrl="";

        this.version="";
        this.description="";
    }


    public int getId()
    {
        return this.id;
    }
    public void setId(int value)
    {
        this.id = value;
    }

    /**
     * The boolean readers use the get prefix, getIsGuide and getIsNewVersion, rather than is.
     */
    public boolean getIsGuide()
    {
        return this.isGuide;
    }
    public void setIsGuide(boolean p_IsGuide)
    {
        this.isGuide = p_IsGuide;
    }

    public int getUpdateType()
    {
        return this.updateType;
    }
    public void setUpdateType(int p_UpdateType)
    {
        this.updateType = p_UpdateType;
    }

    public String getVersion()
    {
        return this.version;
    }
    public void setVersion(String value)
    {
        this.version = value;
    }


    public boolean getIsNewVersion()
    {
        return this.isNewVersion;
    }
    public void setIsNewVersion(boolean p_IsNewVersion)
    {
        this.isNewVersion = p_IsNewVersion;
    }


    public String getDownLoadUrl()
    {
        return this.downLoadUrl;
    }
    /**
     * The writer for downLoadUrl is named setDownLoadUrll, and its JSON key DownloadUrl differs in
     * case from the field name; callers must use the names exactly as written.
     */
    public void setDownLoadUrll(String p_DownLoadUrl)
    {
        this.downLoadUrl = p_DownLoadUrl;
    }

    public String getDescription()
    {
        return this.description;
    }
    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getAddTime()
    {
        return this.addTime;
    }
    /**
     * The writer for addTime is named seAddTime.
     */
    public void seAddTime(String p_AddTime)
    {
        this.addTime = p_AddTime;
    }

}
