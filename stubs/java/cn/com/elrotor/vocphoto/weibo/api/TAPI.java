/*
 * Stand-in for the share SDK's posting API: a small working replacement written for this app from
 * its calls, not the SDK's code. addPic posts the text and the picture to the share stand-in.
 */
package cn.com.elrotor.vocphoto.weibo.api;

import cn.com.elrotor.vocphoto.weibo.beans.OAuth;
import cn.com.elrotor.vocphoto.weibo.oauthv2.OAuthV2Client;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TAPI {

	private static final String T_ADD_PIC_URL = "http://share.example/api/t/add_pic";

	private final RequestAPI requestAPI = OAuthV2Client.getQHttpClient();
	private final String apiVersion;

	public TAPI(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String addPic(OAuth oAuth, String format, String content, String clientip,
			String picpath) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientip", clientip));
		params.add(new BasicNameValuePair("version", apiVersion));
		List<NameValuePair> files = new ArrayList<NameValuePair>();
		files.add(new BasicNameValuePair("pic", picpath));
		return requestAPI.postFile(T_ADD_PIC_URL, params, files, oAuth);
	}

	public void shutdownConnection() {
		requestAPI.shutdownConnection();
	}
}
