/*
 * Response of GenTaskGenerator.execute. It passes success, error message and task id to
 * DispatchTaskResp unchanged.
 */
package kd.wtc.wtis.entity;

import kd.sdk.wtc.wtbs.business.task.DispatchTaskResp;

public class AttDataPushRes extends DispatchTaskResp {
    public AttDataPushRes(boolean success, String errMsg, Long taskId) {
        super(success, errMsg, taskId);
    }
}
