package app.util2;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * {@link Enumeration} implementation which is always empty.
 * @param <T> element type
 */
public final class EmptyEnumeration<T extends Object> implements Enumeration<T>
{
	@Override
	public final boolean hasMoreElements()
	{
		return false;
	}

	/**
	 * Always throws, since hasMoreElements never returns true; callers must check it first.
	 */
	@Override
	public final T nextElement()
	{
		throw new NoSuchElementException("No more elements");
	}
}
