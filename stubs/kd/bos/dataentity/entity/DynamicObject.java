// Stand-in for the platform's DynamicObject: one row as a map; "x.id" reads the reference x.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DynamicObject {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        if (!values.containsKey(name) && name.endsWith(".id")) {
            return values.get(name.substring(0, name.length() - 3));
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Set<String> names() {
        return values.keySet();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
