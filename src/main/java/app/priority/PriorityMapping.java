package app.priority;

import common.ViewInflater;

import android.util.SparseArray;

import transport.Priority;

import java.util.HashMap;

/**
 * Maps between integer values and {@link Priority}s.
 */
public abstract class PriorityMapping
{
	/**
	 * Inverse table, from value to priority.
	 */
	public final static SparseArray<Priority> priorityValues =
		new SparseArray<Priority>();

	/**
	 * Hash table for looking up priority values.
	 */
	public final static HashMap<Priority, Integer> valueLookup =
		new HashMap<Priority, Integer>();
	
	/**
	 * Values must stay distinct. The inverse table is built from valueLookup, so a repeated value
	 * would leave one priority unreachable from fromValue.
	 */
	static
	{
		valueLookup.put(Priority.DEFAULT, 0);
		valueLookup.put(Priority.VERY_LOW, 1);
		valueLookup.put(Priority.HIGHEST, 2);
		
		// Build the inverse table
		for (Priority priority : valueLookup.keySet())
		{
			// HashMap order is unsorted; append falls back to an ordinary put when keys arrive out
			// of order.
			priorityValues.append(valueLookup.get(priority), priority);
		}
	}

	/**
	 * Returns the integer value of a priority.
	 * @param priority priority to retrieve a value for
	 * @return value of the priority
	 * @throws IllegalStateException if the mapping is missing a priority
	 */
	public static int toValue(final Priority priority)
	{
		// Also throws for null, since no null key is ever stored.
		final Integer value = valueLookup.get(priority);
		if (value == null)
		{
			throw new IllegalStateException(
				"PriorityMapping is missing known Priority value " + priority);
		}
		return value;
	}

	/**
	 * Returns the {@link Priority} for the given value, as produced by
	 * {@link #toValue(Priority)}.
	 * @param value value of the priority to retrieve
	 * @return priority
	 * @throws IllegalArgumentException if no such priority exists
	 */
	public static Priority fromValue(final int value)
	{
		// Only 0, 1 and 2 map to a priority; any other int throws.
		final Priority priority = priorityValues.get(value);
		if (priority == null)
		{
			throw new IllegalArgumentException(
				ViewInflater.concat("Unknown Priority for value ", value));
		}
		return priority;
	}
}
