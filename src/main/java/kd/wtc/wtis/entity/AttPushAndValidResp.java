/*
 * Response of a push dispatch. It passes success, error message and task id to DispatchTaskResp
 * unchanged.
 */
package kd.wtc.wtis.entity;

import kd.sdk.wtc.wtbs.business.task.DispatchTaskResp;

public class AttPushAndValidResp extends DispatchTaskResp {
    public AttPushAndValidResp(boolean success, String errMsg, Long taskId) {
        super(success, errMsg, taskId);
    }
}
