/*
 * Reads a single field from a JSON reply string, returning a fallback value instead of throwing
 * when the text does not parse or the field is absent.
 */
package com.alnodex.rzsrmyy.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 获取返回消息类型，解析失败返回null
	 */
    public static String getResultType(String json) {
        String type = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
	 * 获取返回码（result字段）
	 * -3：返回消息异常
	 */
    public static int getResultCode(String json) {
        int code = -3;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing result key or a value that cannot be read as an int throws here, which
            // leaves code at -3.
            code = jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }
}
