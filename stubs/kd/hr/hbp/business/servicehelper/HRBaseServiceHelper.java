// Stand-in for the platform's ORM helper: rows kept in memory per entity, results are copies.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();

    private final Map<Long, DynamicObject> rows;

    public HRBaseServiceHelper(String entityName) {
        this.rows = STORE.computeIfAbsent(entityName, name -> new TreeMap<>());
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query(null, filters);
    }

    public DynamicObject[] query(String select, QFilter[] filters) {
        return rows.values().stream().filter(row -> matches(row, filters))
                .map(row -> copy(row, select)).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] queryOriginalArray(String select, QFilter[] filters) {
        return query(select, filters);
    }

    public DataSet queryDataSet(String algoKey, String select, QFilter[] filters) {
        return new DataSet(query(select, filters));
    }

    public void deleteByFilter(QFilter[] filters) {
        rows.values().removeIf(row -> matches(row, filters));
    }

    public void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            if (object.get("id") == null) {
                object.set("id", ID.genLongId());
            }
            rows.put(object.getLong("id"), copy(object, null));
        }
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (!filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static DynamicObject copy(DynamicObject row, String select) {
        DynamicObject copy = new DynamicObject();
        for (String name : select == null ? row.names() : Arrays.asList(select.split("\\s*,\\s*"))) {
            copy.set(name, row.get(name));
        }
        return copy;
    }
}
