/*
 * Holds four static final boolean flags, all false; as compile-time constants, a changed value
 * reaches only code that is recompiled.
 */
package brarazo;

public class RuntimeConfiguration {
	public static final boolean IS_DEBUG_MODE = false;
	public static final boolean IS_DEBUG_MODE_LV2 = false;
	public static final boolean IS_WRITING_LOG = false;
	public static final boolean IS_TIME_TRACK_MODE = false;
}
