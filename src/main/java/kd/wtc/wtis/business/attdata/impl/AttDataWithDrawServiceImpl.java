/*
 * Withdraws a version's pushed attendance data, optionally only for some attendance files. It
 * takes the version's push task with the largest id from SeeAttDataHelper and selects that task's
 * details that are pushing (ONE) or integrated (TWO). It then loads the data info rows linked to
 * those details through taskdetail, resets both sets to not pushed (ZERO) and saves them. After a
 * successful withdrawal the caller's extParams are cached under the task id for the withdraw
 * category.
 */
package kd.wtc.wtis.business.attdata.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.task.enums.TaskCategoryEnum;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.attdata.task.AttDataTaskExtHelper;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.entity.AttWithDrawAndValidResp;

/**
 * Only dispatchAttWithDraw is overridden. dispatch keeps the interface default, which throws
 * UnsupportedOperationException.
 */
public class AttDataWithDrawServiceImpl implements IAttDataPushService {

    @Override
    public AttWithDrawAndValidResp dispatchAttWithDraw(String version, List<Long> attFileBoIds,
            Map<String, Object> extParams) {
        Long taskId = SeeAttDataHelper.getInstance().getTaskIdByVersion(version);
        QFilter filter = new QFilter("taskid", "=", taskId).and("integrstatus", "in",
                Lists.newArrayList(AttDataIntegrateConstants.INTEGRATESTATU_ONE,
                        AttDataIntegrateConstants.INTEGRATESTATU_TWO));
        // A null list means all files of the task. Any other list, including an empty one, is
        // applied as an in filter.
        if (attFileBoIds != null) {
            filter.and("attfileboid", "in", attFileBoIds);
        }
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        DynamicObject[] details = detailHelper.query(filter.toArray());
        // Files that only an earlier push task carries are not found here, so withdrawing them
        // fails.
        if (details.length == 0) {
            return new AttWithDrawAndValidResp(false, "no pushed attendance data to withdraw for version " + version,
                    null);
        }
        List<Long> detailIds = Arrays.stream(details).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper infoHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
        DynamicObject[] infos = infoHelper.query(new QFilter("taskdetail", "in", detailIds).toArray());
        // Every linked info row is reset, whatever its own status. Failed (THREE) or ignored
        // (FOUR) details were not selected, so they keep their status.
        Stream.of(details, infos).flatMap(Arrays::stream)
                .forEach(dy -> dy.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ZERO));
        detailHelper.save(details);
        infoHelper.save(infos);
        AttDataTaskExtHelper.cacheSdkExtParams(taskId, extParams, TaskCategoryEnum.WTIS_ATTWITHDRAW.getCode());
        return new AttWithDrawAndValidResp(true, null, taskId);
    }
}
