package de.renrovik.yanc.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Provides all necessary methods to obtain/create a yanc42.conf file and to do
 * necessary changes within the file.
 *
 * @see  YanCGlobals
 * @see  XConfig
 * @see  YanCGUI
 */
public class YanCConfig extends YanCGlobals {
	
	// content array
	private String[] yancConfigLines = {""};	

	// file and writer handles
	private File          yancConfigFile;
	private FileWriter    yancConfigWriter;

	//----- Constructor -----
	/**
	 * Creates a ~/.yanc42/yanc42.conf file if it does not exist. If it already exists
	 * it gets loaded into a String array and written back.
	 *
	 * @see YanCGlobals
	 */
	public YanCConfig() {
		// create directory if not existing
		String directory = System.getenv("HOME") + "/.yanc42";
		// The directory is created only one level deep, below HOME.
		String file      = directory + "/yanc42.conf";

		File yancConfigDir  = new File(directory); 
		if (!(yancConfigDir.exists())) {
			yancConfigDir.mkdir();
		}

		// create file if not existing - or load if it already does
		this.yancConfigFile = new File(file);
		if (!(this.yancConfigFile.exists())) {
			try {
				this.yancConfigFile.createNewFile();
			} catch (IOException ioe) {
				System.err.println("Error creating configuration file.");
			}
		} else {
			// Reading and then writing back rewrites the file with every line ending in "\n".
			getContent();

			this.writeConfig();
		}
	}

	//----- program's methods -----
	/**
	 * Obtains the value of a given identifier.
	 *
	 * @param  identifier  The identifier, whose value should be obtained.
	 * @return String      Value connected to the identifier.
	 */
	public String getOption(String identifier) {
		// Only the first line whose blank-stripped text starts with the lowercased identifier is
		// used; returns "" if none does. Without "=" the whole stripped line comes back.
		for (int i=0; i<this.yancConfigLines.length; i++) {
			String rawValue = (YanCMisc.killBlanks(this.yancConfigLines[i]));
			if (rawValue.startsWith(identifier.toLowerCase())) {
				return(rawValue.substring(rawValue.indexOf("=")+1));
			}
		}
		return("");
	}

	/**
	 * Sets the value of a given identifier.
	 *
	 * @param  identifier  The identifier, whose value should be set.
	 * @param  value       The value, which should be set to the given identifier.
	 */
	public void setOption(String identifier, String value) {
		boolean isAvailable = false;

		for (int i=0; i<this.yancConfigLines.length; i++) {
			String rawValue = (YanCMisc.killBlanks(this.yancConfigLines[i]));
			if (rawValue.startsWith(identifier.toLowerCase())) {
				isAvailable = true;
				// Every matching line is replaced, and the identifier is written with its case as
				// passed.
				this.yancConfigLines[i] = identifier + "=" + value;
			}
		}

		// if not avaliable adjust length of array and set the info
		if (!isAvailable) {
			// Grows the array by one. A freshly created file starts with the single "" entry, so
			// it keeps a blank first line.
			String[] yancConfigLinesRaw = new String[this.yancConfigLines.length+1];
			System.arraycopy(this.yancConfigLines, 0, yancConfigLinesRaw, 0, this.yancConfigLines.length);
			yancConfigLinesRaw[(yancConfigLinesRaw.length-1)] = identifier + "=" + value;
			this.yancConfigLines = yancConfigLinesRaw;
		}

		// Write adjusted YanCConfig
		writeConfig();
	}

	/**
	 *  Reads the yanc42.conf file into a String array.
	 */
	private int getContent() {
		FileReader       configReader = null;
		BufferedReader  yancConfigBuffered = null;

		try {
			configReader = new FileReader(this.yancConfigFile);
		} catch (FileNotFoundException fnfe) {
			return(1);
		}

		yancConfigBuffered = new BufferedReader(configReader);

		Vector yancConfigVector  = new Vector();
		String line = null;

		try {
			while((line = yancConfigBuffered.readLine()) != null) {
				yancConfigVector.add(line);
			}
		} catch (IOException ioe) {
			return(2);
		}

		// Replaces the content only after a full read; on failure the earlier lines stay.
		yancConfigLines = (String[])yancConfigVector.toArray(new String[0]);

		try {configReader.close();} catch (IOException e) {};

		return(0);
	}

	/**
	 *  Writes the configuration to the yanc42.conf file.
	 */
	private int writeConfig() {
		try {
			// Opening the writer truncates the file, so the whole array is written out again on
			// each call.
			this.yancConfigWriter = new FileWriter(this.yancConfigFile.toString());
		} catch (IOException ioe) {
			return (1);
		}
	
		try {
			for (int i=0; i < this.yancConfigLines.length; i++) {
				this.yancConfigWriter.write(this.yancConfigLines[i] + "\n");
			}
		} catch (IOException ioe) {
			return (1);
		}

		try {
			this.yancConfigWriter.close();
		} catch (IOException ioe) {
			return (1);
		}

		return (0);
	}

}

// vim:enc=ascii:foldmethod=marker:tabstop=4
