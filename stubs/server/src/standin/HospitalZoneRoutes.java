// Part of the stand-in for the hospital's API server (see StandInServer): the /hospitalZone paths.
package standin;

class HospitalZoneRoutes {

    static void register(StandInServer server) {
        // The banner ads of a hospital; office_id is the hospital's id.
        server.route("/hospitalZone/rollChart", request -> server.store.isHospital(request.param("office_id"))
                ? StandInServer.reply(1, server.store.where("ads", "hospital_id", request.param("office_id")))
                : StandInServer.reply(0, "没有该医院的数据"));
    }
}
