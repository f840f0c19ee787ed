/*
 * Drives PayAttDataServiceImpl and SalaryIntegrationService on rows seeded through
 * ServiceHost.save, and checks what each call writes to the data info, task detail and push task
 * entities. The helpers follow the required order. sum seeds summary results and dispatches the
 * summary task, which makes unpushed rows. push turns them into a push task. The salary calls then
 * report on or pull from that task.
 */
package kd.wtc.wtis.mservice;

import static host.ServiceHost.map;
import static host.ServiceHost.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.business.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.attdata.AttDataWithDrawReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtbs.business.task.enums.TaskCategoryEnum;
import kd.wtc.wtis.business.attdata.task.AttDataTaskExtHelper;
import kd.wtc.wtis.mservice.payattdata.PayAttDataServiceImpl;

class AttDataServicesTest {
    private final PayAttDataServiceImpl payAttData = new PayAttDataServiceImpl();
    private final SalaryIntegrationService salary = new SalaryIntegrationService();
    /**
     * JUnit Jupiter creates a new instance for each test method, so each test gets its own version
     * and four file ids and does not match rows written by other tests.
     */
    private final String version = "V" + ID.genLongId();
    private final List<Long> files = Arrays.asList(ID.genLongId(), ID.genLongId(), ID.genLongId(), ID.genLongId());

    private static DynamicObject[] rows(String entity, String property, Object value) {
        return new HRBaseServiceHelper(entity).query(new QFilter(property, "=", value).toArray());
    }

    /**
     * Seeds items 10 and 11, with values 10 and 11, for each file. One file therefore yields 2
     * data info rows and four files yield 8.
     */
    private DispatchTaskResp sum(long period, List<Long> fileIds) {
        for (Long file : fileIds) {
            for (long item = 10; item <= 11; item++) {
                save("wtte_attsumresult", "attfilebase", file, "attperiodentry", period, "attitem", item, "value", BigDecimal.valueOf(item));
            }
        }
        AttSumTaskReq req = new AttSumTaskReq();
        req.setVersion(version);
        req.setAttFileBoIds(fileIds);
        req.setAttPeriodEntryId(period);
        return payAttData.dispatchAttSumTask(req);
    }

    private DispatchTaskResp push() {
        AttDataPushReq req = new AttDataPushReq();
        req.setVersion(version);
        // An empty push type is expected to be stored as "1" (checked in the push test).
        req.setPushType("");
        req.setExtParams(map("k", "v"));
        return payAttData.genAttDataPushTask(req);
    }

    /**
     * Afterwards file 0 is reported integrated while file 1 is still pushing.
     */
    private void pushFirstTwoAndReportFirstSuccessful(long period) {
        sum(period, files.subList(0, 2));
        push();
        salary.setAttRecordState(map("version", version, "successfileid", files.subList(0, 1)));
    }

    private String status(String entity, String property, Object value) {
        return rows(entity, property, value)[0].getString("integrstatus");
    }

    @Test
    void summaryTaskWritesUnpushedDataOnlyWhenResultsMatch() {
        // One file times two items gives 2 info rows, and the first row must be not pushed ("0").
        assertTrue(sum(1L, files.subList(0, 1)).isSuccess());
        assertEquals(2, rows("wtis_payattdatainfo", "version", version).length);
        assertEquals("0", status("wtis_payattdatainfo", "version", version));
        // An empty file list matches no summary results, so the dispatch must fail.
        assertFalse(sum(2L, Collections.emptyList()).isSuccess());
    }

    @Test
    void pushTaskCachesExtParamsKeepsEmptyTypeAsOneAndFailsWithNothingToPush() {
        sum(1L, files);
        DispatchTaskResp resp = push();
        // The push call's extension params must be readable under the returned task id and the
        // push category.
        assertEquals(map("k", "v"), AttDataTaskExtHelper.getSdkExtParams(resp.getTaskId(), TaskCategoryEnum.WTIS_ATTPUSH.getCode()));
        // Four files give four details, one per file, even though each file has two info rows.
        assertEquals(4, rows("wtis_payatttaskdetail", "taskid", resp.getTaskId()).length);
        assertEquals("1", rows("wtis_payattpushtask", "taskid", resp.getTaskId())[0].getString("pushtype"));

        // The first push moved every row to pushing, so there is nothing left at ZERO or THREE.
        // The second push fails, and nothing is cached for its task id.
        DispatchTaskResp nothing = push();
        assertFalse(nothing.isSuccess());
        assertNull(AttDataTaskExtHelper.getSdkExtParams(nothing.getTaskId(), TaskCategoryEnum.WTIS_ATTPUSH.getCode()));
    }

    @Test
    void withdrawReturnsDataOfLatestTaskToUnpushedAndFailsForFilesNotInIt() {
        sum(1L, files.subList(0, 2));
        push();
        sum(2L, files.subList(2, 3));
        // Files 0 and 1 went into the first task and file 2 into this later one. Withdrawal looks
        // only at the later task.
        Long taskId = push().getTaskId();
        AttDataWithDrawReq req = new AttDataWithDrawReq();
        req.setVersion(version);
        req.setAttFileBoIds(files.subList(0, 1));
        // File 0 belongs only to the earlier task, so the withdraw finds no details and fails.
        assertFalse(payAttData.genAttDataWithDrawTask(req).isSuccess());

        req.setAttFileBoIds(files.subList(2, 3));
        // The later task's id comes back. Only file 2's detail and info rows return to "0", while
        // file 0 stays "1".
        assertEquals(taskId, payAttData.genAttDataWithDrawTask(req).getTaskId());
        assertEquals("0", status("wtis_payatttaskdetail", "attfileboid", files.get(2)));
        assertEquals("0", status("wtis_payattdatainfo", "attfilebase", files.get(2)));
        assertEquals("1", status("wtis_payattdatainfo", "attfilebase", files.get(0)));
    }

    @Test
    void discardKeepsDataOfSuccessfulFiles() {
        // File 0 is integrated and file 1 is still pushing. Discarding both must keep file 0's two
        // rows and remove file 1's.
        pushFirstTwoAndReportFirstSuccessful(1L);
        payAttData.attFileDiscard(files);
        assertEquals(2, rows("wtis_payattdatainfo", "attfilebase", files.get(0)).length);
        assertEquals(0, rows("wtis_payattdatainfo", "attfilebase", files.get(1)).length);
    }

    @Test
    void queryPushDataKeepsToPeriodEntriesAndAddsProperties() {
        sum(1L, files);
        sum(2L, files.subList(0, 1));
        push();
        // Period 1 covers all four files and period 2 only file 0. Restricting to period 2 leaves
        // just file 0, whose first row is item 10 with value "10".
        Map<Long, List<DynamicObject>> data = payAttData.queryPushData(files, "attitem,value", Collections.singletonList(2L));
        assertEquals(Collections.singleton(files.get(0)), data.keySet());
        assertEquals("10", data.get(files.get(0)).get(0).getString("value"));
        // With no property list or period restriction, file 0 has 4 rows: two periods times two
        // items.
        assertEquals(4, payAttData.queryPushData(files, null, null).get(files.get(0)).size());
    }

    @Test
    void pullsPageOfFilesAndTheirRecords() {
        sum(1L, files);
        push();
        // end is passed as the text "3", so the service must accept it. The expected files 1 and 2
        // hold only if the four generated ids ascend in list order, because the pulled ids come
        // back sorted.
        assertEquals(files.subList(1, 3), salary.pullAttfile(map("version", version, "start", 1, "end", "3")));
        // Records are keyed by the file id as a string, with two rows per file.
        Map<String, Object> records = salary.pullAttRecord(map("version", version, "successfileid", files.subList(0, 2)));
        assertEquals(new HashSet<>(Arrays.asList(files.get(0).toString(), files.get(1).toString())), records.keySet());
        assertEquals(2, ((List<?>) records.get(files.get(0).toString())).size());
        // Without successfileid, no records are returned.
        assertTrue(salary.pullAttRecord(map("version", version)).isEmpty());
    }

    @Test
    void pagesAndCountsPeriodsAndItems() {
        for (Long id : files) {
            save("wtbd_attperiod", "id", id);
            save("wtbd_attitem", "id", id);
        }
        // start 1 and end 2 select exactly the second seeded row, and the counts ignore paging and
        // give 4.
        Map<String, Object> state = map("filters", new QFilter("id", "in", files).toArray(), "start", 1, "end", 2);
        assertEquals(files.get(1), (Long) salary.getAttperiod(state)[0].getLong("id"));
        assertEquals(files.get(1), (Long) salary.getAttitem(state)[0].getLong("id"));
        assertEquals(4, salary.getAttperiodCount(state));
        assertEquals(4, salary.getAttitemCount(state));
    }

    @Test
    void reportSetsEachGroupsStateKeepsMessagesAndRefreshesTaskLast() {
        sum(1L, files);
        Long taskId = push().getTaskId();
        // File 0 is reported successful, file 1 ignored and file 2 failed with a message. File 3
        // is still pushing, so the push task stays "1".
        assertTrue(salary.setAttRecordState(map("version", version, "successfileid", files.subList(0, 1),
                "ignoredfileid", files.subList(1, 2), "errorinfo", Collections.singletonList(map("fileid", files.get(2), "msg", "err")))));
        assertEquals("1", status("wtis_payattpushtask", "taskid", taskId));

        // Ignoring file 3 with a message leaves no detail pushing, so the push task must turn "2".
        salary.setAttRecordState(map("version", version, "ignoredinfo", Collections.singletonList(map("fileid", files.get(3), "msg", "skip"))));
        String[][] expected = {{"2", null}, {"4", null}, {"3", "err"}, {"4", "skip"}};
        for (int i = 0; i < 4; i++) {
            DynamicObject detail = rows("wtis_payatttaskdetail", "attfileboid", files.get(i))[0];
            // Concatenating status and message checks both in one assert. A null message becomes
            // the text null on both sides, for example "2null".
            assertEquals(expected[i][0] + expected[i][1], detail.getString("integrstatus") + detail.getString("errmsg"));
            assertEquals(expected[i][0], status("wtis_payattdatainfo", "attfilebase", files.get(i)));
        }
        assertEquals("2", status("wtis_payattpushtask", "taskid", taskId));
    }

    @Test
    void reportWithoutMapOrVersionWritesNothing() {
        sum(1L, files.subList(0, 1));
        push();
        // A null map and a map without version must both return true and leave file 0's detail
        // pushing.
        assertTrue(salary.setAttRecordState(null));
        assertTrue(salary.setAttRecordState(map("successfileid", files)));
        assertEquals("1", status("wtis_payatttaskdetail", "attfileboid", files.get(0)));
    }

    @Test
    void existenceChecksAnswerForSuccessfulFilesInThePeriod() {
        // File 0 is integrated in period 7, file 1 is still pushing, and file 2 is pushed in
        // period 8 but not reported. Only file 0 may appear, and only for period 7.
        pushFirstTwoAndReportFirstSuccessful(7L);
        sum(8L, files.subList(2, 3));
        push();
        assertEquals(Collections.singletonMap(files.get(0), true), salary.queryExistSalaryIntegrationService(new HashSet<>(files)));
        assertTrue(salary.queryExistSalaryIntegrationService(files.get(0), 7L));
        assertFalse(salary.queryExistSalaryIntegrationService(files.get(0), 8L));
    }
}
