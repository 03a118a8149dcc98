/*
 * Sends the four statistics reports as URL-encoded form POSTs. Each builds its field list starting
 * with OpenUDID and app_id, executes it with a new DefaultHttpClient, and returns a string. The
 * string is the response body on HTTP 200, the status line text otherwise, or "error" on any
 * exception. The async tasks treat only "ok" as success, so every other result leads to a retry
 * count. Each call blocks, so the tasks run it from doInBackground.
 */
package cn.com.elrotor.vocphoto.statistical;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PostInfo  {

	Context mContext;

	public PostInfo(Context context) {
		this.mContext = context;
	}

	/**
	 * Its first log call is not gated by DEBUG, unlike the other three methods.
	 */
	public String postFirstOpenData(String resolution) {
		Log.e("PostInfo", "go postFirstOpenData:" + GetPhotoInfo.getDeviceId());
		String destUrl = PreferenceUtils.INSTALL_URL;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OpenUDID", GetPhotoInfo
				.getDeviceId()));
		params.add(new BasicNameValuePair("app_id", PreferenceUtils.APP_ID));
		params.add(new BasicNameValuePair("phone", GetPhotoInfo.getTypePhone()));
		params.add(new BasicNameValuePair("resolution", resolution));
		params.add(new BasicNameValuePair("os_version", GetPhotoInfo
				.getPhoneVersion()));
		// The channel id is fixed at "0".
		params.add(new BasicNameValuePair("channel_id", "0"));
		String result = null;

		try {
			// UTF-8 is set explicitly so non-ASCII values such as the network label "其他" encode
			// consistently.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// Only 200 reads the body. Any other code returns the status line, for example
			// "HTTP/1.1 404 Not Found", which never equals "ok".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo getEntity", result);

			} else {
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo Error Response", httpResponse
							.getStatusLine().toString());
				result = httpResponse.getStatusLine().toString();
			}

		} catch (Exception e) {
			// Any failure while encoding, connecting or reading ends here, and the caller counts
			// the report as unsent.
			result = "error";
			System.out.println("error occurs");
		}
		return result;
	}

	public String postOpenData() {

		if (PreferenceUtils.DEBUG)
			Log.e("PostInfo", "go postOpenData:" + GetPhotoInfo.getDeviceId());
		String destUrl = PreferenceUtils.OPEN_URL;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OpenUDID", GetPhotoInfo
				.getDeviceId()));
		params.add(new BasicNameValuePair("app_id", PreferenceUtils.APP_ID));
		// These two getters read the context and telephony manager that a GetPhotoInfo constructor
		// stored.
		params.add(new BasicNameValuePair("network", GetPhotoInfo
				.getNetWorkType()));
		params.add(new BasicNameValuePair("carriers", GetPhotoInfo
				.getOperator()));

		String result = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo getEntity", result);

			} else {
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo Error Response", httpResponse
							.getStatusLine().toString());
				result = httpResponse.getStatusLine().toString();
			}

		} catch (Exception e) {
			result = "error";
			System.out.println("error occurs");
		}
		return result;

	}

	/**
	 * userId is sent as given. The two ints are turned into strings by concatenation, so 42
	 * becomes "42".
	 */
	public String postOpenPageData(int contentId, int cateId, String userId) {

		if (PreferenceUtils.DEBUG)
			Log.e("PostInfo",
					"go postOpenPageData:" + GetPhotoInfo.getDeviceId());
		String destUrl = PreferenceUtils.ACTION_URL;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OpenUDID", GetPhotoInfo
				.getDeviceId()));
		params.add(new BasicNameValuePair("app_id", PreferenceUtils.APP_ID));
		params.add(new BasicNameValuePair("content_id", contentId + ""));
		params.add(new BasicNameValuePair("cate_id", cateId + ""));
		params.add(new BasicNameValuePair("user_id", userId));

		String result = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo getEntity", result);

			} else {
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo Error Response", httpResponse
							.getStatusLine().toString());
				result = httpResponse.getStatusLine().toString();
			}

		} catch (Exception e) {
			result = "error";
			System.out.println("error occurs");
		}
		return result;
	}

	/**
	 * Carries only the two common fields, OpenUDID and app_id.
	 */
	public String postCloseData() {

		if (PreferenceUtils.DEBUG)
			Log.e("PostInfo", "go postCloseData:" + GetPhotoInfo.getDeviceId());
		String destUrl = PreferenceUtils.CLOSE_URL;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OpenUDID", GetPhotoInfo
				.getDeviceId()));
		params.add(new BasicNameValuePair("app_id", PreferenceUtils.APP_ID));
		String result = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo getEntity", result);

			} else {
				if (PreferenceUtils.DEBUG)
					Log.e("PostInfo Error Response", httpResponse
							.getStatusLine().toString());
				result = httpResponse.getStatusLine().toString();
			}

		} catch (Exception e) {
			result = "error";
			System.out.println("error occurs");
		}
		return result;

	}

}
