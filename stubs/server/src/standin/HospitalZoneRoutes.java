// Part of the stand-in for the hospital's API server (see StandInServer): the /hospitalZone paths
// (banner ads, articles, service guide, service terms, hospital overview) and the push messages of
// /user/appPushMessageList and /user/appPushMessageDetail.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HospitalZoneRoutes {

    static void register(StandInServer server) {
        // The banner ads of a hospital; office_id is the hospital's id.
        server.route("/hospitalZone/rollChart", request -> server.store.isHospital(request.param("office_id"))
                ? StandInServer.reply(1, server.store.where("ads", "hospital_id", request.param("office_id")))
                : StandInServer.reply(0, "没有该医院的数据"));

        // Article lists, a page at a time: the hospital's own articles, all its doctors' articles,
        // and the articles of one doctor (ysqid).
        server.route("/hospitalZone/hArticle", request -> server.store.isHospital(request.param("hid"))
                ? StandInServer.page(fields(server.store.where("hospital_articles", "hospital_id", request.param("hid")),
                        "id", "title", "time"), request)
                : StandInServer.reply(0, "没有该医院的数据"));
        server.route("/hospitalZone/dArticle", request -> server.store.isHospital(request.param("hid"))
                ? StandInServer.page(fields(server.store.where("doctor_articles", "hospital_id", request.param("hid")),
                        "id", "title", "time"), request)
                : StandInServer.reply(0, "没有该医院的数据"));
        server.route("/hospitalZone/doctorArticle", request -> StandInServer.page(
                fields(server.store.where("doctor_articles", "doctor_id", request.param("ysqid")), "id", "title", "time"),
                request));
        // One article in full: aid of a hospital article (type 1) or of a doctor article (type 2).
        server.route("/hospitalZone/articleDetail", request -> {
            String list = "2".equals(request.param("type")) ? "doctor_articles" : "hospital_articles";
            JSONObject article = server.store.find(list, "id", request.param("aid"));
            return article == null ? StandInServer.reply(0, "文章不存在")
                    : StandInServer.reply(1, fields(article, "id", "title", "content", "time"));
        });

        server.route("/hospitalZone/serviceGuide", request -> server.store.isHospital(request.param("hid"))
                ? StandInServer.reply(1, fields(server.store.where("service_guides", "hospital_id", request.param("hid")),
                        "id", "title"))
                : StandInServer.reply(0, "没有该医院的数据"));
        server.route("/hospitalZone/serviceGuideDetail", request -> {
            JSONObject guide = server.store.find("service_guides", "id", request.param("id"));
            return guide == null ? StandInServer.reply(0, "没有该指南")
                    : StandInServer.reply(1, fields(guide, "title", "content"));
        });
        // The terms the user agrees to when asking a doctor; the app sends no parameters.
        server.route("/hospitalZone/serviceClause", request ->
                StandInServer.reply(1, fields(server.store.list("service_terms").getJSONObject(0), "content")));
        // The overview is an HTML text, its images under the server's own paths.
        server.route("/hospitalZone/hospitalOverview", request -> {
            JSONObject overview = server.store.find("hospital_overviews", "hospital_id", request.param("hid"));
            return overview == null ? StandInServer.reply(0, "没有该医院的数据")
                    : StandInServer.reply(1, overview.getString("content"));
        });

        // The messages a hospital (relation_id) pushed, of one type; the list comes nested in info.
        server.route("/user/appPushMessageList", request -> {
            if (!server.store.isHospital(request.param("relation_id"))) {
                return StandInServer.reply(0, "没有该医院的数据");
            }
            JSONArray messages = new JSONArray();
            for (Object message : server.store.where("messages", "relation_id", request.param("relation_id"))) {
                if (((JSONObject) message).getString("type").equals(request.param("type"))) {
                    messages.add(fields((JSONObject) message, "id", "title", "content", "time"));
                }
            }
            JSONObject list = StandInServer.reply(1, messages);
            list.put("all_num", messages.size());
            return StandInServer.reply(1, list);
        });
        // One message, as a list of one.
        server.route("/user/appPushMessageDetail", request -> {
            JSONObject message = server.store.find("messages", "id", request.param("id"));
            if (message == null) {
                return StandInServer.reply(0, "没有该消息");
            }
            JSONArray found = new JSONArray();
            found.add(fields(message, "id", "title", "content", "time"));
            return StandInServer.reply(1, found);
        });
    }

    /** The item with only the named fields, as the app's entity for it has them. */
    static JSONObject fields(JSONObject item, String... names) {
        JSONObject copy = new JSONObject(true);
        for (String name : names) {
            copy.put(name, item.get(name));
        }
        return copy;
    }

    static JSONArray fields(JSONArray items, String... names) {
        JSONArray copies = new JSONArray();
        for (Object item : items) {
            copies.add(fields((JSONObject) item, names));
        }
        return copies;
    }
}
