/*
 * Stand-in for the share SDK's client holder: a small working replacement written for this app
 * from its calls, not the SDK's code. Its shared client does the app's RequestAPI calls with
 * Apache httpclient; after shutdownConnection the next call opens a new connection.
 */
package cn.com.elrotor.vocphoto.weibo.oauthv2;

import cn.com.elrotor.vocphoto.weibo.api.RequestAPI;
import cn.com.elrotor.vocphoto.weibo.beans.OAuth;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class OAuthV2Client {

	private static final QHttpClient Q_HTTP_CLIENT = new QHttpClient();

	public static RequestAPI getQHttpClient() {
		return Q_HTTP_CLIENT;
	}

	static class QHttpClient implements RequestAPI {

		private DefaultHttpClient httpClient;

		private synchronized String execute(HttpUriRequest request) throws IOException {
			if (httpClient == null) {
				httpClient = new DefaultHttpClient();
			}
			return httpClient.execute(request, response -> EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
		}

		@Override
		public String getResource(String url, List<NameValuePair> params, OAuth oAuth) throws Exception {
			return execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, StandardCharsets.UTF_8)));
		}

		@Override
		public String postContent(String url, List<NameValuePair> params, OAuth oauth) throws Exception {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
			return execute(post);
		}

		@Override
		public String postFile(String url, List<NameValuePair> params, List<NameValuePair> files, OAuth oauth) throws Exception {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
			for (NameValuePair param : params) {
				builder.addTextBody(param.getName(), param.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
			}
			for (NameValuePair file : files) {
				builder.addBinaryBody(file.getName(), new File(file.getValue()));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());
			return execute(post);
		}

		@Override
		public synchronized void shutdownConnection() {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		}
	}
}
