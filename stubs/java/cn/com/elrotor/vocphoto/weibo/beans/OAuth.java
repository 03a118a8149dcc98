/*
 * Stand-in for the share SDK's sign-in bean: sign-in is not rebuilt, so it carries nothing.
 */
package cn.com.elrotor.vocphoto.weibo.beans;

import java.io.Serializable;

public class OAuth implements Serializable {
	private static final long serialVersionUID = 1L;
}
