/*
 * Declares the calls the payroll side uses: reporting file results, pulling files and their
 * records, and paging and counting periods and items, each taking one map of named arguments. It
 * also declares two checks of whether files have integrated data, one per set of files and one for
 * a file in a period.
 */
package kd.wtc.wtis.mservice.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface ISalaryIntegrationService {

    Boolean setAttRecordState(Map<String, Object> recordState);

    List<Long> pullAttfile(Map<String, Object> recordState);

    Map<String, Object> pullAttRecord(Map<String, Object> recordState);

    DynamicObject[] getAttperiod(Map<String, Object> recordState);

    int getAttperiodCount(Map<String, Object> recordState);

    DynamicObject[] getAttitem(Map<String, Object> recordState);

    int getAttitemCount(Map<String, Object> recordState);

    Map<Long, Boolean> queryExistSalaryIntegrationService(Set<Long> attFileBoIds);

    boolean queryExistSalaryIntegrationService(long attFileBoId, long attPeriodId);
}
