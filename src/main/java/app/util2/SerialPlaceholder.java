package app.util2;

import java.io.Serializable;

/**
 * Empty {@link Serializable} class.
 */
public final class SerialPlaceholder implements Serializable
{
}
