/*
 * Stand-in for the share SDK's OAuth 2 bean: sign-in is not rebuilt, so it carries nothing.
 */
package cn.com.elrotor.vocphoto.weibo.oauthv2;

import cn.com.elrotor.vocphoto.weibo.beans.OAuth;

public class OAuthV2 extends OAuth {
	private static final long serialVersionUID = 1L;
}
