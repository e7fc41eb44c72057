// Part of the stand-in for the hospital's API server (see StandInServer): the /appointment paths.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AppointmentRoutes {

    static void register(StandInServer server) {
        // The user's appointments, cancelled ones (status 3) included; the case pictures go out as
        // full addresses on this server's host.
        server.route("/appointment/reserveList", request -> {
            JSONArray list = new JSONArray();
            for (Object item : server.store.where("appointments", "userid", request.param("userid"))) {
                JSONObject appointment = (JSONObject) ((JSONObject) item).clone();
                List<String> cases = new ArrayList<>();
                for (String path : appointment.getString("cases").split("\\|")) {
                    if (!path.isEmpty()) {
                        cases.add("http://" + request.host + path);
                    }
                }
                appointment.put("cases", String.join("|", cases));
                list.add(appointment);
            }
            return StandInServer.reply(1, list);
        });
        server.route("/appointment/reserveCancel", request -> {
            JSONObject appointment = server.store.find("appointments", "id", request.param("id"));
            if (appointment == null || !appointment.getString("userid").equals(request.param("userid"))) {
                return StandInServer.reply(0, "预约不存在");
            }
            appointment.put("status", 3);
            return StandInServer.reply(1, "取消预约成功");
        });
    }
}
