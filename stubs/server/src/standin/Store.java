// Part of the stand-in for the hospital's API server (see StandInServer): the state it keeps, loaded
// from the seed data file, and the images it serves.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class Store {
    private final JSONObject data;
    private final Map<String, byte[]> uploads = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            data = JSON.parseObject(new String(StandInServer.readAll(in), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("seed data", e);
        }
    }

    /** A list of the seed data, such as "ads"; the same list on every call, so changes stay. */
    JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** One more than the largest numeric id of the list. */
    String nextId(String name) {
        long max = 0;
        for (Object item : list(name)) {
            max = Math.max(max, Long.parseLong(((JSONObject) item).getString("id")));
        }
        return String.valueOf(max + 1);
    }

    /** The items of a list whose field equals the value. */
    JSONArray where(String name, String field, String value) {
        JSONArray found = new JSONArray();
        for (Object item : list(name)) {
            if (value != null && value.equals(((JSONObject) item).getString(field))) {
                found.add(item);
            }
        }
        return found;
    }

    JSONObject find(String name, String field, String value) {
        JSONArray found = where(name, field, value);
        return found.isEmpty() ? null : found.getJSONObject(0);
    }

    /** Keeps an uploaded picture and answers the path it is served at. */
    String upload(byte[] bytes, String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String path = "/uploads/" + (uploads.size() + 1) + (dot < 0 ? ".jpg" : fileName.substring(dot));
        uploads.put(path, bytes);
        return path;
    }

    /** A patient typed into a submission form joins the user's patients. */
    void addPatient(String userid, String name, Request request) {
        JSONObject patient = new JSONObject(true);
        patient.put("id", nextId("patients"));
        patient.put("userid", userid);
        UserRoutes.fillPatient(patient, request);
        patient.put("name", name);
        list("patients").add(patient);
    }

    boolean isHospital(String id) {
        return find("hospitals", "id", id) != null;
    }

    /** An uploaded image, or one of the seed images under /images/. */
    byte[] image(String path) {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        try (InputStream in = Store.class.getResourceAsStream("/standin" + path)) {
            return in == null ? null : StandInServer.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : "image/jpeg";
    }
}
