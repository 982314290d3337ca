package app.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.EnumMap;

/**
 * Convenience mechanism for mapping between {@link Priority} and {@code int}.
 */
public final class PriorityMapping {

    // A SparseArray conveniently maps int keys to values.
    private static SparseArray<Priority> priorityByValue = new SparseArray<Priority>();

    // An EnumMap conveniently maps enum keys to values.
    private static EnumMap<Priority, Integer> valueByPriority = new EnumMap<Priority, Integer>(Priority.class);

    // Static initializer populates the maps.
    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // Builds the reverse map from the forward one, so each mapping is written once; two
        // priorities sharing a value would leave the reverse map with one of them.
        for (Priority priority : valueByPriority.keySet())
            priorityByValue.append(valueByPriority.get(priority), priority);
    }

    public static int toValue(final Priority priority) {
        final Integer value = valueByPriority.get(priority);
        // Only a priority left out of the static block reaches this branch.
        if (value == null)
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);

        return value;
    }

    public static Priority fromValue(final int value) {
        final Priority priority = priorityByValue.get(value);
        // Any int outside 0 to 2 has no entry and is rejected.
        if (priority == null)
            throw new IllegalArgumentException("Unknown Priority for value " + value);

        return priority;
    }

}
