// Stand-in for the platform SDK's summary task request.
package kd.sdk.wtc.wtis.business.task;

import java.util.List;

public class AttSumTaskReq {
    private String version;
    private List<Long> attFileBoIds;
    private Long attPeriodEntryId;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(List<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    public Long getAttPeriodEntryId() {
        return attPeriodEntryId;
    }

    public void setAttPeriodEntryId(Long attPeriodEntryId) {
        this.attPeriodEntryId = attPeriodEntryId;
    }
}
