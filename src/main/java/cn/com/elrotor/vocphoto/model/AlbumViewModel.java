/*
 * Album entry built from five strings in one constructor call and never changed afterwards; of
 * these, only tid and tabsubitem can be read back through getters.
 */
package cn.com.elrotor.vocphoto.model;

public class AlbumViewModel {
	private String fid;
	private String subject;
	private String tid;
	private String albumimgurl;
	private String tabsubitem;

	public AlbumViewModel(String fid, String subject, String tid,
			String albumimgurl, String tabsubitem) {
		this.fid = fid;
		this.subject = subject;
		this.tid = tid;
		this.albumimgurl = albumimgurl;
		this.tabsubitem = tabsubitem;
	}

	public String getTid() {
		return tid;
	}

	public String getTabsubitem() {
		return tabsubitem;
	}
}
