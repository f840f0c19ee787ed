// Stand-in for the platform's QFilter: "=", "!=" and "in" conditions evaluated in memory.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[] {property, cp, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject row) {
        for (Object[] condition : conditions) {
            Object actual = row.get((String) condition[0]);
            boolean match;
            if ("in".equals(condition[1])) {
                match = ((Collection<?>) condition[2]).stream().anyMatch(value -> same(actual, value));
            } else {
                // Any operator other than "in" and "=" is tested as not-equal here, while the
                // platform's QFilter also supports ">", "<" and "like".
                match = same(actual, condition[2]) == "=".equals(condition[1]);
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    public static boolean same(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).longValue() == ((Number) right).longValue();
        }
        return Objects.equals(left, right);
    }
}
