/*
 * Serves the payroll side's pull and lookup calls. It returns pages of the attendance file ids a
 * version is pushing, the records of chosen files, and pages and counts of attendance periods and
 * items. File and record queries see only data info rows of the version in pushing status (ONE).
 * Pages are cut in memory from the full query result.
 */
package kd.wtc.wtis.business.web.salary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

public class SalaryInterfaceBusiness {

    public List<Long> pullAttfile(String version, int start, int end) {
        // File ids are deduplicated and sorted ascending, so the same start and end give the same
        // page while the data is unchanged. For example, files 7, 3, 7, 5 give [3, 5, 7], and
        // start 1, end 3 gives [5, 7].
        List<Long> fileIds = Arrays.stream(queryPushing(version, "attfilebase", null))
                .map(dy -> dy.getLong("attfilebase")).distinct().sorted().collect(Collectors.toList());
        // Both bounds are clamped to the size, so a start beyond the list gives an empty list.
        // start must still be at least 0 and not above end, or subList throws.
        return fileIds.subList(Math.min(start, fileIds.size()), Math.min(end, fileIds.size()));
    }

    public Map<String, Object> pullAttRecord(String version, List<Long> fileIds) {
        // This check matters because queryPushing treats a null list as no file filter. Without
        // it, a missing list would return every file's records.
        if (WTCCollections.isEmpty(fileIds)) {
            return new HashMap<>();
        }
        // Rows are grouped by the file id read as a string, so file 1001 is stored under "1001"
        // with a list of its rows as the value.
        return new HashMap<>(Arrays.stream(queryPushing(version, "attfilebase,attperiodentry,attitem,value", fileIds))
                .collect(Collectors.groupingBy(dy -> dy.getString("attfilebase"))));
    }

    public DynamicObject[] getAttperiod(QFilter[] filters, int start, int end) {
        return page(new HRBaseServiceHelper("wtbd_attperiod").query(filters), start, end);
    }

    /**
     * Only id is selected because only the row count is returned. The count ignores any paging.
     */
    public int getAttperiodCount(QFilter[] filters) {
        return new HRBaseServiceHelper("wtbd_attperiod").query("id", filters).length;
    }

    public DynamicObject[] getAttitem(QFilter[] filters, int start, int end) {
        return page(new HRBaseServiceHelper("wtbd_attitem").query(filters), start, end);
    }

    public int getAttitemCount(QFilter[] filters) {
        return new HRBaseServiceHelper("wtbd_attitem").query("id", filters).length;
    }

    private DynamicObject[] queryPushing(String version, String select, List<Long> fileIds) {
        QFilter filter = new QFilter("version", "=", version)
                .and("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_ONE);
        if (fileIds != null) {
            filter.and("attfilebase", "in", fileIds);
        }
        return new HRBaseServiceHelper("wtis_payattdatainfo").query(select, filter.toArray());
    }

    private DynamicObject[] page(DynamicObject[] rows, int start, int end) {
        // Uses the same clamping as pullAttfile. copyOfRange throws if start is negative or
        // greater than end.
        return Arrays.copyOfRange(rows, Math.min(start, rows.length), Math.min(end, rows.length));
    }
}
