/*
 * Brings the status of a task's push task rows in line with the state of its details.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

public class AttDataGenerateHelper {

    /**
     * 任务仍有推送中的明细时为推送中，否则为已集成
     */
    public static void updateAttDataIntegrate(Long taskId) {
        // A single detail still pushing (ONE) keeps every push task of the task at ONE. Only when
        // none is left, whatever the other details hold (TWO, THREE or FOUR), do they all become
        // TWO.
        QFilter pushing = new QFilter("taskid", "=", taskId)
                .and("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_ONE);
        // Only the number of matching rows matters, so only id is selected.
        String status = new HRBaseServiceHelper("wtis_payatttaskdetail").query("id", pushing.toArray()).length > 0
                ? AttDataIntegrateConstants.INTEGRATESTATU_ONE : AttDataIntegrateConstants.INTEGRATESTATU_TWO;
        HRBaseServiceHelper pushTaskHelper = new HRBaseServiceHelper("wtis_payattpushtask");
        // All push task rows of the task, one per period entry, get the same status.
        DynamicObject[] pushTasks = pushTaskHelper.query(new QFilter("taskid", "=", taskId).toArray());
        for (DynamicObject pushTask : pushTasks) {
            pushTask.set("integrstatus", status);
        }
        pushTaskHelper.save(pushTasks);
    }
}
