/*
 * Looks up a version's push task rows to pick the task that the withdraw service rolls back.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SeeAttDataHelper {
    private static final SeeAttDataHelper INSTANCE = new SeeAttDataHelper();

    public static SeeAttDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 版本最近一次推送任务的id，没有推送任务时为null
     */
    public Long getTaskIdByVersion(String version) {
        // Only taskid is selected. A task has one row per period entry, and the largest id wins,
        // so ids 5, 9, 9 give 9.
        return Arrays.stream(new HRBaseServiceHelper("wtis_payattpushtask")
                        .query("taskid", new QFilter("version", "=", version).toArray()))
                .map(dy -> dy.getLong("taskid")).max(Long::compare).orElse(null);
    }
}
