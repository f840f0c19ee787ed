/*
 * Serves payroll calculation with attendance data: it deletes or reads attendance data info rows
 * for given attendance files, and starts summary, push and withdraw tasks. attFileDiscard and
 * queryPushData follow the same two steps. They first find task detail rows
 * (wtis_payatttaskdetail) by attendance file and integration status, then use those detail ids to
 * filter data info rows (wtis_payattdatainfo). The three task methods hand off to a task generator
 * or to service beans from the application context, and wrap the outcome in AttDataPushRes. No
 * state is kept between calls.
 */
package kd.wtc.wtis.mservice.payattdata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.business.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.attdata.AttDataWithDrawReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtbs.business.task.enums.TaskCategoryEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.lang.WTCException;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.business.attdata.impl.AttDataPushServiceImpl;
import kd.wtc.wtis.business.attdata.impl.AttDataWithDrawServiceImpl;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.attdata.task.AttDataTaskExtHelper;
import kd.wtc.wtis.business.timingtask.gen.GenTaskGenerator;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.entity.AttDataPushRes;
import kd.wtc.wtis.entity.AttPushAndValidResp;
import kd.wtc.wtis.entity.AttWithDrawAndValidResp;
import kd.wtc.wtis.enums.IntegrStatusEnum;
import kd.wtc.wtis.mservice.api.payattdata.IPayAttDataService;

/**
 * 工资项目计算-考勤项目/薪酬福利服务提供方的实现
 *
 **/
public class PayAttDataServiceImpl implements IPayAttDataService {

    private static final Log logger = LogFactory.getLog(PayAttDataServiceImpl.class);


    @Override
    public void attFileDiscard(List<Long> attFileIdList) {

        //先查询考勤任务明细的集成状态
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        //员工档案id
        QFilter attFileBoIds = new QFilter("attfileboid","in",attFileIdList);
        // Only details not yet integrated successfully are selected, so data belonging to a
        // successful integration is never deleted here.
        QFilter integrStatus = new QFilter("integrstatus","!=",IntegrStatusEnum.SUCCESS.getCode());
        DynamicObject[] details = detailHelper.query(new QFilter[]{attFileBoIds,integrStatus});

        //为空直接返回
        if(null == details || details.length  == 0){
            // With no unfinished details there is nothing to delete, and the later "in" filter on
            // detail ids would have no values.
            return;
        }

        //未集成成功的任务明细id
        List<Long> detailIds = Arrays.stream(details).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());

        HRBaseServiceHelper infoHelper = new HRBaseServiceHelper("wtis_payattdatainfo");

        //人员的任务明细id
        QFilter detailIdQFilter = new QFilter("taskdetail","in",detailIds);
        //员工档案id
        QFilter attFileBoQFilter = new QFilter("attfilebase","in",attFileIdList);

        // A row is deleted only if both filters match: it belongs to one of the given attendance
        // files and to one of the unfinished details found above.
        infoHelper.deleteByFilter(new QFilter[]{attFileBoQFilter,detailIdQFilter});
    }

    @Override
    public Map<Long, List<DynamicObject>> queryPushData(List<Long> attFileIdList,String selectProperties,List<Long> attPeriodEntryIds) {

        //先查询考勤任务明细的集成状态
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        //员工档案id
        QFilter attFileBoIds = new QFilter("attfileboid","in",attFileIdList);
        // This is the reverse of the discard filter: only details that are integrated (SUCCESS) or
        // being pushed (PUSHING) qualify.
        QFilter integrStatus = new QFilter("integrstatus","in",
                Lists.newArrayList(IntegrStatusEnum.SUCCESS.getCode(),IntegrStatusEnum.PUSHING.getCode()));
        DynamicObject[] details = detailHelper.query(new QFilter[]{attFileBoIds,integrStatus});

        //为空直接返回
        if(null == details || details.length  == 0){
            return Collections.emptyMap();
        }

        //已经集成的任务明细id
        List<Long> detailIds = Arrays.stream(details).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());

        HRBaseServiceHelper infoHelper = new HRBaseServiceHelper("wtis_payattdatainfo");

        //人员的任务明细id
        QFilter detailQFilter = new QFilter("taskdetail","in",detailIds);

        //按集成状态过滤
        List<String> infoIntegrStatus = Lists.newArrayList(AttDataIntegrateConstants.INTEGRATESTATU_TWO,
                AttDataIntegrateConstants.INTEGRATESTATU_ONE);
        // Data info rows are further limited by their own integration status, using the two
        // constant values listed above.
        QFilter integrStatusQFilter = new QFilter("integrstatus","in",infoIntegrStatus);

        // 必要的加上员工档案id
        String select = "attfilebase.id";
        // attfilebase.id is always selected because the final grouping reads it. Extra properties
        // are appended after a comma, so "name" gives "attfilebase.id,name".
        if (WTCStringUtils.isNotEmpty(selectProperties)) {
            select += "," + selectProperties;
        }
        QFilter[] qFilters;
        // The period entry filter is added only for a non-empty list, so a null or empty list
        // returns rows for all periods.
        if (WTCCollections.isNotEmpty(attPeriodEntryIds)) {
            QFilter attPeriodQFilter = new QFilter("attperiodentry", "in", attPeriodEntryIds);
            qFilters = new QFilter[]{detailQFilter,integrStatusQFilter,attPeriodQFilter};
        } else {
            qFilters = new QFilter[]{detailQFilter,integrStatusQFilter};
        }

        // The result maps each attendance file id to its matching rows, and a file with no rows
        // has no key in the map.
        DynamicObject[] dataInfo = infoHelper.query(select,qFilters);

        //为空直接返回
        if(null == dataInfo || dataInfo.length  == 0){
            return Collections.emptyMap();
        }

        //用员工档案id分组
        return Arrays.stream(dataInfo).collect(Collectors.groupingBy(dy -> dy.getLong("attfilebase.id")));

    }

    @Override
    public DispatchTaskResp dispatchAttSumTask(AttSumTaskReq taskReq) {
        // A new generator is created on every call, and its response is returned unchanged.
        return new GenTaskGenerator().execute(taskReq);
    }

    @Override
    public DispatchTaskResp genAttDataPushTask(AttDataPushReq req) {
        IAttDataPushService iAttDataPushService = (IAttDataPushService) WTCAppContextHelper.getBean(AttDataPushServiceImpl.class);
        AttPushAndValidResp validResp = null;
        try{
            // An empty or null push type defaults to "1". Any exception from dispatch is rethrown
            // wrapped in WTCException.
            validResp = iAttDataPushService.dispatch(req.getVersion(), WTCStringUtils.isEmpty(req.getPushType()) ? "1" : req.getPushType());
        }catch (Exception e){
            throw new WTCException(e);
        }
        // The caller's extension parameters are cached under the new task id only when dispatch
        // succeeded, so a failed dispatch caches nothing.
        if(validResp.isSuccess()) {
            if (logger.isDebugEnabled()) {
                logger.debug("genAttDataPushTask cache extParams:{}, taskId={}", req.getExtParams(), validResp.getTaskId());
            }

            AttDataTaskExtHelper.cacheSdkExtParams(validResp.getTaskId(), req.getExtParams(), TaskCategoryEnum.WTIS_ATTPUSH.getCode());
        }
        return new AttDataPushRes(validResp.isSuccess(), validResp.getErrMsg(), validResp.getTaskId());
    }

    @Override
    public DispatchTaskResp genAttDataWithDrawTask(AttDataWithDrawReq req) {
        IAttDataPushService iAttDataDrawService = (IAttDataPushService) WTCAppContextHelper.getBean(AttDataWithDrawServiceImpl.class);
        // An empty list of attendance file ids is passed on as null, so an empty list and a null
        // list reach the withdraw service in the same way.
        AttWithDrawAndValidResp validResp = iAttDataDrawService.dispatchAttWithDraw(req.getVersion(),
                WTCCollections.isEmpty(req.getAttFileBoIds()) ? null : req.getAttFileBoIds(), req.getExtParams());
        return new AttDataPushRes(validResp.isSuccess(), validResp.getErrMsg(), validResp.getTaskId());
    }

}
