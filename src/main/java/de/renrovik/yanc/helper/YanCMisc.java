package de.renrovik.yanc.helper;

/**
 * Provides small string helpers used throughout the program.
 *
 * @see  XConfig
 * @see  XConfigSection
 * @see  YanCConfig
 */
public class YanCMisc {

	/**
	 * Removes every blank, spaces and tabs alike. Example: Section "Device" gives
	 * Section"Device".
	 *
	 * @param  line    The line to strip.
	 * @return String  The line without any blanks.
	 */
	public static String killBlanks(String line) {
		return line.replaceAll("[ \t]", "");
	}
}

// vim:enc=ascii:foldmethod=marker:tabstop=4
