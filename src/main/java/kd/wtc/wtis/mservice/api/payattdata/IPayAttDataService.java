/*
 * Declares the attendance data calls: dispatching the summary task that writes data info rows,
 * creating push and withdraw tasks, discarding files' data, and querying pushed data per file,
 * optionally limited to selected properties and period entries.
 */
package kd.wtc.wtis.mservice.api.payattdata;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.wtc.wtbs.business.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.attdata.AttDataWithDrawReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;

public interface IPayAttDataService {

    void attFileDiscard(List<Long> attFileIdList);

    Map<Long, List<DynamicObject>> queryPushData(List<Long> attFileIdList, String selectProperties,
            List<Long> attPeriodEntryIds);

    DispatchTaskResp dispatchAttSumTask(AttSumTaskReq taskReq);

    DispatchTaskResp genAttDataPushTask(AttDataPushReq req);

    DispatchTaskResp genAttDataWithDrawTask(AttDataWithDrawReq req);
}
