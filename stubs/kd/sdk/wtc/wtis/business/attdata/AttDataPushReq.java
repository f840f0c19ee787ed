// Stand-in for the platform SDK's push request.
package kd.sdk.wtc.wtis.business.attdata;

import java.util.Map;

public class AttDataPushReq {
    private String version;
    private String pushType;
    private Map<String, Object> extParams;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, Object> extParams) {
        this.extParams = extParams;
    }
}
