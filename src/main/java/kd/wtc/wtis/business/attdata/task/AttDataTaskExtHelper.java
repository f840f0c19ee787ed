/*
 * Keeps SDK extension parameters in a process-wide synchronized map, so a task's params cached at
 * dispatch can be read back by task id and category.
 */
package kd.wtc.wtis.business.attdata.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AttDataTaskExtHelper {
    private static final Map<String, Map<String, Object>> CACHE = Collections.synchronizedMap(new HashMap<>());

    public static void cacheSdkExtParams(Long taskId, Map<String, Object> extParams, String category) {
        // The key is category, underscore and task id. A null taskId is concatenated as the text
        // null.
        CACHE.put(category + "_" + taskId, extParams);
    }

    public static Map<String, Object> getSdkExtParams(Long taskId, String category) {
        return CACHE.get(category + "_" + taskId);
    }
}
