package com.alnodex.rzsrmyy.interfacz;

/**
 * Callback contract for HttpHelper requests.
 */
public interface OnResponseListener {
	/**
	 * 开始请求
	 */
	public void onStart();

	/**
	 * 请求成功
	 * @param obj
	 */
	public void onSuccess(Object obj);

	/**
	 * 请求失败
	 * @param code
	 * @param errMsg
	 */
	public void onFailed(int code, String errMsg);
}
