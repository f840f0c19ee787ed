// Stand-in for the platform's JoinDataSet: an inner join of two data sets in memory.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private String leftField;
    private String rightField;
    private String[] fields;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        this.leftField = leftField;
        this.rightField = rightField;
        return this;
    }

    public JoinDataSet select(String[] fields) {
        this.fields = fields;
        return this;
    }

    public DataSet finish() {
        List<DynamicObject> joined = new ArrayList<>();
        for (DynamicObject l : left.rows) {
            for (DynamicObject r : right.rows) {
                if (QFilter.same(l.get(leftField), r.get(rightField))) {
                    DynamicObject row = new DynamicObject();
                    for (String field : fields) {
                        row.set(field, l.names().contains(field) ? l.get(field) : r.get(field));
                    }
                    joined.add(row);
                }
            }
        }
        return new DataSet(joined.toArray(new DynamicObject[0]));
    }
}
