/*
 * Mutable record for one picture of an album, filled through setters. tid, subject and url_large
 * can be read back, while view_count, url_main and url_tiny have only setters.
 */
package cn.com.elrotor.vocphoto.photo;

/**
 * 图集中的一张图片
 */
public class PhotosResult {
	private String tid;
	private int view_count;
	private String subject;
	private String url_main;
	/**
	 * The large URL is what the Gallery loads and what sharing and collecting use.
	 */
	private String url_large;
	private String url_tiny;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUrl_main(String url_main) {
		this.url_main = url_main;
	}

	public String getUrl_large() {
		return url_large;
	}

	public void setUrl_large(String url_large) {
		this.url_large = url_large;
	}

	public void setUrl_tiny(String url_tiny) {
		this.url_tiny = url_tiny;
	}
}
