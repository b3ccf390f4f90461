/*
 * Locates an X server log at one of two fixed paths, reads all its lines into memory, and scans
 * them for the video adaptor name and driver version. The constructor does both steps in order and
 * ends the process with exit status 1 if either fails, so getName and getVersion can rely on
 * xLogLines being filled. Each getter scans every line for an ATI (fglrx) pattern and then for an
 * NVIDIA pattern. A later match overwrites an earlier one, so an NVIDIA match wins over an ATI
 * one, and null is returned when nothing matches.
 */
package de.renrovik.yanc.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Provides all necessary methods to obtain a given X server log file and to extract
 * the video adaptor's name and driver version.
 *
 * @see  XConfig
 * @see  YanCGUI
 */
public class XLogFile {

	/**
	 * Checked in this order, and the first path that exists is used.
	 */
	private static final String[] locations = {
		"/var/log/XFree86.0.log",
		"/var/log/Xorg.0.log"
	};

	private File    xLogFile;
	private String[] xLogLines;

	/**
	 *  Default constructor. Locates the log file and reads its content; exits on failure.
	 */
	public XLogFile() {
		//----- obtain Xlogfile -----
		if (obtainLogFile() != 0) {
			System.exit(1);
		}

		//----- store file content -----
		if (storeLogContent() != 0) {
			System.exit(1);
		}
	}

	//----- methods for getting the correct XLog file -----

	private int obtainLogFile() {
		boolean isAvailable = false;

		for(int i=0;i<locations.length;i++) {
			File xLogTemp = new File(locations[i]);
			if (xLogTemp.exists()) {
				this.xLogFile = xLogTemp;
				isAvailable = true;
				System.out.println("Using " + this.xLogFile.toString() + " as log file.");
				// Leaving the loop here keeps the earlier path when both files exist.
				break;
			}
		}

		if (isAvailable) {
			return 0;
		} else {
			System.err.println("No log file found. Exiting.");
			return 1;
		}
	}

	private int storeLogContent() {
		int             returnValue = 0;
		FileReader      logReader = null;
		BufferedReader  xLogBuffered = null;

		try {
			logReader = new FileReader(this.xLogFile);
		} catch (FileNotFoundException fnfe) {
			System.err.println("Error reading log file. Exiting.");
			return 1;
		}

		xLogBuffered = new BufferedReader(logReader);

		Vector xLogVector  = new Vector();
		String line = null;

		try {
			while((line = xLogBuffered.readLine()) != null) {
				xLogVector.add(line);
			}
		} catch (IOException ioe) {
			// Lines read before the error are still stored below, but the nonzero code makes the
			// constructor exit.
			returnValue = 2;
		}

		xLogLines = (String[])xLogVector.toArray(new String[0]);

		try {logReader.close();} catch (IOException e) {};

		if (returnValue != 0) {
			System.err.println("Error reading log file. Exiting.");
		}

		return returnValue;
	}

	//----- get video adaptor name -----
	
	public String getName() {
		String name = null;
		
		// ati?
		for (int i=0; i < xLogLines.length; i++) {
			if ((xLogLines[i].indexOf("fglrx") != -1) && (xLogLines[i].indexOf("Chipset:") != -1)) {
				int start = xLogLines[i].indexOf("\"");
				int end   = xLogLines[i].indexOf("(", start);
				// Takes the text after the first double quote and stops two characters before "(",
				// so for example a space just before "(" is dropped.
				name = xLogLines[i].substring(start+1, end-1);
			}
		}

		// nvidia
		for (int i=0; i < xLogLines.length; i++) {
			if ((xLogLines[i].indexOf("NVIDIA") != -1) && (xLogLines[i].indexOf("NVIDIA GPU detected as:") != -1)) {
				int start = xLogLines[i].indexOf("NVIDIA GPU detected as:")   ;
				int end   = xLogLines[i].length();
				// 24 is the length of "NVIDIA GPU detected as:" (23) plus one, which skips the
				// space that follows it.
				name = xLogLines[i].substring(start+24, end);
			}
		}
		
		return (name);
	}


	//----- get video adaptor version -----
	
	public String getVersion() {
		String version = null;

		//ati
		for (int i=0; i < xLogLines.length; i++) {
			if ((xLogLines[i].indexOf("fglrx") != -1) && (xLogLines[i].indexOf("Version:") != -1)) {
				// 9 is the length of "Version: ", so the rest of the line after it becomes the
				// version.
				int start = xLogLines[i].indexOf("Version: ") + 9;
				version = xLogLines[i].substring(start);
			}
		}

		//nvidia
		for (int i=0; i < xLogLines.length; i++) {
			if ((xLogLines[i].indexOf("NVIDIA X Driver") != -1) && xLogLines[i].indexOf("1.0-") != -1) {
				int start = xLogLines[i].indexOf("1.0-");
				int end = start + 8;
				// Keeps eight characters starting at "1.0-", which is "1.0-" plus the next four
				// characters.
				version = xLogLines[i].substring(start, end);
			}
		}

		return (version);
	}	

}

// vim:enc=ascii:foldmethod=marker:tabstop=4
