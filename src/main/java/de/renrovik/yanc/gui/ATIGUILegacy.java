/*
 * Builds a five-tab SWT settings window whose widgets mirror and edit options in three sections of
 * an XConfig: device, screen and monitor. The constructor works in fixed phases: it reads each
 * option into its widget, lays out every tab, attaches the tab items and only then registers
 * listeners. Because of that order, the initial setSelection and setText calls write nothing back.
 * After that, most listeners write each change straight into the section objects fetched at the
 * start, with no separate apply step. Eight strings cache the frequency ranges of the first and
 * second monitor. The Screen tab's shared text fields, the monitor radios, the screen-mode combo
 * and the focus listeners all read and update that cache.
 */
package de.renrovik.yanc.gui;

import de.renrovik.yanc.helper.XConfig;
import de.renrovik.yanc.helper.XConfigSection;
import de.renrovik.yanc.helper.YanCMisc;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * De.renrovik.YanC.GUI - ATIGUILegacy
 * Offers graphical setup options
 */
public class ATIGUILegacy {
	/**
	 * Fetched once in the constructor; every later read and write goes through these references.
	 * Device options hold most settings, and the screen section holds Modes and DefaultDepth.
	 */
	XConfigSection deviceSection, screenSection;
	private XConfigSection monitorSection;
	/**
	 * Cached first-monitor range ends, parsed from the monitor section's HorizSync and VertRefresh
	 * elements. The shared text fields show them while the first-monitor radio is selected, and
	 * the focus listeners update them before writing the range back.
	 */
	String horizFrom1 = "", horizTo1 = "", vertFrom1 = "", vertTo1 = "";
	/**
	 * Cached second-monitor range ends, parsed from the device options HSync2 and VRefresh2. When
	 * an option reads "unspecified", the first monitor's ends are copied in instead.
	 */
	String horizFrom2 = "", horizTo2 = "", vertFrom2 = "", vertTo2 = "";
	/**
	 * Starts empty, so the check-box loop in the constructor does nothing when the Modes value is
	 * not wrapped in quotes.
	 */
	private String[] resolutions = {};
	
	private TabFolder tabFolder;
	private Composite generalComp, fsaaComp, screenComp, resComp, tvoutComp;
	private TabItem generalItem, fsaaItem, screenItem, resItem, tvoutItem;
	private Group agpgartGroup;
	Button agpgartButton;
	private Group overlayGroup;
	Button videoOlButton, openGLOlButton;
	private Group ddcGroup;
	Button ddcButton;
	private Group fsaaEnableGroup;
	Button fsaaEnableButton;
	Group fsaaMultisamplingGroup;
	Button fsaaMultisamplingButton2, fsaaMultisamplingButton4, fsaaMultisamplingButton6;
	Group fsaaGammaGroup;
	Button fsaaGammaButton;
	private Group screenModeGroup;
	Combo screenModeCombo;
	Group screenOrientationGroup;
	Combo screenOrientationCombo;
	private Group monitorSettingsGroup;
	Button firstMonitor, secondMonitor;
	private Label horizFreq, vertFreq, line1, line2;
	/**
	 * Four entry fields shared by both monitors; which cache they feed depends on the monitor
	 * radio selected when focus leaves them.
	 */
	Text horizFrom, horizTo, vertFrom, vertTo;
	private Label hz, khz;
	private Group availableResolutions;
	/**
	 * Nine fixed resolution check boxes. Their labels must match the strings compared in the
	 * constructor and the strings emitted by createResolutions.
	 */
	private Button resolution01, resolution02, resolution03, resolution04, resolution05, resolution06, resolution07, resolution08, resolution09; 
	private Group tvoutGroup;
	Button tvoutButton;
	Group tvStandardGroup;
	Combo tvStandardCombo;
		
	/**
	 * ATIGUILegacy constructor
	 * @param shell a shell to cast into
	 * @param xconfig a XConfig to mod
	 */
	public ATIGUILegacy(Shell shell, XConfig xconfig) {
		deviceSection = xconfig.getDeviceSection();
		screenSection = xconfig.getScreenSection();
		monitorSection = xconfig.getMonitorSection();
		// The tab folder is the shell's only child; the FillLayout set at the end stretches it
		// over the whole shell.
		tabFolder = new TabFolder(shell, SWT.NONE);
		
		// General Tab
		generalComp = new Composite(tabFolder, SWT.NONE);
		agpgartGroup = new Group(generalComp, SWT.NONE);
		agpgartGroup.setText("AGPGART usage");
		agpgartButton = new Button(agpgartGroup, SWT.CHECK);
		agpgartButton.setText("Use internal AGPGART");
		// Only the exact value "yes" checks the box; any other string, including "no" or an empty
		// one, leaves it cleared.
		if (deviceSection.getOption("UseInternalAGPGART").equals("yes")) {
			agpgartButton.setSelection(true);
		} else {
			agpgartButton.setSelection(false);
		}
		overlayGroup = new Group(generalComp, SWT.NONE);
		overlayGroup.setText("Overlay Settings");
		videoOlButton = new Button(overlayGroup, SWT.RADIO);
		videoOlButton.setText("Video Overlay for XVideo Extension");
		openGLOlButton = new Button(overlayGroup, SWT.RADIO);
		openGLOlButton.setText("OpenGL Overlay");
		// These two checks set the overlay radios. OpenGLOverlay "on" selects OpenGL whatever
		// VideoOverlay says, and VideoOverlay "on" with OpenGLOverlay "off" selects video. Any
		// other combination leaves both radios unselected.
		if (deviceSection.getOption("OpenGLOverlay").equals("on")) {
			videoOlButton.setSelection(false);
			openGLOlButton.setSelection(true);
		}
		if (deviceSection.getOption("VideoOverlay").equals("on") && deviceSection.getOption("OpenGLOverlay").equals("off")) {
			videoOlButton.setSelection(true);
			openGLOlButton.setSelection(false);
		}
		ddcGroup = new Group(generalComp, SWT.NONE);
		ddcGroup.setText("Display Data Channel");
		ddcButton = new Button(ddcGroup, SWT.CHECK);
		ddcButton.setText("Disable Display Data Channel (DDC)");
		// NoDDC is tested for null before comparing. A null value leaves the box unchecked, "1"
		// checks it, and anything else clears it.
		if (deviceSection.getOption("NoDDC") != null) {
			if (deviceSection.getOption("NoDDC").equals("1")) {
				ddcButton.setSelection(true);
			} else {
				ddcButton.setSelection(false);
			}
		}
		// Gives the first control of the General tab the initial keyboard focus.
		agpgartButton.setFocus();
		
		// FSAA Tab
		fsaaComp = new Composite(tabFolder, SWT.NONE);
		fsaaEnableGroup = new Group(fsaaComp, SWT.NONE);
		fsaaEnableGroup.setText("Full Screen Antialiasing");
		fsaaEnableButton = new Button(fsaaEnableGroup, SWT.CHECK);
		fsaaEnableButton.setText("Enable Full Screen Antialiasing (FSAA)");
		// FSAA Gamma
		fsaaGammaGroup = new Group(fsaaComp, SWT.NONE);
		fsaaGammaGroup.setText("FSAA Gamma");
		fsaaGammaButton = new Button(fsaaGammaGroup, SWT.CHECK);
		fsaaGammaButton.setText("Disable FSAA Gamma");
		if (deviceSection.getOption("FSAADisableGamma").equals("yes")) {
			fsaaGammaButton.setSelection(true);
		} else {
			fsaaGammaButton.setSelection(false);
		}
		// Multisampling
		fsaaMultisamplingGroup = new Group(fsaaComp, SWT.NONE);
		fsaaMultisamplingGroup.setText("FSAA Multisampling");
		fsaaMultisamplingButton2 = new Button(fsaaMultisamplingGroup, SWT.RADIO);
		fsaaMultisamplingButton2.setText("2x Multisampling");
		fsaaMultisamplingButton4 = new Button(fsaaMultisamplingGroup, SWT.RADIO);
		fsaaMultisamplingButton4.setText("4x Multisampling");
		fsaaMultisamplingButton6 = new Button(fsaaMultisamplingGroup, SWT.RADIO);
		fsaaMultisamplingButton6.setText("6x Multisampling");
		// Any FSAAScale other than "2", "4" or "6", for example "8" or an empty string, falls back
		// to 2x. As a result, exactly one multisampling radio ends up selected.
		if (deviceSection.getOption("FSAAScale").equals("2")) {
			fsaaMultisamplingButton2.setSelection(true);
		} else if (deviceSection.getOption("FSAAScale").equals("4")) {
			fsaaMultisamplingButton4.setSelection(true);
		} else if (deviceSection.getOption("FSAAScale").equals("6")) {
			fsaaMultisamplingButton6.setSelection(true);
		} else {
			fsaaMultisamplingButton2.setSelection(true);
		}
			
		// Screen Tab
		screenComp = new Composite(tabFolder, SWT.NONE);
		screenModeGroup =  new Group(screenComp, SWT.NONE);
		screenModeGroup.setText("Screen Mode");
		screenModeCombo = new Combo(screenModeGroup, SWT.READ_ONLY);
		// Item order matters. Indices 0 to 3 stand for Normal, Laptop, Clone and Big in the
		// DesktopSetup checks below, in both switch statements on getSelectionIndex, and in the
		// values the mode listener writes.
		screenModeCombo.setItems(new String[] {"Normal (Single Screen)", "Laptop (2nd screen switchable)", "Clone (2 screens, same desktop)", "Big (2 screens, stretched desktop)"});
		// Normal is the default and stays selected when DesktopSetup matches none of the patterns
		// below.
		screenModeCombo.select(0);
		screenOrientationGroup = new Group(screenComp, SWT.NONE);
		screenOrientationGroup.setText("2nd Screen Orientation");
		screenOrientationCombo = new Combo(screenOrientationGroup, SWT.READ_ONLY);
		// Indices 0 to 3 pair with the DesktopSetup strings 0x00000200, 0x00000201, 0x00000300 and
		// 0x00000301 in that order. This holds both when reading below and in the two orientation
		// switches, so the items must keep this order.
		screenOrientationCombo.setItems(new String[] {"Right of 1st Screen", "Left of 1st Screen", "Above the 1st Screen", "Below the 1st Screen"});
		screenOrientationCombo.select(0);
		// Monitor settings
		monitorSettingsGroup = new Group(screenComp, SWT.NONE);
		monitorSettingsGroup.setText("Monitor Settings");
		firstMonitor = new Button(monitorSettingsGroup, SWT.RADIO);
		firstMonitor.setText("1st monitor");
		// The first monitor starts selected, matching the fields being filled from the
		// first-monitor cache further down.
		firstMonitor.setSelection(true);
		secondMonitor = new Button(monitorSettingsGroup, SWT.RADIO);
		secondMonitor.setText("2nd monitor");
		horizFreq = new Label(monitorSettingsGroup, SWT.NONE);
		horizFreq.setText("Horizontal Frequencies: ");
		horizFrom = new Text(monitorSettingsGroup, SWT.BORDER);
		// The limits cap typed input at six characters for horizontal ends and three for vertical
		// ones. These starting texts are replaced by the parsed first-monitor values later in this
		// constructor.
		horizFrom.setTextLimit(6);
		horizFrom.setText("31.5");
		line2 = new Label(monitorSettingsGroup, SWT.NONE);
		line2.setText("-");
		horizTo = new Text(monitorSettingsGroup, SWT.BORDER);
		horizTo.setTextLimit(6);
		horizTo.setText("68.7");
		khz = new Label(monitorSettingsGroup, SWT.NONE);
		khz.setText("kHz");
		vertFreq = new Label(monitorSettingsGroup, SWT.NONE);
		vertFreq.setText("Vertical Frequencies: ");
		vertFrom = new Text(monitorSettingsGroup, SWT.BORDER);
		vertFrom.setTextLimit(3);
		vertFrom.setText("60");
		line1 = new Label(monitorSettingsGroup, SWT.NONE);
		line1.setText("-");
		vertTo = new Text(monitorSettingsGroup, SWT.BORDER);
		vertTo.setTextLimit(3);
		vertTo.setText("85");
		hz = new Label(monitorSettingsGroup, SWT.NONE);
		hz.setText("Hz");
		// The four checks below are independent ifs, each testing DesktopSetup against its own
		// pattern. Laptop and Clone share "0x00000100" and are told apart only by whether HSync2
		// reads "unspecified".
		String desktopSetup = deviceSection.getOption("DesktopSetup");
		// Normal mode also covers an empty DesktopSetup. The orientation controls and the
		// second-monitor radio are disabled, leaving only the first monitor editable.
		if (desktopSetup.equals("0x00000000") || desktopSetup.equals("")) {
			screenModeCombo.select(0);
			screenOrientationGroup.setEnabled(false);
			screenOrientationCombo.setEnabled(false);
			secondMonitor.setEnabled(false);
		} // end if
		if (desktopSetup.equals("0x00000100") && deviceSection.getOption("HSync2").equals("unspecified")) {
			screenModeCombo.select(1);
			screenOrientationGroup.setEnabled(false);
			screenOrientationCombo.setEnabled(false);
			secondMonitor.setEnabled(false);
		} // end if
		// Example: DesktopSetup "0x00000100" with HSync2 "30 - 70" selects Clone and enables the
		// second-monitor radio, while orientation stays disabled.
		if (desktopSetup.equals("0x00000100") && !deviceSection.getOption("HSync2").equals("unspecified")) {
			screenModeCombo.select(2);
			screenOrientationGroup.setEnabled(false);
			screenOrientationCombo.setEnabled(false);
			secondMonitor.setEnabled(true);
		} // end if
		// Big mode matches any value containing "0x000002" or "0x000003", but only the four exact
		// strings below change the orientation. So a value such as "0x00000210" selects Big with
		// the orientation left at index 0.
		if (desktopSetup.indexOf("0x000002") != -1 || desktopSetup.indexOf("0x000003") != -1) {
			screenModeCombo.select(3);
			screenOrientationGroup.setEnabled(true);
			screenOrientationCombo.setEnabled(true);
			secondMonitor.setEnabled(true);
			if (desktopSetup.equals("0x00000200")) {
				screenOrientationCombo.select(0);
			} // end if
			if (desktopSetup.equals("0x00000201")) {
				screenOrientationCombo.select(1);
			} // end if
			if (desktopSetup.equals("0x00000300")) {
				screenOrientationCombo.select(2);
			} // end if
			if (desktopSetup.equals("0x00000301")) {
				screenOrientationCombo.select(3);
			} // end if
		} // end if
		// After YanCMisc.killBlanks, a value containing a hyphen is cut at its first hyphen. For
		// example, "31.5-68.7" gives from "31.5" and to "68.7".
		String rawHoriz1 = monitorSection.getElement("HorizSync");
		rawHoriz1 = YanCMisc.killBlanks(rawHoriz1);
		// if single value equal first and last values
		if (rawHoriz1.indexOf("-") != -1) {
			horizFrom1 = rawHoriz1.substring(0, rawHoriz1.indexOf("-"));
			horizTo1 = rawHoriz1.substring(rawHoriz1.indexOf("-") + 1, rawHoriz1.length());
		} else {
			horizFrom1 = rawHoriz1;
			horizTo1 = rawHoriz1;
		} // end if else
		// Same split for VertRefresh: "60-85" yields "60" and "85", and "60" alone yields "60" for
		// both ends.
		String rawVert1 = monitorSection.getElement("VertRefresh");
		rawVert1 = YanCMisc.killBlanks(rawVert1);
		if (rawVert1.indexOf("-") != -1) {
			vertFrom1 = rawVert1.substring(0, rawVert1.indexOf("-"));
			vertTo1 = rawVert1.substring(rawVert1.indexOf("-") + 1, rawVert1.length());
		} else {
			vertFrom1 = rawVert1;
			vertTo1 = rawVert1;
		} // end if else
		// An HSync2 of "unspecified", compared ignoring case, means the second cache copies the
		// first monitor's ends. Otherwise HSync2 is split the same way as HorizSync.
		String rawHoriz2 = deviceSection.getOption("HSync2");
		rawHoriz2 = YanCMisc.killBlanks(rawHoriz2);
		if (rawHoriz2.equalsIgnoreCase("unspecified")) {
			horizFrom2 = horizFrom1;
			horizTo2 = horizTo1;
		} else {
			if (rawHoriz2.indexOf("-") != -1) {
				horizFrom2 = rawHoriz2.substring(0, rawHoriz2.indexOf("-"));
				horizTo2 = rawHoriz2.substring(rawHoriz2.indexOf("-") + 1, rawHoriz2.length());
			} else {
				horizFrom2 = rawHoriz2;
				horizTo2 = rawHoriz2;
			} // end if else
		} // end if else
		// Same rule for VRefresh2: "unspecified" copies the first monitor's vertical ends, and any
		// other value is split at its first hyphen.
		String rawVert2 = deviceSection.getOption("VRefresh2");
		rawVert2 = YanCMisc.killBlanks(rawVert2);
		if (rawVert2.equalsIgnoreCase("unspecified")) {
			vertFrom2 = vertFrom1;
			vertTo2 = vertTo1;
		} else {
			if (rawVert2.indexOf("-") != -1) {
				vertFrom2 = rawVert2.substring(0, rawVert2.indexOf("-"));
				vertTo2 = rawVert2.substring(rawVert2.indexOf("-") + 1, rawVert2.length());
			} else {
				vertFrom2 = rawVert2;
				vertTo2 = rawVert2;
			} // end if else
		} // end if else
		// The fields start on the first monitor's range, matching the first-monitor radio selected
		// above.
		horizFrom.setText(horizFrom1);
		horizTo.setText(horizTo1);
		vertFrom.setText(vertFrom1);
		vertTo.setText(vertTo1);
		
		// Resolutions Tab
		resComp = new Composite(tabFolder, SWT.NONE);
		availableResolutions = new Group(resComp, SWT.NONE);
		availableResolutions.setText("Available Resolutions");
		resolution01 = new Button(availableResolutions, SWT.CHECK);
		resolution01.setText("640x480");
		resolution02 = new Button(availableResolutions, SWT.CHECK);
		resolution02.setText("800x600");
		resolution03 = new Button(availableResolutions, SWT.CHECK);
		resolution03.setText("1024x768");
		resolution04 = new Button(availableResolutions, SWT.CHECK);
		resolution04.setText("1152x864");
		resolution05 = new Button(availableResolutions, SWT.CHECK);
		resolution05.setText("1280x960");
		resolution06 = new Button(availableResolutions, SWT.CHECK);
		resolution06.setText("1280x1024");
		resolution07 = new Button(availableResolutions, SWT.CHECK);
		resolution07.setText("1400x1050");
		resolution08 = new Button(availableResolutions, SWT.CHECK);
		resolution08.setText("1600x1200");
		resolution09 = new Button(availableResolutions, SWT.CHECK);
		resolution09.setText("1792x1344");
		// Reads the Modes value tied to the Depth equal to the screen section's DefaultDepth. Only
		// that depth's resolutions are shown here and edited through the listeners.
		String rawResolutions = screenSection.getSubElement("Modes", "Depth", screenSection.getElement("DefaultDepth"));
		// A quoted value loses its outer quotes and is split on two adjacent quote characters. For
		// example, "1024x768""800x600" strips to 1024x768""800x600 and splits into 1024x768 and
		// 800x600. Quoted entries separated by a space are not split by this pattern, leaving one
		// element that matches no box.
		if (rawResolutions.startsWith("\"") && rawResolutions.charAt(rawResolutions.length() - 1) == '\"') {
			rawResolutions = rawResolutions.substring(1, rawResolutions.length() - 1);
			resolutions = rawResolutions.split("\"\""); 
		} // end if
		// Each entry is compared ignoring case against all nine labels. An entry matching none,
		// such as 1920x1080, checks nothing and is left out of Modes the next time any resolution
		// box is toggled.
		for (int i = 0; i < resolutions.length; i++) {
			if (resolutions[i].equalsIgnoreCase("640x480")) {
				resolution01.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("800x600")) {
				resolution02.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("1024x768")) {
				resolution03.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("1152x864")) {
				resolution04.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("1280x960")) {
				resolution05.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("1280x1024")) {
				resolution06.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("1400x1050")) {
				resolution07.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("1600x1200")) {
				resolution08.setSelection(true);
			} // end if
			if (resolutions[i].equalsIgnoreCase("1792x1344")) {
				resolution09.setSelection(true);
			} // end if
		} // end for
		
		// TV-Out Tab
		tvoutComp = new Composite(tabFolder, SWT.NONE);
		tvoutGroup = new Group(tvoutComp, SWT.NONE);
		tvoutGroup.setText("TV-Output");
		tvoutButton = new Button(tvoutGroup, SWT.CHECK);
		tvoutButton.setText("Enable TV-Out");
		tvStandardGroup = new Group(tvoutComp, SWT.NONE);
		tvStandardGroup.setText("TV Standard");
		tvStandardCombo = new Combo(tvStandardGroup, SWT.READ_ONLY);
		// The selected item's text is stored verbatim as the TVStandard option, and loading
		// matches it ignoring case, so these strings double as option values.
		tvStandardCombo.setItems(new String[] {
				"NTSC-M", "NTSC-N", "NTSC-JPN", "PAL-B", "PAL-D",
				"PAL-G", "PAL-H", "PAL-I", "PAL-K", "PAL-L",
				"PAL-N", "PAL-M", "PAL-SCART", "PAL-CN", "PAL-K1"} ); // end of items
		// NTSC-M is the fallback when TVStandard matches no item. The loop does not stop early, so
		// the last matching item wins.
		tvStandardCombo.select(0);
		for (int i = 0; i < tvStandardCombo.getItemCount(); i++) {
			if (tvStandardCombo.getItem(i).equalsIgnoreCase(deviceSection.getOption("TVStandard"))) {
				tvStandardCombo.select(i);
			} // end if
		} // end for
		
		// set layout
		GridLayout gridLayout = new GridLayout();
		GridLayout gridLayoutChild = new GridLayout();
		GridData gridData = new GridData();
		// FILL_HORIZONTAL lets each group stretch to the width of its tab.
		GridData gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		// General Tab
		generalComp.setLayout(gridLayout);
		agpgartGroup.setLayout(gridLayoutChild);
		agpgartGroup.setLayoutData(gridDataChild);
		agpgartButton.setLayoutData(gridData);
		gridLayoutChild = new GridLayout();
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		overlayGroup.setLayout(gridLayoutChild);
		overlayGroup.setLayoutData(gridDataChild);
		videoOlButton.setLayoutData(gridData);
		gridData = new GridData();
		openGLOlButton.setLayoutData(gridData);		
		gridLayoutChild = new GridLayout();
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		ddcGroup.setLayout(gridLayoutChild);
		ddcGroup.setLayoutData(gridDataChild);
		ddcButton.setLayoutData(gridData);
		// FSAA Tab
		gridLayout = new GridLayout();
		gridLayoutChild = new GridLayout();
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		fsaaComp.setLayout(gridLayout);
		fsaaEnableGroup.setLayout(gridLayoutChild);
		fsaaEnableGroup.setLayoutData(gridDataChild);
		fsaaEnableButton.setLayoutData(gridData);
		gridLayoutChild = new GridLayout();
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		fsaaGammaGroup.setLayout(gridLayoutChild);
		fsaaGammaGroup.setLayoutData(gridDataChild);
		fsaaGammaButton.setLayoutData(gridData);
		gridLayoutChild = new GridLayout();
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		fsaaMultisamplingGroup.setLayout(gridLayoutChild);
		fsaaMultisamplingGroup.setLayoutData(gridDataChild);
		fsaaMultisamplingButton2.setLayoutData(gridData);
		gridData = new GridData();
		fsaaMultisamplingButton4.setLayoutData(gridData);
		gridData = new GridData();
		fsaaMultisamplingButton6.setLayoutData(gridData);
		// Screen Tab
		gridLayout = new GridLayout();
		gridLayoutChild = new GridLayout();
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		screenComp.setLayout(gridLayout);
		screenModeGroup.setLayout(gridLayoutChild);
		screenModeGroup.setLayoutData(gridDataChild);
		screenModeCombo.setLayoutData(gridData);
		gridLayoutChild = new GridLayout();
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		screenOrientationGroup.setLayout(gridLayoutChild);
		screenOrientationGroup.setLayoutData(gridDataChild);
		screenOrientationCombo.setLayoutData(gridData);
		// Monitor settings
		gridLayoutChild = new GridLayout();
		// Five columns hold the monitor rows. The two radios fill the first row through a span of
		// four, then each frequency row takes a label, a from field, a dash, a to field and a unit
		// label.
		gridLayoutChild.numColumns = 5;
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		monitorSettingsGroup.setLayout(gridLayoutChild);
		monitorSettingsGroup.setLayoutData(gridDataChild);
		firstMonitor.setLayoutData(gridData);
		gridData = new GridData();
		gridData.horizontalSpan = 4;
		secondMonitor.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The grid places controls in creation order, not in the order their layout data is set.
		// So the horizontal frequencies form the second row ending in kHz, and the vertical ones
		// form the third row ending in Hz.
		vertFreq.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		vertFrom.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		line1.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		vertTo.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		khz.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		horizFreq.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		horizFrom.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		line2.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		horizTo.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		hz.setLayoutData(gridData);
		// Resolution Tab
		gridLayout = new GridLayout();
		gridLayoutChild = new GridLayout();
		// Two columns lay the nine check boxes out in five rows, the last holding only 1792x1344.
		gridLayoutChild.numColumns = 2;
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		resComp.setLayout(gridLayout);
		availableResolutions.setLayout(gridLayoutChild);
		availableResolutions.setLayoutData(gridDataChild);
		resolution01.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		resolution02.setLayoutData(gridData);
		gridData = new GridData();
		resolution03.setLayoutData(gridData);
		gridData = new GridData();
		resolution04.setLayoutData(gridData);
		gridData = new GridData();
		resolution05.setLayoutData(gridData);
		gridData = new GridData();
		resolution06.setLayoutData(gridData);
		gridData = new GridData();
		resolution07.setLayoutData(gridData);
		gridData = new GridData();
		resolution08.setLayoutData(gridData);
		gridData = new GridData();
		resolution09.setLayoutData(gridData);
		// TV-Out Tab
		gridData = new GridData();
		gridLayout = new GridLayout();
		gridLayoutChild = new GridLayout();
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		tvoutComp.setLayout(gridLayout);
		tvoutGroup.setLayout(gridLayoutChild);
		tvoutGroup.setLayoutData(gridDataChild);
		tvoutButton.setLayoutData(gridData);
		gridLayoutChild = new GridLayout();
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		tvStandardGroup.setLayout(gridLayoutChild);
		tvStandardGroup.setLayoutData(gridDataChild);
		tvStandardCombo.setLayoutData(gridData);
	
		// Re-applies the enable state for the mode picked above. Normal and Laptop also force the
		// first-monitor radio on, so the shared fields stay tied to the first monitor while the
		// second radio is disabled.
		switch (screenModeCombo.getSelectionIndex()) {
			case 0: // normal
				screenOrientationGroup.setEnabled(false);
				screenOrientationCombo.setEnabled(false);
				secondMonitor.setEnabled(false);
				firstMonitor.setSelection(true);
				secondMonitor.setSelection(false);
				break;
			case 1: // laptop
				screenOrientationGroup.setEnabled(false);
				screenOrientationCombo.setEnabled(false);
				secondMonitor.setEnabled(false);
				firstMonitor.setSelection(true);
				secondMonitor.setSelection(false);
				break;
			case 2: // clone
				screenOrientationGroup.setEnabled(false);
				screenOrientationCombo.setEnabled(false);
				secondMonitor.setEnabled(true);
				break;
			case 3: // big
				screenOrientationGroup.setEnabled(true);
				screenOrientationCombo.setEnabled(true);
				secondMonitor.setEnabled(true);
				break;
		} // end switch
		// Only "yes" enables FSAA. Otherwise the gamma and multisampling controls start disabled;
		// they keep their loaded selection but cannot be edited.
		if (deviceSection.getOption("FSAAEnable").equals("yes")) {
			fsaaEnableButton.setSelection(true);
			fsaaGammaGroup.setEnabled(true);
			fsaaGammaButton.setEnabled(true);
			fsaaMultisamplingGroup.setEnabled(true);
			fsaaMultisamplingButton2.setEnabled(true);
			fsaaMultisamplingButton4.setEnabled(true);
			fsaaMultisamplingButton6.setEnabled(true);
		} else {
			fsaaEnableButton.setSelection(false);
			fsaaGammaGroup.setEnabled(false);
			fsaaGammaButton.setEnabled(false);
			fsaaMultisamplingGroup.setEnabled(false);
			fsaaMultisamplingGroup.setEnabled(false);
			fsaaMultisamplingButton2.setEnabled(false);
			fsaaMultisamplingButton4.setEnabled(false);
			fsaaMultisamplingButton6.setEnabled(false);
		} // end if else
		// TV-Out Tab
		if (deviceSection.getOption("NoTV").equals("no")) {
			tvoutButton.setSelection(true);
			tvStandardGroup.setEnabled(true);
			tvStandardCombo.setEnabled(true);
		} else {
			tvoutButton.setSelection(false);
			tvStandardGroup.setEnabled(false);
			tvStandardCombo.setEnabled(false);	
		} // end if else
		
		// tabs
		generalItem = new TabItem(tabFolder, SWT.NONE);
		generalItem.setText("General");
		generalItem.setControl(generalComp);
		fsaaItem = new TabItem(tabFolder, SWT.NONE);
		fsaaItem.setText("Antialiasing");
		fsaaItem.setControl(fsaaComp);
		screenItem = new TabItem(tabFolder, SWT.NONE);
		screenItem.setText("Screen");
		screenItem.setControl(screenComp);
		resItem = new TabItem(tabFolder, SWT.NONE);
		resItem.setText("Resolution");
		resItem.setControl(resComp);
		tvoutItem = new TabItem(tabFolder, SWT.NONE);
		tvoutItem.setText("TV-Out");
		tvoutItem.setControl(tvoutComp);
		// General Tab
		SelectionAdapter adapterAGPGART = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (agpgartButton.getSelection()) {
					deviceSection.setOption("UseInternalAGPGART", "yes");
				} else {
					deviceSection.setOption("UseInternalAGPGART", "no");
				} // end if else
			} // end widgetSelected
		}; // end of new adapter
		agpgartButton.addSelectionListener(adapterAGPGART);
		// SWT sends a selection event both to the radio being selected and to the one being
		// cleared. Each overlay listener therefore acts only when its own button is selected,
		// writing both options once per switch as a matching on/off pair.
		SelectionAdapter adaptervideoOL = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (videoOlButton.getSelection()) {
					deviceSection.setOption("VideoOverlay", "on");
					deviceSection.setOption("OpenGLOverlay", "off");
				} // end if
			} // end widgetSelected
		}; // end of new adapter
		videoOlButton.addSelectionListener(adaptervideoOL);
		SelectionAdapter adapteroglOL = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (openGLOlButton.getSelection()) {
					deviceSection.setOption("VideoOverlay", "off");
					deviceSection.setOption("OpenGLOverlay", "on");
				} // end if
			} // end widgetSelected
		}; // end of new adapter
		openGLOlButton.addSelectionListener(adapteroglOL);
		// NoDDC is written as "1" or "0"; only "1" is read back as checked.
		SelectionAdapter adapterDDC = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (ddcButton.getSelection()) {
					deviceSection.setOption("NoDDC", "1");
				} else {
					deviceSection.setOption("NoDDC", "0");
				} // end if else
			} // end widgetSelected
		}; // end of new adapter
		ddcButton.addSelectionListener(adapterDDC);
		// FSAA Tab
		SelectionAdapter adapterfsaaEn = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fsaaEnableButton.getSelection()) {
					deviceSection.setOption("FSAAEnable", "yes");
					fsaaGammaGroup.setEnabled(true);
					fsaaGammaButton.setEnabled(true);
					fsaaMultisamplingGroup.setEnabled(true);
					fsaaMultisamplingButton2.setEnabled(true);
					fsaaMultisamplingButton4.setEnabled(true);
					fsaaMultisamplingButton6.setEnabled(true);
				} else {
					deviceSection.setOption("FSAAEnable", "no");
					fsaaGammaGroup.setEnabled(false);
					fsaaGammaButton.setEnabled(false);
					fsaaMultisamplingGroup.setEnabled(false);
					fsaaMultisamplingGroup.setEnabled(false);
					fsaaMultisamplingButton2.setEnabled(false);
					fsaaMultisamplingButton4.setEnabled(false);
					fsaaMultisamplingButton6.setEnabled(false);
				} // end if else
			} // end widgetSelected
		}; // end of new adapter
		fsaaEnableButton.addSelectionListener(adapterfsaaEn);
		SelectionAdapter adapterGamma = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fsaaGammaButton.getSelection()) {
					deviceSection.setOption("FSAADisableGamma", "yes");
				} else {
					deviceSection.setOption("FSAADisableGamma", "no");
				} // end if else
			} // end widgetSelected
		}; // end of new adapter
		fsaaGammaButton.addSelectionListener(adapterGamma);
		// As with the overlay radios, only the newly selected multisampling button writes
		// FSAAScale.
		SelectionAdapter adapterSampling2 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fsaaMultisamplingButton2.getSelection()) {
					deviceSection.setOption("FSAAScale", "2");
				} // end if
			} // end widgetSelected
		}; // end of new adapter
		fsaaMultisamplingButton2.addSelectionListener(adapterSampling2);
		SelectionAdapter adapterSampling4 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fsaaMultisamplingButton4.getSelection()) {
					deviceSection.setOption("FSAAScale", "4");
				} // end if
			} // end widgetSelected
		}; // end of new adapter
		fsaaMultisamplingButton4.addSelectionListener(adapterSampling4);
		SelectionAdapter adapterSampling6 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fsaaMultisamplingButton6.getSelection()) {
					deviceSection.setOption("FSAAScale", "6");
				} // end if
			} // end widgetSelected
		}; // end of new adapter
		fsaaMultisamplingButton6.addSelectionListener(adapterSampling6);
		// Screen Tab
		SelectionAdapter adapterScreenMode = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				switch (screenModeCombo.getSelectionIndex()) {
					case 0: // normal
						screenOrientationGroup.setEnabled(false);
						screenOrientationCombo.setEnabled(false);
						secondMonitor.setEnabled(false);
						firstMonitor.setSelection(true);
						secondMonitor.setSelection(false);
						horizFrom.setText(horizFrom1);
						horizTo.setText(horizTo1);
						vertFrom.setText(vertFrom1);
						vertTo.setText(vertTo1);
						deviceSection.setOption("DesktopSetup", "0x00000000");
						deviceSection.setOption("MonitorLayout", "AUTO, AUTO");
						break;
					case 1: // laptop
						screenOrientationGroup.setEnabled(false);
						screenOrientationCombo.setEnabled(false);
						secondMonitor.setEnabled(false);
						firstMonitor.setSelection(true);
						secondMonitor.setSelection(false);
						horizFrom.setText(horizFrom1);
						horizTo.setText(horizTo1);
						vertFrom.setText(vertFrom1);
						vertTo.setText(vertTo1);
						// Laptop stores HSync2 as "unspecified", the marker the constructor uses
						// to tell Laptop from Clone, since both share this DesktopSetup value.
						deviceSection.setOption("DesktopSetup", "0x00000100");
						deviceSection.setOption("MonitorLayout", "AUTO, NONE");
						deviceSection.setOption("HSync2", "unspecified");
						break;
					case 2: // clone
						screenOrientationGroup.setEnabled(false);
						screenOrientationCombo.setEnabled(false);
						secondMonitor.setEnabled(true);
						deviceSection.setOption("DesktopSetup", "0x00000100");
						deviceSection.setOption("MonitorLayout", "AUTO, AUTO");
						// Clone writes the cached second-monitor range, so on reload HSync2
						// differs from "unspecified". Equal ends collapse to one value: from "30"
						// to "70" gives "30 - 70", while "60" to "60" gives "60".
						if (horizFrom2.equalsIgnoreCase(horizTo2)) {
							deviceSection.setOption("HSync2", horizFrom2);
						} else {
							deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
						} // end if else
						if (vertFrom2.equalsIgnoreCase(vertTo2)) {
							deviceSection.setOption("VRefresh2", vertFrom2);
						} else {
							deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);
						} // end if else
						break;
					case 3: // big
						screenOrientationGroup.setEnabled(true);
						screenOrientationCombo.setEnabled(true);
						secondMonitor.setEnabled(true);
						// The DesktopSetup value comes from the current orientation index, using
						// the same mapping as the orientation listener below.
						switch (screenOrientationCombo.getSelectionIndex()) {
							case 0: // right
								deviceSection.setOption("DesktopSetup", "0x00000200");
								break;
							case 1: // left
								deviceSection.setOption("DesktopSetup", "0x00000201");
								break;
							case 2: // up
								deviceSection.setOption("DesktopSetup", "0x00000300");
								break;
							case 3: // down
								deviceSection.setOption("DesktopSetup", "0x00000301");
								break;
						} // end switch
						deviceSection.setOption("MonitorLayout", "AUTO, AUTO");
						if (horizFrom2.equalsIgnoreCase(horizTo2)) {
							deviceSection.setOption("HSync2", horizFrom2);
						} else {
							deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
						} // end if else
						if (vertFrom2.equalsIgnoreCase(vertTo2)) {
							deviceSection.setOption("VRefresh2", vertFrom2);
						} else {
							deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);
						} // end if else
						break;
				} // end switch
			} // end widgetSelected
		}; // end of new adapter
		screenModeCombo.addSelectionListener(adapterScreenMode);
		// The combo is enabled only in Big mode, so user changes reach this listener only there;
		// each index maps to its DesktopSetup string.
		SelectionAdapter adapterScreenOrientation = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				switch (screenOrientationCombo.getSelectionIndex()) {
					case 0: // right
						deviceSection.setOption("DesktopSetup", "0x00000200");
						break;
					case 1: // left
						deviceSection.setOption("DesktopSetup", "0x00000201");
						break;
					case 2: // up
						deviceSection.setOption("DesktopSetup", "0x00000300");
						break;
					case 3: // down
						deviceSection.setOption("DesktopSetup", "0x00000301");
						break;
				} // end switch
			} // end widgetSelected
		}; // end of new adapter
		screenOrientationCombo.addSelectionListener(adapterScreenOrientation);
		// Monitor settings
		SelectionAdapter adapterMonitor = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (firstMonitor.getSelection()) {
					horizFrom.setText(horizFrom1);
					horizTo.setText(horizTo1);
					vertFrom.setText(vertFrom1);
					vertTo.setText(vertTo1);
				} // end if
				if (secondMonitor.getSelection()) {
					horizFrom.setText(horizFrom2);
					horizTo.setText(horizTo2);
					vertFrom.setText(vertFrom2);
					vertTo.setText(vertTo2);
				} // end if
			} // end widgetSelected
		}; // end of new adapter
		firstMonitor.addSelectionListener(adapterMonitor);
		// On leaving the field, its text replaces the lower end in the selected monitor's cache,
		// and the whole range is written back. The first monitor's range goes to HorizSync in the
		// monitor section, the second's to the HSync2 option. Example: "30" with a cached upper
		// end of "70" writes "30 - 70".
		FocusListener focusHorizFrom = new FocusListener() {
			public void focusGained(FocusEvent e) {
				// do nothing
			} // end focusGained
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					horizFrom1 = horizFrom.getText();
					if (horizFrom1.equalsIgnoreCase(horizTo1)) {
						monitorSection.setElement("HorizSync", horizFrom1);
					} else {
						monitorSection.setElement("HorizSync", horizFrom1 + " - " + horizTo1);
					} // end if else
				} // end if
				if (secondMonitor.getSelection()) {
					horizFrom2 = horizFrom.getText();
					if (horizFrom2.equalsIgnoreCase(horizTo2)) {
						deviceSection.setOption("HSync2", horizFrom2);
					} else {
						deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
					} // end if else
				} // end if
			} // end focusLost
		}; // end of new adapter
		horizFrom.addFocusListener(focusHorizFrom);
		// Same as above for the upper horizontal end, joined with the cached lower end; matching
		// ends are written as a single value.
		FocusListener focusHorizTo = new FocusListener() {
			public void focusGained(FocusEvent e) {
				// do nothing
			} // end focusGained
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					horizTo1 = horizTo.getText();
					if (horizFrom1.equalsIgnoreCase(horizTo1)) {
						monitorSection.setElement("HorizSync", horizFrom1);
					} else {
						monitorSection.setElement("HorizSync", horizFrom1 + " - " + horizTo1);
					} // end if else
				} // end if
				if (secondMonitor.getSelection()) {
					horizTo2 = horizTo.getText();
					if (horizFrom2.equalsIgnoreCase(horizTo2)) {
						deviceSection.setOption("HSync2", horizFrom2);
					} else {
						deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
					} // end if else
				} // end if
			} // end focusLost
		}; // end of new adapter
		horizTo.addFocusListener(focusHorizTo);
		// Vertical counterpart of the lower-end listener: the first monitor's range goes to the
		// monitor section's VertRefresh element, the second's to the VRefresh2 option.
		FocusListener focusVertFrom = new FocusListener() {
			public void focusGained(FocusEvent e) {
				// do nothing
			} // end focusGained
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					vertFrom1 = vertFrom.getText();
					if (vertFrom1.equalsIgnoreCase(vertTo1)) {
						monitorSection.setElement("VertRefresh", vertFrom1);
					} else {
						monitorSection.setElement("VertRefresh", vertFrom1 + " - " + vertTo1);
					} // end if else
				} // end if
				if (secondMonitor.getSelection()) {
					vertFrom2 = vertFrom.getText();
					if (vertFrom2.equalsIgnoreCase(vertTo2)) {
						deviceSection.setOption("VRefresh2", vertFrom2);
					} else {
						deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);
					} // end if else
				} // end if
			} // end focusLost
		}; // end of new adapter
		vertFrom.addFocusListener(focusVertFrom);
		// Upper vertical end, combined with the cached lower end in the same way as the other
		// three fields.
		FocusListener focusVertTo = new FocusListener() {
			public void focusGained(FocusEvent e) {
				// do nothing
			} // end focusGained
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					vertTo1 = vertTo.getText();
					if (vertFrom1.equalsIgnoreCase(vertTo1)) {
						monitorSection.setElement("VertRefresh", vertFrom1);
					} else {
						monitorSection.setElement("VertRefresh", vertFrom1 + " - " + vertTo1);
					} // end if else
				} // end if
				if (secondMonitor.getSelection()) {
					vertTo2 = vertTo.getText();
					if (vertFrom2.equalsIgnoreCase(vertTo2)) {
						deviceSection.setOption("VRefresh2", vertFrom2);
					} else {
						deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);	
					} // end if else
				} // end if
			} // end focusLost
		}; // end of new adapter
		vertTo.addFocusListener(focusVertTo);
		// Resolutions Tab
		SelectionAdapter adapterResolution01 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter
		resolution01.addSelectionListener(adapterResolution01);
		SelectionAdapter adapterResolution02 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter
		resolution02.addSelectionListener(adapterResolution02);
		SelectionAdapter adapterResolution03 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter		
		resolution03.addSelectionListener(adapterResolution03);
		SelectionAdapter adapterResolution04 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter		
		resolution04.addSelectionListener(adapterResolution04);
		SelectionAdapter adapterResolution05 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter		
		resolution05.addSelectionListener(adapterResolution05);
		SelectionAdapter adapterResolution06 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter		
		resolution06.addSelectionListener(adapterResolution06);
		SelectionAdapter adapterResolution07 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter		
		resolution07.addSelectionListener(adapterResolution07);
		SelectionAdapter adapterResolution08 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter		
		resolution08.addSelectionListener(adapterResolution08);
		SelectionAdapter adapterResolution09 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			} // end widgetSelected
		}; // end of new adapter		
		resolution09.addSelectionListener(adapterResolution09);
		// TV-Out Tab
		SelectionAdapter adapterTvout = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (tvoutButton.getSelection()) {
					deviceSection.setOption("NoTV", "no");
					tvStandardGroup.setEnabled(true);
					tvStandardCombo.setEnabled(true);
				} else {
					deviceSection.setOption("NoTV", "yes");		
					tvStandardGroup.setEnabled(false);
					tvStandardCombo.setEnabled(false);
				} // end if else
			} // end widgetSelected
		}; // end of new adapter
		tvoutButton.addSelectionListener(adapterTvout);
		// Stores the text of the chosen item; the index points at an item because the constructor
		// selects one before this listener exists.
		SelectionAdapter adapterTvStandard = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deviceSection.setOption("TVStandard", tvStandardCombo.getItem(tvStandardCombo.getSelectionIndex()));
			} // end widgetSelected
		}; // end of new adapter
		tvStandardCombo.addSelectionListener(adapterTvStandard);
		// TabFolder
		shell.setLayout(new FillLayout());
		shell.setSize(310, 310);
	} // end of ctor ATIGUILegacy()
	
	/**
	 * Builds the Modes value from the check boxes, highest resolution first, each entry quoted and
	 * followed by one space. Example: with 1024x768 and 800x600 checked, the result is "1024x768"
	 * "800x600" followed by a space. With none checked, it is an empty string.
	 */
	final String createResolutions() {
		String finalResolutions = "";
		if (resolution09.getSelection()) {
			finalResolutions = finalResolutions + "\"1792x1344\" ";
		}
		if (resolution08.getSelection()) {
			finalResolutions = finalResolutions + "\"1600x1200\" ";
		}
		if (resolution07.getSelection()) {
			finalResolutions = finalResolutions + "\"1400x1050\" ";
		}
		if (resolution06.getSelection()) {
			finalResolutions = finalResolutions + "\"1280x1024\" ";
		}
		if (resolution05.getSelection()) {
			finalResolutions = finalResolutions + "\"1280x960\" ";
		}
		if (resolution04.getSelection()) {
			finalResolutions = finalResolutions + "\"1152x864\" ";
		}
		if (resolution03.getSelection()) {
			finalResolutions = finalResolutions + "\"1024x768\" ";
		}
		if (resolution02.getSelection()) {
			finalResolutions = finalResolutions + "\"800x600\" ";
		}
		if (resolution01.getSelection()) {
			finalResolutions = finalResolutions + "\"640x480\" ";
		}
		return finalResolutions;
	} // end of createResolutions()
	
} // end of class ATIGUILegacy
