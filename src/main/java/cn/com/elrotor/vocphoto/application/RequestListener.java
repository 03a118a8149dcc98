/*
 * Callback for a request: onStart when it begins, then onComplete with its typed ResponseBean.
 */
package cn.com.elrotor.vocphoto.application;

public abstract class RequestListener<T extends ResponseBean> {
    /**
     * 请求开始.
     */
    public abstract void onStart();

    /**
     * 请求完成.
     */
    public abstract void onComplete(T response);
}
