/*
 * Turns a version's unpushed or failed attendance data info rows into one new push task. The rows
 * of wtis_payattdatainfo are grouped into one task detail per attendance file and one push task
 * row per period entry, and all of them share one generated task id. Every info row, detail and
 * push task is marked pushing (ONE) and saved. A version with no such rows gets a failed response
 * with no task id, and nothing is written.
 */
package kd.wtc.wtis.business.attdata.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.entity.AttPushAndValidResp;

public class AttDataPushServiceImpl implements IAttDataPushService {

    @Override
    public AttPushAndValidResp dispatch(String version, String pushType) {
        HRBaseServiceHelper infoHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
        // Only not-pushed (ZERO) and failed (THREE) rows are selected. Rows that are pushing,
        // integrated or ignored are left out, so a failed file can be pushed again.
        QFilter filter = new QFilter("version", "=", version).and("integrstatus", "in",
                Lists.newArrayList(AttDataIntegrateConstants.INTEGRATESTATU_ZERO,
                        AttDataIntegrateConstants.INTEGRATESTATU_THREE));
        DynamicObject[] infos = infoHelper.query(filter.toArray());
        if (infos.length == 0) {
            return new AttPushAndValidResp(false, "no attendance data to push for version " + version, null);
        }
        // This one id is shared by every detail and push task created in this call, and it is
        // returned as the response's task id.
        long taskId = ID.genLongId();
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        HRBaseServiceHelper pushTaskHelper = new HRBaseServiceHelper("wtis_payattpushtask");
        Map<Long, DynamicObject> details = new HashMap<>();
        Map<Long, DynamicObject> pushTasks = new HashMap<>();
        for (DynamicObject info : infos) {
            // The detail is keyed by the info's file id. Two rows of the same file, for example
            // items 21 and 22 of file 1001, therefore share one detail and its one generated id.
            DynamicObject detail = details.computeIfAbsent(info.getLong("attfilebase"), fileId -> {
                DynamicObject dy = detailHelper.generateEmptyDynamicObject();
                dy.set("id", ID.genLongId());
                dy.set("taskid", taskId);
                dy.set("attfileboid", fileId);
                dy.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ONE);
                return dy;
            });
            // The withdraw service later finds these info rows through this taskdetail link.
            info.set("taskdetail", detail.getLong("id"));
            info.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ONE);
            // A push task row is keyed by period entry. Files in the same period entry share one
            // row, which stores pushType exactly as it was passed.
            pushTasks.computeIfAbsent(info.getLong("attperiodentry"), periodEntryId -> {
                DynamicObject dy = pushTaskHelper.generateEmptyDynamicObject();
                dy.set("taskid", taskId);
                dy.set("version", version);
                dy.set("attperiodentry", periodEntryId);
                dy.set("pushtype", pushType);
                dy.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ONE);
                return dy;
            });
        }
        detailHelper.save(details.values().toArray(new DynamicObject[0]));
        infoHelper.save(infos);
        pushTaskHelper.save(pushTasks.values().toArray(new DynamicObject[0]));
        return new AttPushAndValidResp(true, null, taskId);
    }
}
