/*
 * Image entry whose four strings are fixed in the constructor; the constructor's subject argument
 * is what getDesc later returns.
 */
package cn.com.elrotor.vocphoto.model;

public class ImageModel {
	private String desc;
	private String tid;
	private String author;
	private String url;

	public ImageModel(String subject, String tid, String author, String url) {
		this.desc = subject;
		this.tid = tid;
		this.author = author;
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public String getTid() {
		return tid;
	}

	public String getAuthor() {
		return author;
	}

	public String getUrl() {
		return url;
	}
}
