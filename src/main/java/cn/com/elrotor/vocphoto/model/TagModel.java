/*
 * Mutable tag record in which id, mtag and title have setters and getters, while n has only a
 * getter, so this class itself never assigns it.
 */
package cn.com.elrotor.vocphoto.model;

/**
 * 标签：id 标签ID，mtag 标签名称，title 标题，n 图集数目
 */
public class TagModel {
	private int id;
	private String mtag;
	private String title;
	private String n;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMtag() {
		return mtag;
	}

	public void setMtag(String mtag) {
		this.mtag = mtag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getN() {
		return n;
	}
}
