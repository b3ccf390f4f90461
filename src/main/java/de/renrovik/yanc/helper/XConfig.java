/*
 * Locates the first existing, writable X server configuration among fixed paths, loads its lines
 * and splits them into XConfigSection objects. It then follows the ServerLayout's Screen entry to
 * the matching Screen section, whose Monitor and Device entries select the Monitor and Device
 * sections. The Device section must also use the fglrx or nvidia driver, which sets the vendor
 * code. The constructor's call order matters, because each obtain step fills the name fields the
 * next one reads. writeXConfig saves the loaded lines to a .yanc42 backup and rebuilds the file
 * from the current sections, so edits made through the section getters are what get written.
 */
package de.renrovik.yanc.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements a method to find and parse the X configuration
 * file (xorg.conf, XF86Config) into single sections, exposing
 * them for further configuring. Basic YanC functions rely on
 * this class, implementing the backbone for all following actions.
 *
 * Some GUI components are directly implemented here.
 *
 */
public class XConfig extends YanCGlobals{

	/**
	 * Places where the configuration file might reside
	 *
	 */
	private final static String[] locations = {
		"/etc/X11/xorg.conf-4",
		"/etc/X11/xorg.conf",
		"/etc/xorg.conf-4",
		"/etc/xorg.conf",
		"/etc/X11/XF86Config-4",
		"/etc/X11/XF86Config",
		"/usr/X11R6/etc/X11/XF86Config-4",
		"/usr/X11R6/etc/X11/XF86Config",
		"/etc/XF86Config-4",
		"/etc/XF86Config"
	};

	/**
	 * char to save the detected vendor
	 * n = Nvidia 3D accelerated driver
	 * a = ATI Fire GL driver
	 *
	 */
	private char vendor;

	/**
	 * File containure configuration file
	 *
	 */
	private File xConfigFile;

	/**
	 * All lines of the configuration file. Beware of manipulating
	 * this array (only manipulates X configuration within
	 * main memory, but no real change).
	 *
	 */
	private String[] xConfigLines;

	/**
	 * The Device section which is valid for selected graphics card.
	 * (Option 3D acceleration)
	 *
	 */
	private XConfigSection deviceSection;

	/**
	 * The Screen section which is valid for selected graphics card.
	 * (Option 3D acceleration)
	 *
	 */
	private XConfigSection screenSection;

	/**
	 * The Monitor section which is valid for selected graphics card.
	 * (Option 3D acceleration)
	 *
	 */
	private XConfigSection monitorSection;

	/**
	 * Arrays of all lines in each section
	 *
	 */
	private Vector sectionLinesContainer;

	/**
	 * Array of all sections containing their lines and
	 * specifying methods
	 *
	 */
	private XConfigSection[] sectionContainer;

	/**
	 * Name of Screen section (inside ServerLayout section) which is set
	 * as default. See also obtainServerLayout and obtainScreenSection
	 *
	 */
	private String screenName;

	/**
	 * Name of Monitor section (inside Screen section)which is set
	 * as default. See also obtainServerLayout and obtainScreenSection
	 *
	 */
	private String monitorName;

	/**
	 * Name of Device section (inside Screen section)which is set
	 * as default. See also obtainServerLayout and obtainScreenSection
	 *
	 */
	private String deviceName;

	/**
	 * The steps must run in this order: storeSections needs xConfigLines, createSectionContainer
	 * needs the collected blocks, obtainServerLayout sets screenName, and obtainScreenSection sets
	 * monitorName and deviceName for the two steps after it.
	 */
	public XConfig(){

		if(obtainConfigFile()!=0){
      // The whole process ends with status 1 here; the user has already seen the error box from
      // obtainConfigFile.
      System.exit(1);
    }
		storeConfigContent();
		storeSections();
		createSectionContainer();
		obtainServerLayout();
		screenSection = obtainScreenSection();
		deviceSection = obtainDeviceSection();
		monitorSection = obtainMonitorSection();
	}

	/**
	 * Returns 0 and keeps the first path in locations that both exists and is writable, so
	 * xorg.conf paths are preferred over XF86Config ones in list order; otherwise it shows an
	 * error box and returns 1.
	 */
	private int obtainConfigFile(){

		boolean isAvailable = false;

		for(int i=0;i<locations.length;i++){

			File xConfigTemp = new File(locations[i]);

      // Write permission is required up front because writeXConfig later overwrites this file in
      // place.
      if(xConfigTemp.exists() && xConfigTemp.canWrite()) {

        xConfigFile = xConfigTemp;
        isAvailable = true;
        System.out.println("Using " + xConfigFile.toString() + " as configuration file.");
        break;
      }
		}

		if(!isAvailable){

			// A Display and Shell are created only to host the error box and are disposed again
			// before returning.
			Display display = new Display();

			Shell shell = new Shell(display);
 			shell.setText("YanC42 " + VERSIONNUMBER);

			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR
					| SWT.OK);
			messageBox.setText("YanC42 " + VERSIONNUMBER);
			messageBox.setMessage("Error handling X configuration file. Most probably you don't have write permissions" +
					" for this file. Please start YanC42 as root or change the permissions.");
			// The MessageBox is modal, so open() blocks until the user dismisses it.
			messageBox.open();

			shell.dispose();

			while(!shell.isDisposed())
		      if(!display.readAndDispatch())
		        display.sleep();

			display.dispose();


			return 1;
		}
    return 0;
	}

	/**
	 * Reads every line of xConfigFile into xConfigLines in file order, without line terminators.
	 * Returns 0 on success, 1 when the file cannot be opened and 2 when reading fails; in both
	 * failure cases xConfigLines is not assigned.
	 */
	private int storeConfigContent(){

		FileReader configReader = null;
		BufferedReader xConfigBuffered = null;

		try{
		 configReader = new FileReader(xConfigFile);
		}catch(FileNotFoundException fnfe){
      return 1;
    }

		xConfigBuffered = new BufferedReader(configReader);

		Vector xConfigVector = new Vector();

		String line = null;

		try{
		while((line = xConfigBuffered.readLine())!=null){
			xConfigVector.add(line);
		 }
		}catch(IOException ioe){
      return 2;
		}

		xConfigLines = (String[]) xConfigVector.toArray(new String[0]);

		try{
		 configReader.close();
		}catch(IOException ioe){
      // ignore
		}
    return 0;
	}

	/**
	 * Collects each block from a Section header through its EndSection line, both included, as one
	 * String[] in sectionLinesContainer. Lines outside any block, such as top-level comments, are
	 * not kept and so are absent when writeXConfig rewrites the file.
	 */
	private void storeSections(){

		sectionLinesContainer = new Vector();

		boolean isStarted = false;

		String modifiedLine;

		Vector sectionLinesVector = new Vector();
		String[] sectionLines = null;

		for (int i=0; i<xConfigLines.length; i++){

			modifiedLine = YanCMisc.killBlanks(xConfigLines[i]);

			// Tests run on the lowercased killBlanks form, so header case does not matter.
			// SubSection and EndSubSection lines do not begin with these prefixes, so subsections
			// stay inside their parent block.
			if(modifiedLine.toLowerCase().startsWith("section\"")){
				isStarted = true;
			}
			if(isStarted){
				sectionLinesVector.add(xConfigLines[i]);
			}
			// This check comes after the add, so the EndSection line itself is kept as the block's
			// last element.
			if(modifiedLine.toLowerCase().startsWith("endsection")){
				isStarted = false;
				sectionLines = (String[]) sectionLinesVector.toArray(new String[0]);
				sectionLinesVector.clear();
				sectionLinesContainer.add(sectionLines);
			}
		}

	}

	/**
	 * Wraps each collected block as an XConfigSection whose lines exclude the first (Section) and
	 * last (EndSection) entries. For a 6-line block, rawSection receives the 4 lines at indexes 1
	 * to 4.
	 */
	private void createSectionContainer(){

		sectionContainer = new XConfigSection[sectionLinesContainer.size()];

		for(int i=0;i<sectionLinesContainer.size();i++){
			String[] completeSection = (String[])sectionLinesContainer.get(i);
			String[] rawSection = new String[completeSection.length-2];

			System.arraycopy(completeSection, 1, rawSection, 0, rawSection.length);

			int strLength = YanCMisc.killBlanks(completeSection[0]).length();
			// For a header whose killBlanks form is Section"Device", index 8 is just past the
			// opening quote and length-1 drops the closing quote, which yields Device in the
			// file's own case.
			String sectionName = YanCMisc.killBlanks(completeSection[0]).substring(8,strLength-1);

			if(sectionName.equalsIgnoreCase("Modes")){
				// Records in the inherited modesSection flag that the file contains a Modes
				// section.
				modesSection = true;
			}

			XConfigSection configSection = new XConfigSection(rawSection, sectionName);
			sectionContainer[i] = configSection;
		}

	}

	/**
	 * Scans the Device sections for one whose Identifier equals deviceName (ignoring case) and
	 * whose Driver is fglrx or nvidia, and sets vendor to 'a' or 'n' accordingly. If no section
	 * qualifies, sectionID stays 0, so the first section of the file is returned whatever its
	 * type, and vendor keeps its default value.
	 */
	private XConfigSection obtainDeviceSection(){

		boolean validSection = false;
		boolean validDriver = false;

		String[] sectionLines;
		String modifiedLine;

		int sectionID = 0;

		for(int i=0;i<sectionContainer.length;i++){

			if(sectionContainer[i].getSectionName().equalsIgnoreCase("Device")){

				sectionLines = sectionContainer[i].getSectionLines();
				validSection = false;

				// Identifier is checked in a separate full pass first because it may come after
				// the Driver line within the section.
				for(int j=0;j<sectionLines.length;j++){

					modifiedLine = YanCMisc.killBlanks(sectionLines[j]);
					if(modifiedLine.equalsIgnoreCase("Identifier\"" + deviceName + "\"")){
						validSection = true;
					}
				}
				for(int j=0;j<sectionLines.length;j++){

					modifiedLine = YanCMisc.killBlanks(sectionLines[j]);
					if(modifiedLine.equalsIgnoreCase("Driver\"fglrx\"") && validSection){
						validDriver = true;
						vendor = 'a';
						System.out.println("ATI driver section found.");
					}

					if(modifiedLine.equalsIgnoreCase("Driver\"nvidia\"") && validSection){
						validDriver = true;
						vendor = 'n';
						System.out.println("nVidia driver section found.");
					}

					if(validDriver && validSection){
						sectionID = i;
						break;
					}
				}
				if(validDriver && validSection){
					break;
				}
			}
		}
		return sectionContainer[sectionID];
	}

	/**
	 * Sets screenName from the Screen entry of each ServerLayout section; the loop does not stop,
	 * so with several such sections the last one wins. For Screen "Screen0", getElement returns
	 * "screen0" with its quotes, and the substring drops the first and last character to give
	 * screen0.
	 */
	private void obtainServerLayout(){

		for(int i=0;i<sectionContainer.length;i++){

			if(sectionContainer[i].getSectionName().equalsIgnoreCase("ServerLayout")){
				screenName = sectionContainer[i].getElement("Screen");
				screenName = screenName.substring(1,screenName.length()-1);
			}
		}
	}

	/**
	 * Finds the Screen section whose Identifier equals screenName, then reads its Monitor and
	 * Device entries into monitorName and deviceName, stripping the outer quotes the same way.
	 * With no match, the first section of the file is returned and both names stay unset.
	 */
	private XConfigSection obtainScreenSection(){

		boolean validSection = false;

		String[] sectionLines;
		String modifiedLine;

		int sectionID = 0;

		for(int i=0;i<sectionContainer.length;i++){

      if(sectionContainer[i].getSectionName().equalsIgnoreCase("Screen")){

				sectionLines = sectionContainer[i].getSectionLines();

				for(int j=0;j<sectionLines.length;j++){

					modifiedLine = YanCMisc.killBlanks(sectionLines[j]);
					if(modifiedLine.equalsIgnoreCase("Identifier\"" + screenName + "\"")){
						validSection = true;
						break;
					}
				}
				if(validSection){
					monitorName = sectionContainer[i].getElement("Monitor");
					monitorName = monitorName.substring(1,monitorName.length()-1);
					deviceName = sectionContainer[i].getElement("Device");
					deviceName = deviceName.substring(1,deviceName.length()-1);
					sectionID = i;
					break;
				}
			}
		}
		return sectionContainer[sectionID];
	}

	/**
	 * Returns the Monitor section whose Identifier equals monitorName, or the first section of the
	 * file when none matches.
	 */
	private XConfigSection obtainMonitorSection(){

		boolean validSection = false;

		String[] sectionLines;
		String modifiedLine;

		int sectionID = 0;

		for(int i=0;i<sectionContainer.length;i++){

			if(sectionContainer[i].getSectionName().equalsIgnoreCase("Monitor")){

				sectionLines = sectionContainer[i].getSectionLines();

				for(int j=0;j<sectionLines.length;j++){

					modifiedLine = YanCMisc.killBlanks(sectionLines[j]);
					if(modifiedLine.equalsIgnoreCase("Identifier\"" + monitorName + "\"")){
						validSection = true;
						break;
					}
				}
				if(validSection){
					sectionID = i;
					break;
				}
			}
		}
		return sectionContainer[sectionID];
	}

	/**
	 * Returns 0 on success and 1 on any I/O failure. The backup is written first, so a failure at
	 * that stage leaves the live file untouched.
	 */
	public int writeXConfig(){

		FileWriter xConfigWriter = null;
		int editedLinesLength = 0;

		/*
		 * writing a backup file
		 */

		try{
		  // The backup holds xConfigLines as read at startup, not the edited sections, and it
		  // replaces any earlier .yanc42 file.
		  xConfigWriter = new FileWriter(xConfigFile.toString() + ".yanc42");
		}catch(IOException ioe){
      return 1;
		}

		try{
		  for (int i=0; i<xConfigLines.length; i++){
		    xConfigWriter.write(xConfigLines[i]+"\n");
		  }
    }catch(IOException ioe){
      return 1;
		}

		try{
		  xConfigWriter.close();
		}catch(IOException ioe){
      return 1;
		}

		/*
		 * creating modified (new) configuration file from the sections
		 */

		editedLinesLength = 1;

    // The array needs one slot for the header plus, per section, its lines and two more for the
    // Section and EndSection lines; two sections of 3 and 5 lines need 1 + 5 + 7 = 13 entries.
    for (int i=0; i<sectionContainer.length; i++){

      editedLinesLength += sectionContainer[i].getSectionLines().length;
      editedLinesLength += 2;
		}

		String[] finalConfigLines = new String[editedLinesLength];

		int lineCounter = 0;

		SimpleDateFormat fmt = new SimpleDateFormat();
		fmt.applyPattern("dd-MM-yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();

		// The header is a single array entry spanning several lines; like every entry it gets one
		// more newline when written, which leaves a blank line after it.
		finalConfigLines[lineCounter] =
			"##################################################################\n" +
			"#                      X Configuration File                      #\n" +
			"#         Created by YanC42 " + VERSIONNUMBER + " ("+ fmt.format(cal.getTime()) +")          #\n" +
			"#               (c) 2002-2005 by Martin P. Kessler               #\n" +
			"#        Licensed under GNU General Public License (GPL)         #\n" +
			"#     http://www.tool.example/ - http://mirror.tool.example/     #\n" +
			"##################################################################\n";

		lineCounter++;

		for (int i=0; i<sectionContainer.length; i++){

			// The section name is written in the case it was read with, inside quotes.
			finalConfigLines[lineCounter] = "Section \"" + sectionContainer[i].getSectionName() + "\"";
			lineCounter++;

			String[] sectionLines = sectionContainer[i].getSectionLines();

			for (int j=0; j<sectionLines.length; j++){
				finalConfigLines[lineCounter] = sectionLines[j];
				lineCounter++;
			}

			// Together with the newline added at write time, this leaves two blank lines after
			// each section.
			finalConfigLines[lineCounter] = "EndSection\n\n";
			lineCounter++;
		}

		/*
		 * writing modified (new) file
		 */
		FileWriter finalXConfigWriter = null;

		try{
		  // Opening this FileWriter replaces the live file's content; the .yanc42 backup keeps the
		  // content read at startup.
		  finalXConfigWriter = new FileWriter(xConfigFile.toString());
		}catch(IOException ioe){
       return 1;
		}

		try{
			for (int i=0; i<finalConfigLines.length; i++){
			  finalXConfigWriter.write(finalConfigLines[i]+"\n");
			}
		}catch(IOException ioe){
       return 1;
		}

		try{
			finalXConfigWriter.close();
		}catch(IOException ioe){
     return 1;
		}

    return 0;
	}

	public char getVendor(){
		return vendor;
	}

	/**
	 * The three getters return the same objects held in sectionContainer, so edits made through
	 * them are what writeXConfig writes.
	 */
	public XConfigSection getDeviceSection(){
		return deviceSection;
	}

	public XConfigSection getScreenSection(){
		return screenSection;
	}

	public XConfigSection getMonitorSection(){
		return monitorSection;
	}
}
