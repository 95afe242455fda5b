/*
 * Stand-in for the one member of trinea-android-common's ArrayUtils that this app calls; the
 * library is not served by the registries here. Written from its callers.
 */
package cn.trinea.android.common.util;

import java.util.Collection;

public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * True when the collection is null or holds nothing.
     */
    public static <V> boolean isEmpty(Collection<V> collection) {
        return collection == null || collection.isEmpty();
    }
}
