/*
 * Holds one update description as plain strings: version code and name, download URL, description,
 * application name, MD5, and where the downloaded file is to be saved. UpdateParser fills all of
 * these through the setters except the file name and file path, so each getter returns the last
 * value set, or null if none was.
 */
package cn.com.elrotor.vocphoto.update;

/**
 * 升级的主体信息，描述服务器上的版本号和下载路径等。
 */
public class UpdateInfo {
    /**
     * Starts as "0" rather than null, so an UpdateInfo built from a document with no update
     * element still has a version code to read; it is a string, so any numeric comparison has to
     * parse it first.
     */
    private String versionCode = "0";
    private String versionName;
    private String url;
    private String description;
    private String name;
    /**
     * Copied as text from the md5 element; nothing in this class checks its length or format.
     */
    private String md5;
    /**
     * UpdateParser leaves this and filePath null; they only get values through their own setters.
     */
    private String fileName;
    private String filePath;

    /** 获取版本号 */
    public String getVersionCode() {
        return versionCode;
    }

    /** 设置版本号 */
    public void setVersionCode(String verCode) {
        versionCode = verCode;
    }

    /** 获取版本名称 */
    public String getVersionName() {
        return versionName;
    }

    /** 设置版本名称 */
    public void setVersionName(String verName) {
        versionName = verName;
    }

    /** 获取下载路径 */
    public String getUrl() {
        return url;
    }

    /** 设置下载路径 */
    public void setUrl(String url) {
        this.url = url;
    }

    /** 获取介绍 */
    public String getDescription() {
        return description;
    }

    /** 设置介绍 */
    public void setDescription(String description) {
        this.description = description;
    }

    /** 获取应用名称 */
    public String getName() {
        return name;
    }

    /** 设置应用名称 */
    public void setName(String name) {
        this.name = name;
    }

    /** 获取MD5 */
    public String getMD5() {
        return md5;
    }

    /** 设置MD5 */
    public void setMD5(String md5) {
        this.md5 = md5;
    }

    /** 获取保存文件名称 */
    public String getFileName() {
        return fileName;
    }

    /** 设置保存文件名称 */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** 获取保存文件路径 */
    public String getFilePath() {
        return filePath;
    }

    /** 设置保存文件路径 */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
