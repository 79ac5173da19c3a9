/*
 * Builds an insertion-ordered map from key-value pairs.
 */
package collections;

import tuples.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
    public static Map mapOf(Pair... pairs) {
        Map map = new LinkedHashMap();
        for (Pair pair : pairs) {
            // A repeated key overwrites its value but keeps the position where it first appeared.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
