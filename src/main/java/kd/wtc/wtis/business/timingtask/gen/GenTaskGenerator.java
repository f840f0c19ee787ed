/*
 * Copies the attendance summary results of the given files in one period entry into data info rows
 * for a version. Rows of wtte_attsumresult are read with four fields, stamped with the version and
 * the not-pushed status (ZERO), and saved to wtis_payattdatainfo. If nothing matches, a failed
 * response is returned and nothing is saved.
 */
package kd.wtc.wtis.business.timingtask.gen;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.entity.AttDataPushRes;

public class GenTaskGenerator {

    public AttDataPushRes execute(AttSumTaskReq req) {
        QFilter filter = new QFilter("attfilebase", "in", req.getAttFileBoIds())
                .and("attperiodentry", "=", req.getAttPeriodEntryId());
        DynamicObject[] results = new HRBaseServiceHelper("wtte_attsumresult")
                .query("attfilebase,attperiodentry,attitem,value", filter.toArray());
        if (results.length == 0) {
            return new AttDataPushRes(false, "no attendance summary result for the files in the period", null);
        }
        for (DynamicObject result : results) {
            result.set("version", req.getVersion());
            result.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ZERO);
        }
        new HRBaseServiceHelper("wtis_payattdatainfo").save(results);
        // The returned task id is freshly generated and is not written to any of the saved rows.
        return new AttDataPushRes(true, null, ID.genLongId());
    }
}
