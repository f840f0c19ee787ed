// Stand-in for the platform's DataSet: rows read once, in order.
package kd.bos.algo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {
    final List<DynamicObject> rows;
    private final Iterator<DynamicObject> cursor;

    public DataSet(DynamicObject[] rows) {
        this.rows = Arrays.asList(rows);
        this.cursor = this.rows.iterator();
    }

    public JoinDataSet join(DataSet right) {
        return new JoinDataSet(this, right);
    }

    public boolean hasNext() {
        return cursor.hasNext();
    }

    /**
     * Closing releases nothing here, whereas the platform's DataSet must be closed to free the
     * resources held by its query.
     */
    @Override
    public void close() {
    }
}
