/*
 * Lets a salary service pull attendance data from the integration tasks and report back how each
 * attendance file ended up. setAttRecordState sorts the reported files into four groups and
 * collects their status changes into two update lists. It saves both lists in one new transaction
 * and then refreshes the task. The paging and count methods read filters and a start/end range
 * from the map and pass them to one shared SalaryInterfaceBusiness. The two existence checks look
 * in wtis_payatttaskdetail for rows with INTEGRATESTATU_TWO, the status setAttRecordState gives to
 * successful files.
 */
package kd.wtc.wtis.mservice;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataGenerateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.business.web.salary.SalaryInterfaceBusiness;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.mservice.api.ISalaryIntegrationService;

public class SalaryIntegrationService implements ISalaryIntegrationService {
    private static final Log LOG = LogFactory.getLog(SalaryIntegrationService.class);
    /**
     * One static instance is shared by every service object, and all the pull, period and item
     * methods call it.
     */
    private static SalaryInterfaceBusiness salaryInterfaceBusiness = new SalaryInterfaceBusiness();

    @Override
    public Boolean setAttRecordState(Map<String, Object> recordState) {
        // A null map returns TRUE without writing anything, so the caller sees the same result as
        // a successful update.
        if (recordState == null) {
            LOG.info("AttDataGenerate SalaryIntegrationService setAttRecordState recordState is null");
            return Boolean.TRUE;
        }
        String version = (String) recordState.get("version");
        long begin = System.currentTimeMillis();
        LOG.info("AttDataGenerate SalaryIntegrationService setAttRecordState version:{}", version);
        if (LOG.isDebugEnabled()) {
            LOG.debug("AttDataGenerate SalaryIntegrationService setAttRecordState recordState:{}",
                    SerializationUtils.toJsonString(recordState));
        }
        int attFileNum = 0;
        // When version is missing, no status is written and no task is refreshed, but the elapsed
        // time is still logged and TRUE is returned.
        if (null != version) {
            // This task id is used for every task-detail update and for the final refresh, while
            // the version itself keys the data-info updates.
            Long taskId = SeeAttDataHelper.getInstance().getTaskIdByVersion(version);

            // Both lists are passed to every helper call below to collect changes from all four
            // groups, and nothing is stored until the save inside the transaction.
            List<DynamicObject> taskDetailUpdateList = Lists.newArrayListWithExpectedSize(16);
            List<DynamicObject> taskDataInfoUpdateList = Lists.newArrayListWithExpectedSize(16);

            // The cast is unchecked, and the value may be null or empty; the helper calls that
            // follow sit outside the emptiness check, so they always receive it as it is.
            List<Long> successFileId = (List<Long>) recordState.get("successfileid");
            if (WTCCollections.isNotEmpty(successFileId)) {
                LOG.info("AttDataGenerate SalaryIntegrationService setAttRecordState successFileId:{}",
                        successFileId.size());
                // attFileNum only feeds the final log and sums all four groups; for example, 3
                // success ids, 1 ignored id and 2 error entries log 6, and an id listed in two
                // groups is counted twice.
                attFileNum += successFileId.size();
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("AttDataGenerate SalaryIntegrationService setAttRecordState successFileId:{}", successFileId);
            }
            AttDataIntegrateHelper instance = AttDataIntegrateHelper.getInstance();
            // Successful files get INTEGRATESTATU_TWO at two levels: task detail, found through
            // taskId, and data info, found through version.
            instance.setRecordState(taskId, successFileId, AttDataIntegrateConstants.INTEGRATESTATU_TWO,
                    taskDetailUpdateList);
            instance.setRecordStateEditiondet(version, successFileId, AttDataIntegrateConstants.INTEGRATESTATU_TWO,
                    taskDataInfoUpdateList);

            List<Long> ignoredFileId = (List<Long>) recordState.get("ignoredfileid");
            if (WTCCollections.isNotEmpty(ignoredFileId)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("AttDataGenerate SalaryIntegrationService setAttRecordState ignoredFileId:{}",
                            ignoredFileId.size());
                }
                attFileNum += ignoredFileId.size();
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("AttDataGenerate SalaryIntegrationService setAttRecordState ignoredFileId:{}", ignoredFileId);
            }
            // Ignored file ids follow the same two-level update as the successful ones, but with
            // INTEGRATESTATU_FOUR.
            instance.setRecordState(taskId, ignoredFileId, AttDataIntegrateConstants.INTEGRATESTATU_FOUR,
                    taskDetailUpdateList);
            instance.setRecordStateEditiondet(version, ignoredFileId, AttDataIntegrateConstants.INTEGRATESTATU_FOUR,
                    taskDataInfoUpdateList);

            List<Map<String, Object>> errorInfo =
                    (List<Map<String, Object>>) recordState.get("errorinfo");
            if (WTCCollections.isNotEmpty(errorInfo)) {
                LOG.info("AttDataGenerate SalaryIntegrationService setAttRecordState errorInfo:{}", errorInfo.size());
                attFileNum += errorInfo.size();
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("AttDataGenerate SalaryIntegrationService setAttRecordState errorInfo:{}", errorInfo);
            }
            // Error entries come as maps rather than bare ids, so the helper reads each file's
            // details from them and fills both lists in one call.
            instance.setRecordStateWithId(errorInfo, taskId, taskDetailUpdateList, taskDataInfoUpdateList);

            List<Map<String, Object>> ignoredInfo =
                    (List<Map<String, Object>>) recordState.get("ignoredinfo");
            if (WTCCollections.isNotEmpty(ignoredInfo)) {
                attFileNum += ignoredInfo.size();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(
                            "AttDataGenerate SalaryIntegrationService setAttRecordState ignoredInfo version:{} ,ignoredInfo:{}",
                            version, SerializationUtils.toJsonString(ignoredInfo));
                }
            }
            // Unlike the error entries, the ignored-info entries also need the version, which is
            // passed along with the task id.
            instance.setIgnoredInfoRecordStateWithId(ignoredInfo, taskId, version, taskDetailUpdateList,
                    taskDataInfoUpdateList);

            // requiresNew keeps these saves apart from any transaction the caller holds, so both
            // saves commit or roll back together.
            try (final TXHandle txHandle = TX.requiresNew()) {
                try {
                    instance.saveTaskDetail(taskDetailUpdateList);
                    instance.saveTaskDataInfo(taskDataInfoUpdateList);
                } catch (Exception e) {
                    String msg = "AttRecordBaseHisUpgrade_exception_" + e.getMessage();
                    LOG.warn(msg, e);
                    // On failure both saves are rolled back and FALSE is returned early, so the
                    // task refresh and the count log are skipped.
                    txHandle.markRollback();
                    return Boolean.FALSE;
                }
            }
            // This runs only after the transaction block has closed and both saves have succeeded.
            AttDataGenerateHelper.updateAttDataIntegrate(taskId);
            LOG.info("AttDataGenerate SalaryIntegrationService setAttRecordState version:{} ,attFileNum:{}", version,
                    attFileNum);
        }
        long end = System.currentTimeMillis();
        // The elapsed time is logged in whole seconds because of integer division; for example,
        // 2500 ms is logged as 2.
        LOG.info("AttDataGenerate SalaryIntegrationService setAttRecordState version:{}_{}", version,
                (end - begin) / 1000L);
        return Boolean.TRUE;
    }

    @Override
    public List<Long> pullAttfile(Map<String, Object> recordState) {
        // Unlike setAttRecordState there is no null check here, so a null map throws
        // NullPointerException.
        String version = (String) recordState.get("version");
        LOG.info("SalaryIntegrationService pullAttfile version:{}", version);
        if (LOG.isDebugEnabled()) {
            LOG.debug("SalaryIntegrationService pullAttfile recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        // The bounds go through toString before parsing, so they may arrive as numbers or as
        // numeric strings. A missing key throws NullPointerException, and text that is not a
        // number throws NumberFormatException.
        int start = Integer.parseInt(recordState.get("start").toString());
        int end = Integer.parseInt(recordState.get("end").toString());
        return salaryInterfaceBusiness.pullAttfile(version, start, end);
    }

    @Override
    public Map<String, Object> pullAttRecord(Map<String, Object> recordState) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("SalaryIntegrationService pullAttRecord recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        String version = (String) recordState.get("version");
        // The ids are cast without a check and passed on unchanged; no emptiness check is made
        // here.
        List<Long> successFileId = (List<Long>) recordState.get("successfileid");
        return salaryInterfaceBusiness.pullAttRecord(version, successFileId);
    }

    @Override
    public DynamicObject[] getAttperiod(Map<String, Object> recordState) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("SalaryIntegrationService getAttperiod recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        // The filters entry must already be a QFilter array, or the cast fails; it is passed on
        // unchanged together with the range.
        QFilter[] qFilters = (QFilter[]) recordState.get("filters");
        int start = Integer.parseInt(recordState.get("start").toString());
        int end = Integer.parseInt(recordState.get("end").toString());
        return salaryInterfaceBusiness.getAttperiod(qFilters, start, end);
    }

    @Override
    public int getAttperiodCount(Map<String, Object> recordState) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("SalaryIntegrationService getAttperiodCount recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        QFilter[] qFilters = (QFilter[]) recordState.get("filters");
        // Count calls take only the filters and no range, so the same filter array can be reused
        // for the paged call.
        return salaryInterfaceBusiness.getAttperiodCount(qFilters);
    }

    @Override
    public DynamicObject[] getAttitem(Map<String, Object> recordState) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("SalaryIntegrationService getAttitem recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        QFilter[] qFilters = (QFilter[]) recordState.get("filters");
        int start = Integer.parseInt(recordState.get("start").toString());
        int end = Integer.parseInt(recordState.get("end").toString());
        return salaryInterfaceBusiness.getAttitem(qFilters, start, end);
    }

    @Override
    public int getAttitemCount(Map<String, Object> recordState) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("SalaryIntegrationService getAttitemCount recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        QFilter[] qFilters = (QFilter[]) recordState.get("filters");
        return salaryInterfaceBusiness.getAttitemCount(qFilters);
    }

    @Override
    public Map<Long, Boolean> queryExistSalaryIntegrationService(Set<Long> attFileBoIds) {
        HRBaseServiceHelper detailHelper =
                new HRBaseServiceHelper("wtis_payatttaskdetail");
        // Only detail rows with the success status count, so files that were ignored or failed are
        // treated as not integrated.
        QFilter qFilter = new QFilter("attfileboid", "in", attFileBoIds);
        qFilter.and("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_TWO);
        DynamicObject[] detailDys =
                detailHelper.queryOriginalArray("attfileboid", qFilter.toArray());
        // Only integrated files get an entry, and each value is TRUE; a missing key therefore
        // means not integrated. When several detail rows share one file, the duplicate puts change
        // nothing.
        Map<Long, Boolean> retMap = Maps.newHashMapWithExpectedSize(attFileBoIds.size());
        for (DynamicObject detailDy : detailDys) {
            retMap.put(detailDy.getLong("attfileboid"), Boolean.TRUE);
        }
        return retMap;
    }

    @Override
    public boolean queryExistSalaryIntegrationService(long attFileBoId, long attPeriodId) {
        HRBaseServiceHelper detailHelper =
                new HRBaseServiceHelper("wtis_payatttaskdetail");
        HRBaseServiceHelper pushTaskHelper = new HRBaseServiceHelper("wtis_payattpushtask");
        // The single-file check adds a period condition, which is reached through the push task
        // rather than the detail row.
        QFilter qFilter = new QFilter("attfileboid", "=", attFileBoId);
        qFilter.and("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_TWO);
        try (DataSet detailDataSet =
                     detailHelper.queryDataSet("wtis_payatttaskdetail",
                             "attfileboid,taskid",
                             qFilter.toArray()
                     )) {
            QFilter pushTaskQFilter = new QFilter("attperiodentry.id", "=", attPeriodId);
            try (DataSet pushTaskDataSet =
                         pushTaskHelper.queryDataSet("wtis_payattpushtask",
                                 "attperiodentry,taskid",
                                 pushTaskQFilter.toArray()
                         )) {
                // successful task details whose task was pushed for the given attendance period
                JoinDataSet join = detailDataSet.join(pushTaskDataSet);
                // Joining on taskid keeps only successful detail rows whose task was pushed for
                // the given period entry.
                join.on("taskid", "taskid");
                join.select(new String[] {"attfileboid"});
                try (DataSet finish = join.finish()) {
                    // One joined row is enough to answer true, so hasNext is used instead of counting.
                    return finish.hasNext();
                }
            }
        }
    }
}
