/*
 * Wraps an xUtils HttpUtils client so callers can send a form POST or a single-file upload and get
 * the outcome through an OnResponseListener. Both methods map the library callbacks the same way.
 * Start is forwarded. A 200 status, or a cached result with status 0, goes to onSuccess with the
 * response text. Any other status goes to onFailed with that status and its reason phrase, and a
 * transport failure goes to onFailed with the exception code. A null listener is allowed, since
 * every forwarding step checks for it.
 */
package com.alnodex.rzsrmyy.interfacz;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class HttpHelper {
	private static final String TAG = "HttpHelper";
	private HttpUtils mHttpUtils = new HttpUtils();

	/**
	 * The timeout is 8000 milliseconds and applies to every request this instance sends.
	 */
	public HttpHelper() {
		// 设置超时时间
		mHttpUtils.configTimeout(8000);
	}

	public void post(String url, Map<String, String> paramsMap,
			final OnResponseListener onResponseListener) {

		RequestParams params = new RequestParams();
		Set<String> keySet = paramsMap.keySet();
		for (String key : keySet) {
			// Each map entry becomes one body field; a null paramsMap throws here, before any
			// request starts.
			params.addBodyParameter(key, paramsMap.get(key));
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (onResponseListener != null) {
							onResponseListener.onStart();
						}
					}

					@Override
					public void onFailure(HttpException ex, String error) {
						Log.e(TAG, error);
						if (onResponseListener != null) {
							// For exception code 0, the library message is replaced with a fixed
							// text asking the user to check their network settings. The original
							// message has already been logged.
							if (ex.getExceptionCode() == 0) {
								error = "联网异常，请检查您的网络设置";
							}
							onResponseListener.onFailed(ex.getExceptionCode(),
									error);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.statusCode == 200
								|| (info.statusCode == 0 && info
										.resultFormCache)) {
							if (onResponseListener != null) {
								onResponseListener.onSuccess(info.result);
							}
						} else {
							if (onResponseListener != null) {
								onResponseListener.onFailed(info.statusCode,
										info.reasonPhrase);
							}
						}
					}
				});
	}
	
	
	public void upload(String url,File file,final OnResponseListener onResponseListener) {
		RequestParams params = new RequestParams();
		// The server receives the file under the field name "case"; changing it breaks both upload
		// calls in DataInterface.
		params.addBodyParameter("case", file);
		
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				if (onResponseListener != null) {
					onResponseListener.onStart();
				}
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				//上传进度
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (info.statusCode == 200
						|| (info.statusCode == 0 && info
								.resultFormCache)) {
					if (onResponseListener != null) {
						onResponseListener.onSuccess(info.result);
					}
				} else {
					if (onResponseListener != null) {
						onResponseListener.onFailed(info.statusCode,
								info.reasonPhrase);
					}
				}
			}

			@Override
			public void onFailure(HttpException ex, String error) {
				Log.e(TAG, error);
				if (onResponseListener != null) {
					// Same code-0 substitution as in post, so both methods report network failures
					// with identical text.
					if (ex.getExceptionCode() == 0) {
						error = "联网异常，请检查您的网络设置";
					}
					onResponseListener.onFailed(ex.getExceptionCode(),
							error);
				}
			}
		});
	}
}
