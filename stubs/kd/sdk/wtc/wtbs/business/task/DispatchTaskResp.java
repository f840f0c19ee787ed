// Stand-in for the platform SDK's task response.
package kd.sdk.wtc.wtbs.business.task;

public class DispatchTaskResp {
    private final boolean success;
    private final String errMsg;
    private final Long taskId;

    public DispatchTaskResp(boolean success, String errMsg, Long taskId) {
        this.success = success;
        this.errMsg = errMsg;
        this.taskId = taskId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Long getTaskId() {
        return taskId;
    }
}
