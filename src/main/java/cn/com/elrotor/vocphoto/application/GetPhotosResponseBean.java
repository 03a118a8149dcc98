/*
 * Wraps a photo-list response string, handing it unchanged to ResponseBean's constructor.
 */
package cn.com.elrotor.vocphoto.application;

public class GetPhotosResponseBean extends ResponseBean {

	public GetPhotosResponseBean(String response) {
		super(response);
	}
}
