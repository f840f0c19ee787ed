/*
 * Applies integration results reported per attendance file to task detail rows and data info rows.
 * Each setter queries the matching rows, changes integrstatus in memory and appends the rows to a
 * list owned by the caller. Nothing is stored until the caller passes those lists to
 * saveTaskDetail and saveTaskDataInfo. Failed and ignored files also carry a per-file message,
 * which is written to the detail's errmsg.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

public class AttDataIntegrateHelper {
    /**
     * A single shared instance, so its two entity helpers are created once.
     */
    private static final AttDataIntegrateHelper INSTANCE = new AttDataIntegrateHelper();

    private final HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
    private final HRBaseServiceHelper infoHelper = new HRBaseServiceHelper("wtis_payattdatainfo");

    public static AttDataIntegrateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Details are matched by task and file. A null or empty file list changes nothing and adds
     * nothing to detailList.
     */
    public void setRecordState(Long taskId, List<Long> fileIds, String status, List<DynamicObject> detailList) {
        if (WTCCollections.isNotEmpty(fileIds)) {
            setState(detailHelper, new QFilter("taskid", "=", taskId).and("attfileboid", "in", fileIds), status,
                    detailList);
        }
    }

    /**
     * Info rows are matched by version and attfilebase, not by task, so every info row of those
     * files in the version gets the status.
     */
    public void setRecordStateEditiondet(String version, List<Long> fileIds, String status,
            List<DynamicObject> infoList) {
        if (WTCCollections.isNotEmpty(fileIds)) {
            setState(infoHelper, new QFilter("version", "=", version).and("attfilebase", "in", fileIds), status,
                    infoList);
        }
    }

    public void setRecordStateWithId(List<Map<String, Object>> errorInfo, Long taskId,
            List<DynamicObject> detailList, List<DynamicObject> infoList) {
        // Failed files get THREE and their message on the detail. The detail ids then select the
        // info rows linked through taskdetail, which also get THREE.
        List<Long> detailIds = setStateWithMsg(errorInfo, taskId, AttDataIntegrateConstants.INTEGRATESTATU_THREE,
                detailList, "id");
        if (!detailIds.isEmpty()) {
            setState(infoHelper, new QFilter("taskdetail", "in", detailIds),
                    AttDataIntegrateConstants.INTEGRATESTATU_THREE, infoList);
        }
    }

    public void setIgnoredInfoRecordStateWithId(List<Map<String, Object>> ignoredInfo, Long taskId, String version,
            List<DynamicObject> detailList, List<DynamicObject> infoList) {
        // Ignored files get FOUR with their message on the detail. The returned file ids select
        // the version's info rows of those files, which also get FOUR.
        setRecordStateEditiondet(version, setStateWithMsg(ignoredInfo, taskId,
                AttDataIntegrateConstants.INTEGRATESTATU_FOUR, detailList, "attfileboid"),
                AttDataIntegrateConstants.INTEGRATESTATU_FOUR, infoList);
    }

    public void saveTaskDetail(List<DynamicObject> detailList) {
        detailHelper.save(detailList.toArray(new DynamicObject[0]));
    }

    public void saveTaskDataInfo(List<DynamicObject> infoList) {
        infoHelper.save(infoList.toArray(new DynamicObject[0]));
    }

    /**
     * 按 {"fileid", "msg"} 设置任务明细的状态和错误信息，返回变更明细的 key 属性
     */
    private List<Long> setStateWithMsg(List<Map<String, Object>> fileInfo, Long taskId, String status,
            List<DynamicObject> detailList, String key) {
        List<Long> values = new ArrayList<>();
        if (WTCCollections.isNotEmpty(fileInfo)) {
            // A later entry with the same fileid overwrites the earlier message. A fileid that is
            // not a Long, or a msg that is not a String, makes the cast throw ClassCastException.
            Map<Long, String> msgs = new HashMap<>();
            for (Map<String, Object> info : fileInfo) {
                msgs.put((Long) info.get("fileid"), (String) info.get("msg"));
            }
            for (DynamicObject detail : setState(detailHelper,
                    new QFilter("taskid", "=", taskId).and("attfileboid", "in", msgs.keySet()), status, detailList)) {
                // Each matched detail gets its own file's message. A file with no detail in this
                // task is skipped without error.
                detail.set("errmsg", msgs.get(detail.getLong("attfileboid")));
                // key chooses the value collected: "id" gives detail ids, "attfileboid" gives file
                // ids.
                values.add(detail.getLong(key));
            }
        }
        return values;
    }

    private DynamicObject[] setState(HRBaseServiceHelper helper, QFilter filter, String status,
            List<DynamicObject> updateList) {
        // The queried rows are returned, so setStateWithMsg edits the same objects that were
        // already added to updateList.
        DynamicObject[] rows = helper.query(filter.toArray());
        for (DynamicObject row : rows) {
            row.set("integrstatus", status);
            updateList.add(row);
        }
        return rows;
    }
}
