/*
 * Response of a withdraw dispatch. It passes success, error message and task id to
 * DispatchTaskResp unchanged.
 */
package kd.wtc.wtis.entity;

import kd.sdk.wtc.wtbs.business.task.DispatchTaskResp;

public class AttWithDrawAndValidResp extends DispatchTaskResp {
    public AttWithDrawAndValidResp(boolean success, String errMsg, Long taskId) {
        super(success, errMsg, taskId);
    }
}
