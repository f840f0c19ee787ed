// Stand-in for the platform's serializer: hands on to gson.
package kd.bos.dataentity.serialization;

import com.google.gson.Gson;

public class SerializationUtils {
    public static String toJsonString(Object object) {
        return new Gson().toJson(object);
    }
}
