/*
 * Declares the HTTP operations the weibo code performs with OAuth credentials: fetching a
 * resource, posting form parameters, posting with file parts, and releasing the underlying
 * connection.
 */
package cn.com.elrotor.vocphoto.weibo.api;

import java.util.List;

import org.apache.http.NameValuePair;

import cn.com.elrotor.vocphoto.weibo.beans.OAuth;

public interface RequestAPI
{

	String getResource(String str, List<NameValuePair> params,
			OAuth oAuth) throws Exception;

	String postContent(String url, List<NameValuePair> params,
			OAuth oauth) throws Exception;

	void shutdownConnection();

	/**
	 * File parts are passed as their own name-value list, separate from the ordinary form params.
	 */
	String postFile(String url, List<NameValuePair> params,
			List<NameValuePair> files, OAuth oauth) throws Exception;

}
