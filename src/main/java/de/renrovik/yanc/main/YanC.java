package de.renrovik.yanc.main;

import de.renrovik.yanc.gui.YanCGUI;
import de.renrovik.yanc.helper.XConfig;
import de.renrovik.yanc.helper.XLogFile;
import de.renrovik.yanc.helper.YanCGlobals;

/**
 * YanC main executable class.
 *
 * Provides only a <code>main</code> method, which prints a welcome message to the
 * screen, creates the helper classes and starts the GUI.
 *
 * @see     XConfig
 * @see     XLogFile
 * @see     YanCGlobals
 */
public class YanC extends YanCGlobals {

	/**
	 * Prints a welcome message, calls necessary methods and starts the GUI.
	 */
	public static void main(String[] args) {
		System.out.println(
			"##################################################################" +
			"\n#                    Welcome to YanC42 " + VERSIONNUMBER + "                     #" + 
			"\n#               (c) 2002-2005 by Alexander K. Mock               #" +
			"\n#        Licensed under GNU General Public License (GPL)         #" +
			"\n#         http://home.example/ - http://project.example/         #" + 
			"\n##################################################################\n"
		);

		// Must come first: it exits the process when no X log is found, so XConfig and the GUI are
		// never created without it.
		XLogFile xlog = new XLogFile();
		XConfig  xconfig = new XConfig();
		// The GUI receives both helper objects; main keeps no reference to the GUI.
		new YanCGUI(xconfig,xlog);
	}
}

// vim:enc=ascii:foldmethod=marker:tabstop=4
