// Stand-in for the platform SDK's withdraw request.
package kd.sdk.wtc.wtis.business.attdata;

import java.util.List;
import java.util.Map;

public class AttDataWithDrawReq {
    private String version;
    private List<Long> attFileBoIds;
    private Map<String, Object> extParams;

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

    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, Object> extParams) {
        this.extParams = extParams;
    }
}
