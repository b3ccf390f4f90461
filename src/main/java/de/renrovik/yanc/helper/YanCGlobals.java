package de.renrovik.yanc.helper;

/**
 * Provides global Variables/Constants.
 *
 * @see  XConfig
 * @see  XLogFile
 * @see  YanCConfig
 * @see  YanCGUI
 */
public class YanCGlobals {

	/** Version number, which is used troughout the program. */
	public static final String VERSIONNUMBER = "0.0.9";

	// whether a modes section has been found
	public static boolean modesSection = false;

	// whether a GUI listener has changed a section
	public static boolean modified = false;

	// the resolution checkbox ticked last
	public static String lastResolution = null;
}

// vim:enc=ascii:foldmethod=marker:tabstop=4
