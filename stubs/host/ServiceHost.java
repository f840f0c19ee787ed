// Stand-in for the platform that hosts the module: seeds the store, creates both services and runs the flow once.
package host;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.business.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.attdata.AttDataWithDrawReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtis.mservice.SalaryIntegrationService;
import kd.wtc.wtis.mservice.api.ISalaryIntegrationService;
import kd.wtc.wtis.mservice.api.payattdata.IPayAttDataService;
import kd.wtc.wtis.mservice.payattdata.PayAttDataServiceImpl;

public class ServiceHost {

    public static void main(String[] args) {
        Long period = 11L, fileA = 1001L, fileB = 1002L;
        List<Long> files = Arrays.asList(fileA, fileB);
        save("wtbd_attperiod", "id", period, "number", "P2026-11", "name", "November");
        save("wtbd_attperiod", "id", 12L, "number", "P2026-12", "name", "December");
        save("wtbd_attitem", "id", 21L, "number", "I01", "name", "Work hours");
        save("wtbd_attitem", "id", 22L, "number", "I02", "name", "Overtime hours");
        for (Long file : files) {
            save("wtte_attsumresult", "attfilebase", file, "attperiodentry", period, "attitem", 21L, "value", new BigDecimal("168"));
            save("wtte_attsumresult", "attfilebase", file, "attperiodentry", period, "attitem", 22L, "value", new BigDecimal("6.5"));
        }
        IPayAttDataService payAttData = new PayAttDataServiceImpl();
        ISalaryIntegrationService salary = new SalaryIntegrationService();

        AttSumTaskReq sumReq = new AttSumTaskReq();
        sumReq.setVersion("V1");
        sumReq.setAttFileBoIds(files);
        sumReq.setAttPeriodEntryId(period);
        print("dispatchAttSumTask", payAttData.dispatchAttSumTask(sumReq));
        AttDataPushReq pushReq = new AttDataPushReq();
        pushReq.setVersion("V1");
        pushReq.setExtParams(map("caller", "payroll"));
        print("genAttDataPushTask", payAttData.genAttDataPushTask(pushReq));
        pushReq.setVersion("V0");
        print("genAttDataPushTask (version with no data)", payAttData.genAttDataPushTask(pushReq));

        Map<String, Object> state = map("version", "V1", "start", 0, "end", 10, "successfileid", files);
        print("pullAttfile", salary.pullAttfile(state));
        print("pullAttRecord", salary.pullAttRecord(state));
        state = map("filters", new QFilter("number", "!=", "").toArray(), "start", 0, "end", 1);
        print("getAttperiod", Arrays.toString(salary.getAttperiod(state)) + " of " + salary.getAttperiodCount(state));
        print("getAttitem", Arrays.toString(salary.getAttitem(state)) + " of " + salary.getAttitemCount(state));
        print("setAttRecordState", salary.setAttRecordState(map("version", "V1", "successfileid", files.subList(0, 1),
                "errorinfo", Collections.singletonList(map("fileid", fileB, "msg", "no salary file")))));
        print("queryExistSalaryIntegrationService", salary.queryExistSalaryIntegrationService(new HashSet<>(files)));
        print("queryExistSalaryIntegrationService(A, period)", salary.queryExistSalaryIntegrationService(fileA, period));
        print("queryPushData", payAttData.queryPushData(files, "attitem,value", Collections.singletonList(period)));

        AttDataWithDrawReq withDrawReq = new AttDataWithDrawReq();
        withDrawReq.setVersion("V1");
        print("genAttDataWithDrawTask", payAttData.genAttDataWithDrawTask(withDrawReq));
        payAttData.attFileDiscard(files.subList(1, 2));
        print("attFileDiscard(B), data left", Arrays.toString(
                new HRBaseServiceHelper("wtis_payattdatainfo").query("attfilebase,integrstatus", null)));
    }

    public static Map<String, Object> map(Object... values) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            map.put((String) values[i], values[i + 1]);
        }
        return map;
    }

    public static void save(String entity, Object... values) {
        DynamicObject row = new DynamicObject();
        map(values).forEach(row::set);
        new HRBaseServiceHelper(entity).save(new DynamicObject[] {row});
    }

    private static void print(String call, Object result) {
        if (result instanceof DispatchTaskResp) {
            DispatchTaskResp resp = (DispatchTaskResp) result;
            result = "success=" + resp.isSuccess() + ", errMsg=" + resp.getErrMsg() + ", taskId=" + resp.getTaskId();
        }
        System.out.println(call + ": " + result);
    }
}
