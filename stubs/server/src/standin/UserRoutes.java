// Part of the stand-in for the hospital's API server (see StandInServer): the /user paths for the
// account, with passwords kept as the MD5 hex that the app sends.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

/**
 * Registers the account and patient endpoints as routes that read and change the users and
 * patients lists of the server's store, and every route answers with a result code and an info
 * message or object. getPhoneCode puts a six-digit code in the server's sentCodes map. regist and
 * forgetPassword take that code through useCode, so each code works only once. Passwords are
 * stored lowercased and compared ignoring case, and profile strips the password from anything sent
 * back about a user.
 */
class UserRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer server) {
        // Makes a 6-digit code and "sends" it: the SMS gateway is not rebuilt, the code is printed.
        // The reply holds no trace of it: registering and resetting a password send it back.
        server.route("/user/getPhoneCode", request -> {
            String phone = request.param("phone");
            if ("1".equals(request.param("type")) && server.store.find("users", "name", phone) != null) {
                return StandInServer.reply(0, "该手机号已注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            server.sentCodes.put(phone, code);
            System.out.println("SMS " + phone + ": " + code);
            return StandInServer.reply(1, "验证码已发送");
        });
        server.route("/user/regist", request -> {
            String phone = request.param("phone");
            if (server.store.find("users", "name", phone) != null) {
                return StandInServer.reply(-2, "手机号已注册");
            }
            if (!server.useCode(phone, request.param("code"))) {
                return StandInServer.reply(-4, "验证码有误");
            }
            JSONObject user = new JSONObject(true);
            user.put("id", server.store.nextId("users"));
            user.put("name", phone);
            user.put("password", request.param("password").toLowerCase());
            user.put("user_name", "");
            user.put("sex", 1);
            user.put("birth", "");
            user.put("code_id", "");
            user.put("head", "");
            user.put("dot", 0);
            server.store.list("users").add(user);
            return StandInServer.reply(1, profile(user));
        });
        server.route("/user/login", request -> {
            JSONObject user = server.store.find("users", "name", request.param("loginName"));
            if (user == null) {
                return StandInServer.reply(-1, "帐号错误");
            }
            if (!user.getString("password").equalsIgnoreCase(request.param("password"))) {
                return StandInServer.reply(-2, "密码错误");
            }
            return StandInServer.reply(1, profile(user));
        });
        server.route("/user/forgetPassword", request -> {
            JSONObject user = server.store.find("users", "name", request.param("phone"));
            if (user == null) {
                return StandInServer.reply(-2, "手机号不存在");
            }
            if (!server.useCode(request.param("phone"), request.param("code"))) {
                return StandInServer.reply(-3, "验证码有误");
            }
            user.put("password", request.param("password").toLowerCase());
            return StandInServer.reply(1, "密码设置成功");
        });
        server.route("/user/checkPassword", request -> {
            JSONObject user = server.store.find("users", "id", request.param("userid"));
            return user != null && user.getString("password").equalsIgnoreCase(request.param("oldpass"))
                    ? StandInServer.reply(1, "原密码正确") : StandInServer.reply(-1, "原密码有误");
        });
        server.route("/user/editPassword", request -> {
            JSONObject user = server.store.find("users", "id", request.param("userid"));
            if (user == null || !user.getString("password").equalsIgnoreCase(request.param("oldpass"))) {
                return StandInServer.reply(-1, "原密码有误");
            }
            user.put("password", request.param("newpass").toLowerCase());
            return StandInServer.reply(1, "密码修改成功");
        });
        server.route("/user/getUserInfo", request -> {
            JSONObject user = server.store.find("users", "id", request.param("userid"));
            return user == null ? StandInServer.reply(-1, "用户不存在") : StandInServer.reply(1, profile(user));
        });
    }

    /** The patients of a user: add, edit, list; and the user's own profile. */
    static void registerRecords(StandInServer server) {
        server.route("/user/suppleData", request -> {
            JSONObject user = server.store.find("users", "id", request.param("userid"));
            if (user == null) {
                return StandInServer.reply(0, "用户不存在");
            }
            user.put("user_name", request.param("name"));
            user.put("sex", request.intParam("sex", 1));
            user.put("birth", request.param("age_1") + request.param("age_2"));
            user.put("phone", request.param("phone"));
            user.put("code_id", request.param("code_id"));
            return StandInServer.reply(1, "完善资料成功");
        });
        server.route("/user/patientList", request ->
                StandInServer.reply(1, server.store.where("patients", "userid", request.param("userid"))));
        server.route("/user/patientAdd", request -> {
            JSONObject patient = new JSONObject(true);
            patient.put("id", server.store.nextId("patients"));
            patient.put("userid", request.param("userid"));
            server.store.list("patients").add(fillPatient(patient, request));
            return StandInServer.reply(1, patient.getString("id"));
        });
        server.route("/user/patientEdit", request -> {
            JSONObject patient = server.store.find("patients", "id", request.param("id"));
            if (patient == null) {
                return StandInServer.reply(0, "就诊人不存在");
            }
            fillPatient(patient, request);
            return StandInServer.reply(1, patient.getString("id"));
        });
    }

    /** A patient's fields as the patient screens send them; age is the number and its unit. */
    static JSONObject fillPatient(JSONObject patient, Request request) {
        patient.put("name", request.param("name"));
        patient.put("sex", request.intParam("sex", 1));
        patient.put("phone", request.param("phone"));
        patient.put("age", request.param("age_1") + request.param("age_2"));
        patient.put("code_id", request.param("code_id"));
        return patient;
    }

    /** The user as the app sees it: everything but the password. */
    static JSONObject profile(JSONObject user) {
        JSONObject profile = new JSONObject(true);
        profile.putAll(user);
        profile.remove("password");
        return profile;
    }
}
