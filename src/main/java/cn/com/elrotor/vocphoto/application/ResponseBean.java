/*
 * Base response type whose constructor takes a string and keeps nothing.
 */
package cn.com.elrotor.vocphoto.application;

public class ResponseBean {

    public ResponseBean(String response) {
    }
}
