/*
 * Mutable holder for one cached album's three strings; each field starts null and is set and read
 * separately through its own setter and getter.
 */
package cn.com.elrotor.vocphoto.model;

/**
 * 缓存的图集：albid 图集ID，fid 栏目ID，isrc 封面地址
 */
public class DuitangInfo {
	private String albid;
	private String fid;
	private String isrc;

	public String getAlbid() {
		return albid;
	}

	public void setAlbid(String albid) {
		this.albid = albid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getIsrc() {
		return isrc;
	}

	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}
}
