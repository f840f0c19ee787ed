/*
 * Declares the push and withdraw dispatch calls. Their defaults throw
 * UnsupportedOperationException, so an implementation can override just the call it serves.
 */
package kd.wtc.wtis.business.attdata.service;

import java.util.List;
import java.util.Map;

import kd.wtc.wtis.entity.AttPushAndValidResp;
import kd.wtc.wtis.entity.AttWithDrawAndValidResp;

public interface IAttDataPushService {

    default AttPushAndValidResp dispatch(String version, String pushType) {
        throw new UnsupportedOperationException();
    }

    default AttWithDrawAndValidResp dispatchAttWithDraw(String version, List<Long> attFileBoIds,
            Map<String, Object> extParams) {
        throw new UnsupportedOperationException();
    }
}
