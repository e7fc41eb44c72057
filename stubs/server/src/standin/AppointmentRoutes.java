// Part of the stand-in for the hospital's API server (see StandInServer): the /appointment paths.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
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
                        cases.add("https://" + request.host + path);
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

        // The doctors, their departments and their weekly clinics; bookings and their pictures.
        server.route("/appointment/departmentNames", request -> {
            JSONArray list = new JSONArray();
            for (Object item : server.store.where("departments", "hospital_id", request.param("hid"))) {
                JSONObject department = new JSONObject(true);
                department.put("office_id", ((JSONObject) item).getString("office_id"));
                department.put("office_name", ((JSONObject) item).getString("office_name"));
                list.add(department);
            }
            return StandInServer.reply(1, list);
        });
        // The hospital's doctors narrowed by department, title and part of the name (absent, bare or
        // empty: no filter), a page of them; a name that no doctor has answers "".
        server.route("/appointment/doctorList", request -> {
            JSONArray doctors = new JSONArray();
            for (Object item : server.store.where("doctors", "hospital_id", request.param("hid"))) {
                JSONObject doctor = (JSONObject) item;
                if ((!request.has("office") || request.param("office").equals(doctor.getString("office_id")))
                        && (!request.has("position") || request.param("position").equals(doctor.getString("position")))
                        && (!request.has("name") || doctor.getString("doctor_name").contains(request.param("name")))) {
                    JSONObject entry = new JSONObject(true);
                    for (String field : DOCTOR_FIELDS) {
                        entry.put(field, doctor.get(field));
                    }
                    doctors.add(entry);
                }
            }
            if (doctors.isEmpty() && request.has("name")) {
                JSONObject reply = StandInServer.reply(1, "");
                reply.put("all_num", 0);
                return reply;
            }
            return StandInServer.page(doctors, request);
        });
        // A doctor's page: introduction, counts of experiences and articles, requirements, and the
        // clinics of the coming seven days, starting today (the seed holds them Monday to Sunday).
        server.route("/appointment/doctorIntroduce", request -> {
            JSONObject doctor = server.store.find("doctors", "doctor_id", request.param("ysqid"));
            if (doctor == null) {
                return StandInServer.reply(0, "医生不存在");
            }
            JSONObject info = new JSONObject(true);
            for (String field : new String[]{"doctor_name", "head", "office_name", "position", "bangzhu", "genius",
                    "introduce", "out_info", "domain", "disease_require", "area_require", "patient_require"}) {
                info.put(field, doctor.get(field));
            }
            JSONObject hospital = server.store.find("hospitals", "id", doctor.getString("hospital_id"));
            info.put("hospital_name", hospital == null ? "" : hospital.getString("name"));
            info.put("share_sum", String.valueOf(server.store.where("experiences", "doctor_id", doctor.getString("doctor_id")).size()));
            info.put("yswz", String.valueOf(server.store.where("doctor_articles", "doctor_id", doctor.getString("doctor_id")).size()));
            info.put("server_time", StandInServer.now());
            JSONArray week = doctor.getJSONArray("visit_time");
            JSONArray slots = new JSONArray();
            LocalDate today = LocalDate.now();
            for (int day = 0; day < 7; day++) {
                LocalDate date = today.plusDays(day);
                int weekday = date.getDayOfWeek().getValue() - 1;
                for (int part = 0; part < 3; part++) {
                    JSONObject slot = (JSONObject) week.getJSONObject(weekday * 3 + part).clone();
                    JSONObject type = server.store.find("visit_types", "type", slot.getString("type"));
                    slot.put("type_name", type == null ? "" : type.getString("type_name"));
                    slot.put("type_price", type == null ? "" : type.getString("type_price"));
                    slot.put("day_name", WEEKDAYS[weekday]);
                    slot.put("time_name1", String.format("%02d-%02d", date.getMonthValue(), date.getDayOfMonth()));
                    slots.add(slot);
                }
            }
            info.put("visit_time", slots);
            return StandInServer.reply(1, info);
        });
        // A case picture of a booking, sent in the multipart field "case"; the reply is its path.
        server.route("/appointment/uploads", server.pictureUpload);
        // A booking, as my appointments list it; no visit date is sent, so its time is the time sent
        // and the part of the day of the slot. A new patient joins the user's.
        server.route("/appointment/submitReserveInfo", request -> {
            JSONObject doctor = server.store.find("doctors", "doctor_id", request.param("doctor_id"));
            if (doctor == null) {
                return StandInServer.reply(0, "医生不存在，预约失败");
            }
            JSONObject hospital = server.store.find("hospitals", "id", request.param("hospital_id"));
            JSONObject type = server.store.find("visit_types", "type", request.param("type"));
            JSONObject appointment = new JSONObject(true);
            appointment.put("id", server.store.nextId("appointments"));
            appointment.put("status", 1);
            appointment.put("order_status", 0);
            appointment.put("userid", request.param("userid"));
            appointment.put("doctor_id", doctor.getString("doctor_id"));
            for (String field : new String[]{"head", "doctor_name", "position", "office_name"}) {
                appointment.put(field, doctor.getString(field));
            }
            appointment.put("hospital_name", hospital == null ? "" : hospital.getString("name"));
            appointment.put("addtime", request.has("time_name2") ? Long.parseLong(request.param("time_name2")) : StandInServer.now());
            appointment.put("duan", DAY_PARTS[Math.max(1, Math.min(3, request.intParam("day_time", 1))) - 1]);
            appointment.put("type", request.intParam("type", 0));
            appointment.put("type_price", type == null ? "" : type.getString("type_price"));
            appointment.put("real_name", request.param("real_name"));
            appointment.put("sex", request.intParam("sex", 1));
            appointment.put("age", request.param("age_1") + request.param("age_2"));
            appointment.put("phone", request.param("phone"));
            appointment.put("code_id", request.param("code_id"));
            appointment.put("content", request.param("content"));
            appointment.put("disease", request.param("disease"));
            appointment.put("lasthospital", request.param("lasthospital"));
            appointment.put("describe", request.param("describe"));
            appointment.put("cases", request.has("imagePath") ? request.param("imagePath") : "");
            server.store.list("appointments").add(appointment);
            if (request.intParam("is_old", 1) == 0) {
                server.store.addPatient(request.param("userid"), request.param("real_name"), request);
            }
            return StandInServer.reply(1, "预约提交成功，请等待医院确认");
        });
    }

    /** The fields of a doctor in the doctor list. */
    private static final String[] DOCTOR_FIELDS = {"doctor_id", "doctor_name", "head", "position", "office_id",
            "office_name", "bangzhu", "genius", "lastLoginTime", "addtime"};
    private static final String[] WEEKDAYS = {"一", "二", "三", "四", "五", "六", "日"};
    private static final String[] DAY_PARTS = {"上午", "下午", "晚上"};
}
