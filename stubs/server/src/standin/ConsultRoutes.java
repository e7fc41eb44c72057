// Part of the stand-in for the hospital's API server (see StandInServer): the /consult paths for the
// user's questions, their pictures and the conversation with the doctors; a doctor's answered
// questions, check-ins with a doctor and the patients' experiences with the doctors.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ConsultRoutes {

    static void register(StandInServer server) {
        // A picture of a consultation, sent in the multipart field "case"; the reply is its path.
        server.route("/consult/uploads", server.pictureUpload);
        // A question to the hospital (doctor_id "") or to a doctor; a new patient joins the user's.
        server.route("/consult/consultToDoctor", request -> {
            JSONObject question = new JSONObject(true);
            question.put("id", server.store.nextId("questions"));
            question.put("userid", request.param("userid"));
            question.put("doctor_id", request.param("doctor_id"));
            question.put("is_old", request.intParam("is_old", 1));
            question.put("user_name", request.param("user_name"));
            question.put("sex", request.intParam("sex", 1));
            question.put("age", request.param("age_1") + request.param("age_2"));
            question.put("phone", request.param("phone"));
            question.put("code_id", request.param("code_id"));
            question.put("problemDescription", request.param("problemDescription"));
            question.put("bangzhu", request.param("bangzhu"));
            question.put("loadimg", request.param("loadimg"));
            question.put("addtime", StandInServer.now());
            server.store.list("questions").add(question);
            if (question.getIntValue("is_old") == 0) {
                server.store.addPatient(request.param("userid"), request.param("user_name"), request);
            }
            return StandInServer.reply(1, question.getString("id"));
        });
        // The user's questions, newest first, with the doctor asked or the first who answered.
        server.route("/consult/viewQuestions", request ->
                StandInServer.page(userQuestions(server.store, request.param("userid")), request));
        server.route("/consult/viewQuestionDetail", request -> {
            JSONObject question = server.store.find("questions", "id", request.param("id"));
            if (question == null) {
                return StandInServer.reply(0, "咨询不存在");
            }
            JSONObject info = new JSONObject(true);
            info.put("sex", question.getString("sex"));
            info.put("addtime", question.getLongValue("addtime"));
            info.put("age", question.getString("age"));
            info.put("bangzhu", question.getString("bangzhu"));
            info.put("problemDescription", question.getString("problemDescription"));
            info.put("person_user_id", question.getString("userid"));
            info.put("loadimg", question.getString("loadimg"));
            JSONArray answers = new JSONArray();
            for (Object item : server.store.where("answers", "question_id", question.getString("id"))) {
                JSONObject entry = (JSONObject) ((JSONObject) item).clone();
                JSONObject doctor = server.store.find("doctors", "doctor_id", entry.getString("doctor_id"));
                if (doctor != null) {
                    JSONObject doctorInfo = new JSONObject(true);
                    doctorInfo.put("head", doctor.getString("head"));
                    doctorInfo.put("doctor_name", doctor.getString("doctor_name"));
                    entry.put("doctor_info", doctorInfo);
                }
                answers.add(entry);
            }
            JSONObject asker = server.store.find("users", "id", question.getString("userid"));
            if (asker != null && !answers.isEmpty()) {
                // The answers are now seen: the asker's new-answer dot goes out.
                asker.put("dot", 0);
            }
            JSONObject detail = new JSONObject(true);
            detail.put("user_mark", 1);
            detail.put("question_info", info);
            detail.put("answer_list", answers);
            return StandInServer.reply(1, detail);
        });
        // A follow-up of the asker, with its pictures; type is the user_mark of the detail.
        server.route("/consult/seekAsk", request -> {
            JSONObject question = server.store.find("questions", "id", request.param("id"));
            if (question == null || !question.getString("userid").equals(request.param("userid"))) {
                return StandInServer.reply(0, "只有提问者可以补充提问");
            }
            JSONObject entry = new JSONObject(true);
            entry.put("question_id", question.getString("id"));
            entry.put("type", request.intParam("type", 1));
            entry.put("content", request.param("content"));
            entry.put("picture", request.param("loadimg"));
            entry.put("time", StandInServer.now());
            server.store.list("answers").add(entry);
            JSONObject reply = StandInServer.reply(1, "补充提问成功");
            reply.put("time", entry.getLongValue("time"));
            return reply;
        });

        // A doctor's answered questions, each with the doctor's first answer, newest question first.
        server.route("/consult/viewConsultFromDoctor", request -> {
            JSONArray items = new JSONArray();
            JSONArray questions = server.store.list("questions");
            for (int i = questions.size() - 1; i >= 0; i--) {
                JSONObject question = questions.getJSONObject(i);
                for (Object item : server.store.where("answers", "question_id", question.getString("id"))) {
                    JSONObject answer = (JSONObject) item;
                    if (request.has("doctor_id") && request.param("doctor_id").equals(answer.getString("doctor_id"))) {
                        JSONObject questionInfo = new JSONObject(true);
                        questionInfo.put("id", question.getString("id"));
                        questionInfo.put("sex", question.getIntValue("sex") == 1 ? "男" : "女");
                        questionInfo.put("age", question.getString("age"));
                        questionInfo.put("title", question.getString("bangzhu"));
                        JSONObject answerInfo = new JSONObject(true);
                        answerInfo.put("content", answer.getString("content"));
                        answerInfo.put("time", answer.getLongValue("time"));
                        JSONObject entry = new JSONObject(true);
                        entry.put("question_info", questionInfo);
                        entry.put("answer_info", answerInfo);
                        items.add(entry);
                        break;
                    }
                }
            }
            return StandInServer.page(items, request);
        });
        // A patient's check-in with a doctor (患者报到); a new patient joins the user's.
        server.route("/consult/report", request -> {
            if (server.store.find("doctors", "doctor_id", request.param("ysqid")) == null) {
                return StandInServer.reply(0, "医生不存在");
            }
            JSONObject report = new JSONObject(true);
            report.put("id", server.store.nextId("reports"));
            for (String field : new String[]{"userid", "ysqid", "yyid", "is_old", "name", "sex", "phone", "code_id",
                    "case_sum", "disease", "clinic_type", "clinic_date", "content", "loadimg"}) {
                report.put(field, request.param(field));
            }
            report.put("age", request.param("age_1") + request.param("age_2"));
            report.put("addtime", StandInServer.now());
            server.store.list("reports").add(report);
            if (request.intParam("is_old", 1) == 0) {
                server.store.addPatient(request.param("userid"), request.param("name"), request);
            }
            return StandInServer.reply(1, "报到提交成功");
        });
        // A doctor's experiences, newest first, a page of them. No user is sent, so isVoted cannot
        // say whether this user voted: it is 0, and commentVote refuses a second vote of a user.
        server.route("/consult/shareList", request -> {
            JSONArray items = new JSONArray();
            JSONArray experiences = server.store.where("experiences", "doctor_id", request.param("doctor_id"));
            experiences.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("time"), ((JSONObject) a).getLongValue("time")));
            for (Object entry : experiences) {
                JSONObject experience = (JSONObject) entry;
                JSONObject item = new JSONObject(true);
                for (String field : new String[]{"id", "name", "time", "content", "good", "bad"}) {
                    item.put(field, experience.get(field));
                }
                item.put("isVoted", 0);
                items.add(item);
            }
            return StandInServer.page(items, request);
        });
        // A vote on an experience: 1 useful (good), 0 not useful (bad); once per user and entry.
        server.route("/consult/commentVote", request -> {
            JSONObject experience = server.store.find("experiences", "id", request.param("cid"));
            if (experience == null) {
                return StandInServer.reply(0, "经验不存在");
            }
            if (request.has("uid")) {
                for (Object item : server.store.where("votes", "cid", request.param("cid"))) {
                    if (request.param("uid").equals(((JSONObject) item).getString("uid"))) {
                        return StandInServer.reply(0, "您已投过票了");
                    }
                }
                JSONObject vote = new JSONObject(true);
                vote.put("uid", request.param("uid"));
                vote.put("cid", request.param("cid"));
                server.store.list("votes").add(vote);
            }
            String count = request.intParam("vote", 0) == 1 ? "good" : "bad";
            experience.put(count, experience.getIntValue(count) + 1);
            return StandInServer.reply(1, "投票成功");
        });
        // An experience shared about a doctor, listed at once; a new patient joins the user's.
        server.route("/consult/doctorShare", request -> {
            if (server.store.find("doctors", "doctor_id", request.param("doctor_id")) == null) {
                return StandInServer.reply(0, "医生不存在");
            }
            JSONObject experience = new JSONObject(true);
            experience.put("id", server.store.nextId("experiences"));
            experience.put("hospital_id", request.param("hid"));
            experience.put("doctor_id", request.param("doctor_id"));
            experience.put("userid", request.param("userid"));
            experience.put("user_name", request.param("user_name"));
            experience.put("name", request.param("name"));
            experience.put("content", request.param("content"));
            experience.put("effect", request.intParam("effect", 0));
            experience.put("pattern", request.intParam("pattern", 0));
            experience.put("manner", request.intParam("manner", 0));
            experience.put("good", 0);
            experience.put("bad", 0);
            experience.put("time", StandInServer.now());
            server.store.list("experiences").add(experience);
            if (request.intParam("is_old", 1) == 0) {
                server.store.addPatient(request.param("userid"), request.param("user_name"), request);
            }
            return StandInServer.reply(1, experience.getString("id"));
        });
    }

    /** The user's questions that a doctor takes part in, newest first; the page is nested in info. */
    static void registerInteract(StandInServer server) {
        server.route("/consult/viewInteractQuestions", request -> {
            JSONArray items = new JSONArray();
            for (Object item : userQuestions(server.store, request.param("userid"))) {
                String doctorId = ((JSONObject) item).getString("doctor_id");
                if (doctorId != null && !doctorId.isEmpty()) {
                    items.add(item);
                }
            }
            return StandInServer.reply(1, StandInServer.page(items, request));
        });
    }

    /** The user's questions as the consultation lists show them, newest first. */
    static JSONArray userQuestions(Store store, String userid) {
        JSONArray items = new JSONArray();
        JSONArray questions = store.where("questions", "userid", userid);
        for (int i = questions.size() - 1; i >= 0; i--) {
            items.add(listItem(store, questions.getJSONObject(i)));
        }
        return items;
    }

    /** A question as the consultation lists show it: isask 1 once a doctor has answered. */
    static JSONObject listItem(Store store, JSONObject question) {
        JSONObject item = new JSONObject(true);
        String doctorId = question.getString("doctor_id");
        int isask = 0;
        for (Object answer : store.where("answers", "question_id", question.getString("id"))) {
            if (((JSONObject) answer).containsKey("doctor_id")) {
                isask = 1;
                if (doctorId == null || doctorId.isEmpty()) {
                    doctorId = ((JSONObject) answer).getString("doctor_id");
                }
            }
        }
        JSONObject doctor = store.find("doctors", "doctor_id", doctorId);
        item.put("id", question.getString("id"));
        item.put("isask", isask);
        item.put("doctor_id", doctorId);
        item.put("doctor_name", doctor == null ? "" : doctor.getString("doctor_name"));
        item.put("head", doctor == null ? "" : doctor.getString("head"));
        item.put("position", doctor == null ? "" : doctor.getString("position"));
        item.put("problemDescription", question.getString("problemDescription"));
        item.put("addtime", question.getLongValue("addtime"));
        item.put("age", question.getString("age"));
        item.put("sex", question.getIntValue("sex"));
        return item;
    }
}
