// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: sends a request with
// HttpURLConnection on a worker thread and reports onStart, then onSuccess or onFailure, on the
// main Looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the whole reply body as UTF-8 text, taking it from the error stream when the status is 400
 * or more, and hands it to the callback as a ResponseInfo. send returns nothing, unlike xUtils,
 * whose send returns an HttpHandler that can cancel the request; it also takes only String
 * callbacks.
 */
public class HttpUtils {
    private int timeout = 15000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable outcome;
                try {
                    final ResponseInfo<String> info = execute(method, url, params);
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            if (info.statusCode < 300) {
                                callBack.onSuccess(info);
                            } else {
                                callBack.onFailure(new HttpException(info.statusCode, info.reasonPhrase, null),
                                        info.reasonPhrase);
                            }
                        }
                    };
                } catch (final Exception e) {
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(0, String.valueOf(e), e), String.valueOf(e));
                        }
                    };
                }
                main.post(outcome);
            }
        }, "HttpUtils").start();
    }

    private ResponseInfo<String> execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method.name());
            if (params != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", params.getContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    params.writeTo(out);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new ResponseInfo<>(status, connection.getResponseMessage(), body.toString("UTF-8"), false);
        } finally {
            connection.disconnect();
        }
    }
}
