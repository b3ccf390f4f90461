/*
 * Builds a five-tab SWT settings panel (General, Antialiasing, Screen, Resolution, TV-Out) from
 * the device, screen and monitor sections of an XConfig, and keeps those sections in step with the
 * widgets. The constructor reads options to set each widget's starting state, lays the widgets out
 * in grid layouts, and then adds listeners that write each change straight back into the same
 * section objects. Monitor frequency ranges are split into from/to strings for two monitors. These
 * strings are shared by the parsing step, the four text fields and the focus and selection
 * listeners. createResolutions turns the resolution check boxes back into a Modes value.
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
 * All behaviour lives in the constructor and the anonymous listeners it registers; the only other
 * method, createResolutions, is called from the resolution listeners.
 */
public class ATIGUI {

	/**
	 * Fetched once in the constructor; every listener below writes options into these section
	 * objects rather than fetching them again.
	 */
	XConfigSection deviceSection = null;
	XConfigSection screenSection = null;
	private XConfigSection monitorSection = null;

	/**
	 * From/to ends of the horizontal and vertical ranges, with suffix 1 for the first monitor
	 * (HorizSync/VertRefresh in the monitor section) and suffix 2 for the second (HSync2/VRefresh2
	 * options in the device section). The four text fields show one pair at a time, chosen by the
	 * monitor radio buttons. An empty "from" value stops the focus listeners from writing that
	 * range back.
	 */
	String horizFrom1 = "";
	String horizTo1 = "";
	String vertFrom1 = "";
	String vertTo1 = "";
	String horizFrom2 = "";
	String horizTo2 = "";
	String vertFrom2 = "";
	String vertTo2 = "";

	/**
	 * Stays empty unless the Modes value is wrapped in double quotes, so in that case the matching
	 * loop selects no resolution box.
	 */
	private String[] resolutions = {};

	private TabFolder tabFolder = null;

	private Composite generalComp = null;
	private Composite fsaaComp = null;
	private Composite screenComp = null;
	private Composite resComp = null;
	private Composite tvoutComp = null;		/* TV-Out Settings */

	private TabItem generalItem = null;
	private TabItem fsaaItem = null;
	private TabItem screenItem = null;
	private TabItem resItem = null;
	private TabItem tvoutItem = null;		/* TV-Out Tab */

	private Group agpgartGroup = null;
	Button agpgartButton = null;
	private Group overlayGroup = null;
	Button videoOlButton = null;
	Button openGLOlButton = null;
	private Group ddcGroup = null;
	Button ddcButton = null;

	private Group fsaaEnableGroup = null;
    Button fsaaEnableButton = null;
	Group fsaaMultisamplingGroup = null;
	Button fsaaMultisamplingButton2 = null;
	Button fsaaMultisamplingButton4 = null;
	Button fsaaMultisamplingButton6 = null;
	Group fsaaGammaGroup = null;
	Button fsaaGammaButton = null;

	private Group screenModeGroup = null;
	Combo screenModeCombo = null;
	Group screenOrientationGroup = null;
	Combo screenOrientationCombo = null;
	private Group monitorSettingsGroup = null;
	Button firstMonitor = null;
	Button secondMonitor = null;
	private Label horizFreq = null;
	private Label vertFreq = null;
	private Label line1 = null;
	private Label line2 = null;
	Text horizFrom = null;
	Text horizTo = null;
	Text vertFrom = null;
	Text vertTo = null;
	private Label hz = null;
	private Label khz = null;

	private Group availableResolutions = null;
	/**
	 * Each box's label is compared case-insensitively with the parsed Modes entries at start-up;
	 * createResolutions reads the boxes back from 09 down to 01.
	 */
	private Button resolution01 = null;		/* 640x480 */
	private Button resolution02 = null;		/* 800x600 */
	private Button resolution03 = null;		/* 1024x768 */
	private Button resolution04 = null;		/* 1152x864 */
	private Button resolution05 = null;		/* 1280x960 */
	private Button resolution06 = null;		/* 1280x1024 */
    private Button resolution07 = null;     /* 1400x1050 */
	private Button resolution08 = null;		/* 1600x1200 */
	private Button resolution09 = null;		/* 1792x1344 */

	private Group tvStandardGroup = null;			/* TV-Out Group */
	/**
	 * Filled from the TVFormat device option and written back to it, even though its group is
	 * labelled as the TV standard.
	 */
	Combo tvStandardCombo = null;					/* TV Standard Combo */
	private Group tvFormatGroup = null;			/* TV-Out Group */
	/**
	 * Filled from the TVStandard device option and written back to it, even though its group is
	 * labelled as the TV-Out format.
	 */
	Combo tvFormatCombo = null;						/* TV-Out Format Combo */

	/**
	 * The order of steps matters. Widgets are created before config values are loaded into them,
	 * and layouts are assigned after all children exist. Tab items are attached after their
	 * composites are filled, and listeners are registered last. SWT's setSelection and select
	 * calls send no selection events, so loading the starting state does not write anything back.
	 * Every option read with equals() must be present, because only NoDDC is checked for null.
	 */
	public ATIGUI(Shell shell, XConfig xconfig) {
		
		String rawResolutions = null;
		String rawHoriz1 = null;
		String rawVert1 = null;
		String rawHoriz2 = null;
		String rawVert2 = null;

		deviceSection = xconfig.getDeviceSection();
		screenSection = xconfig.getScreenSection();
		monitorSection = xconfig.getMonitorSection();

		tabFolder = new TabFolder(shell, SWT.NONE);
		generalComp = new Composite(tabFolder, SWT.NONE);
		agpgartGroup = new Group(generalComp, SWT.NONE);
		agpgartGroup.setText("AGPGART usage");
		agpgartButton = new Button(agpgartGroup, SWT.CHECK);
		agpgartButton.setText("Use internal AGPGART");
		// Only the exact lowercase value yes checks the box; Yes, true or 1 leave it unchecked.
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
		// OpenGLOverlay on selects the OpenGL radio. VideoOverlay on together with OpenGLOverlay
		// off selects the video radio. Any other combination, such as both off, leaves neither
		// radio selected.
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
		// When NoDDC is absent the check is skipped and the box keeps SWT's default unchecked
		// state; only the string 1 checks it.
		if (deviceSection.getOption("NoDDC") != null) {
			if (deviceSection.getOption("NoDDC").equals("1")) {
				ddcButton.setSelection(true);
            } else {
				ddcButton.setSelection(false);
			}
		}
		// Gives keyboard focus to the first control of the first tab.
		agpgartButton.setFocus();

		fsaaComp = new Composite(tabFolder, SWT.NONE);
		fsaaEnableGroup = new Group(fsaaComp, SWT.NONE);
		fsaaEnableGroup.setText("Full Screen Antialiasing");
		fsaaEnableButton = new Button(fsaaEnableGroup, SWT.CHECK);
		fsaaEnableButton.setText("Enable Full Screen Antialiasing (FSAA)");
		fsaaGammaGroup = new Group(fsaaComp, SWT.NONE);
		fsaaGammaGroup.setText("FSAA Gamma");
		fsaaGammaButton = new Button(fsaaGammaGroup, SWT.CHECK);
		fsaaGammaButton.setText("Disable FSAA Gamma");
		// As with AGPGART, only the exact value yes checks the box.
		if (deviceSection.getOption("FSAADisableGamma").equals("yes")) {
			fsaaGammaButton.setSelection(true);
        } else {
			fsaaGammaButton.setSelection(false);
		}
		fsaaMultisamplingGroup = new Group(fsaaComp, SWT.NONE);
		fsaaMultisamplingGroup.setText("FSAA Multisampling");
		fsaaMultisamplingButton2 = new Button(fsaaMultisamplingGroup, SWT.RADIO);
		fsaaMultisamplingButton2.setText("2x Multisampling");
		fsaaMultisamplingButton4 = new Button(fsaaMultisamplingGroup, SWT.RADIO);
		fsaaMultisamplingButton4.setText("4x Multisampling");
		fsaaMultisamplingButton6 = new Button(fsaaMultisamplingGroup, SWT.RADIO);
		fsaaMultisamplingButton6.setText("6x Multisampling");
		// Exactly one multisampling radio is selected. An FSAAScale of 2, 4 or 6 picks the
		// matching button, and any other value, such as 8 or an empty string, falls back to 2x.
		if (deviceSection.getOption("FSAAScale").equals("2")) {
			fsaaMultisamplingButton2.setSelection(true);
        } else if (deviceSection.getOption("FSAAScale").equals("4")) {
			fsaaMultisamplingButton4.setSelection(true);
        } else if (deviceSection.getOption("FSAAScale").equals("6")) {
			fsaaMultisamplingButton6.setSelection(true);
        } else {
			fsaaMultisamplingButton2.setSelection(true);
		}

		screenComp = new Composite(tabFolder, SWT.NONE);
		screenModeGroup = new Group(screenComp, SWT.NONE);
		screenModeGroup.setText("Screen Mode");
		screenModeCombo = new Combo(screenModeGroup, SWT.READ_ONLY);
		// Index 0 maps to an empty DesktopSetup, 1 to clone, and 2 to one of the horizontal or
		// vertical forms picked by the orientation combo; both listeners below rely on this order.
		screenModeCombo.setItems(new String[] {"Normal (Single Screen)", "Clone (2 screens, same desktop)", "Big (2 screens, stretched desktop)"});
		screenModeCombo.select(0);
		screenOrientationGroup = new Group(screenComp, SWT.NONE);
		screenOrientationGroup.setText("2nd Screen Orientation");
		screenOrientationCombo = new Combo(screenOrientationGroup, SWT.READ_ONLY);
		// Indexes map to DesktopSetup values: 0 horizontal, 1 horizontal,reverse, 2 vertical, 3
		// vertical,reverse.
		screenOrientationCombo.setItems(new String[] {"Right of 1st Screen", "Left of 1st Screen", "Above the 1st Screen", "Below the 1st Screen"});
		screenOrientationCombo.select(0);
		monitorSettingsGroup = new Group(screenComp, SWT.NONE);
		monitorSettingsGroup.setText("Monitor Settings");
		firstMonitor = new Button(monitorSettingsGroup, SWT.RADIO);
		firstMonitor.setText("1st monitor");
		// The first monitor starts selected, so the text fields below begin by showing the first
		// monitor's range.
		firstMonitor.setSelection(true);
		secondMonitor = new Button(monitorSettingsGroup, SWT.RADIO);
		secondMonitor.setText("2nd monitor");
		horizFreq = new Label(monitorSettingsGroup, SWT.NONE);
		horizFreq.setText("Horizontal Frequencies: ");
		horizFrom = new Text(monitorSettingsGroup, SWT.BORDER);
		// Horizontal fields accept up to 6 characters and vertical fields up to 3. These literal
		// defaults are replaced further down by the parsed config values.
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
		
		// Starts from single-screen mode with orientation and second monitor disabled, then
		// upgrades by substring tests on DesktopSetup. For horizontal,reverse the horizontal test
		// selects mode 2, and reverse then moves the orientation to index 1. An empty value
		// matches none of the tests and stays in mode 0.
		String desktopSetup = deviceSection.getOption("DesktopSetup");
		screenModeCombo.select(0);
		screenOrientationGroup.setEnabled(false);
		screenOrientationCombo.setEnabled(false);
		secondMonitor.setEnabled(false);
		if (desktopSetup.indexOf("clone") != -1) {
			screenModeCombo.select(1);
			screenOrientationGroup.setEnabled(false);
			screenOrientationCombo.setEnabled(false);
			secondMonitor.setEnabled(true);
		}
		if (desktopSetup.indexOf("horizontal") != -1) {
			screenModeCombo.select(2);
			screenOrientationGroup.setEnabled(true);
			screenOrientationCombo.setEnabled(true);
			secondMonitor.setEnabled(true);
			screenOrientationCombo.select(0);
			if (desktopSetup.indexOf("reverse") != -1) {
				screenOrientationCombo.select(1);
			}
		}
		// Tested last, so a value containing both horizontal and vertical ends up showing a
		// vertical orientation.
		if (desktopSetup.indexOf("vertical") != -1) {
			screenModeCombo.select(2);
			screenOrientationGroup.setEnabled(true);
			screenOrientationCombo.setEnabled(true);
			secondMonitor.setEnabled(true);
			screenOrientationCombo.select(2);
			if (desktopSetup.indexOf("reverse") != -1) {
				screenOrientationCombo.select(3);
			}
		}
		
		// After YanCMisc.killBlanks the value is split at its first dash. For example, 31.5-68.7
		// gives from 31.5 and to 68.7, while a single value such as 60 fills both ends with 60.
		rawHoriz1 = monitorSection.getElement("HorizSync");
		rawHoriz1 = YanCMisc.killBlanks(rawHoriz1);
		if (rawHoriz1.indexOf("-") != -1) {
			horizFrom1 = rawHoriz1.substring(0, rawHoriz1.indexOf("-"));
			horizTo1 = rawHoriz1.substring(rawHoriz1.indexOf("-") + 1, rawHoriz1.length());
		} else {
			horizFrom1 = rawHoriz1;
			horizTo1 = rawHoriz1;
		}
		
		rawVert1 = monitorSection.getElement("VertRefresh");
		rawVert1 = YanCMisc.killBlanks(rawVert1);
		if (rawVert1.indexOf("-") != -1) {
			vertFrom1 = rawVert1.substring(0, rawVert1.indexOf("-"));
			vertTo1 = rawVert1.substring(rawVert1.indexOf("-") + 1, rawVert1.length());
		} else {
			vertFrom1 = rawVert1;
			vertTo1 = rawVert1;
		}

		// The second monitor's ranges come from device options. The value unspecified (any case)
		// copies the first monitor's already parsed ends; otherwise the same split at the first
		// dash is used.
		rawHoriz2 = deviceSection.getOption("HSync2");
		rawHoriz2 = YanCMisc.killBlanks(rawHoriz2);
		if (rawHoriz2.equalsIgnoreCase("unspecified")) {
			horizFrom2 = horizFrom1;
			horizTo2 = horizTo1;
		} else if (rawHoriz2.indexOf("-") != -1) {
			horizFrom2 = rawHoriz2.substring(0, rawHoriz2.indexOf("-"));
			horizTo2 = rawHoriz2.substring(rawHoriz2.indexOf("-") + 1, rawHoriz2.length());
		} else {
			horizFrom2 = rawHoriz2;
			horizTo2 = rawHoriz2;
		}
		
		rawVert2 = deviceSection.getOption("VRefresh2");
		rawVert2 = YanCMisc.killBlanks(rawVert2);
		if (rawVert2.equalsIgnoreCase("unspecified")) {
			vertFrom2 = vertFrom1;
			vertTo2 = vertTo1;
		} else if (rawVert2.indexOf("-") != -1) {
			vertFrom2 = rawVert2.substring(0, rawVert2.indexOf("-"));
			vertTo2 = rawVert2.substring(rawVert2.indexOf("-") + 1, rawVert2.length());
		} else {
			vertFrom2 = rawVert2;
			vertTo2 = rawVert2;
		}
		
		// The first monitor is the selected radio, so its values replace the defaults in the text
		// fields.
		horizFrom.setText(horizFrom1);
		horizTo.setText(horizTo1);
		vertFrom.setText(vertFrom1);
		vertTo.setText(vertTo1);

		/* 
		 * Available Resolutions Group
		 */	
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

		// Reads the Modes line of the subsection whose Depth equals DefaultDepth. The outer quotes
		// are stripped and the rest is split on two adjacent quotes, so a value like
		// "1024x768""800x600" yields the entries 1024x768 and 800x600. A value not wrapped in
		// quotes leaves resolutions empty.
		rawResolutions = screenSection.getSubElement("Modes", "Depth", screenSection.getElement("DefaultDepth")); 
		if (rawResolutions.startsWith("\"") && rawResolutions.charAt(rawResolutions.length() - 1) == '"') {
			rawResolutions = rawResolutions.substring(1, rawResolutions.length() - 1);
			resolutions = rawResolutions.split("\"\"");
		}
		// An entry that matches no label, such as 1920x1200, checks no box and disappears the next
		// time createResolutions rewrites the line.
		for (int i = 0;i < resolutions.length;i++) {
			if (resolutions[i].equalsIgnoreCase("640x480")) {
				resolution01.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("800x600")) {
				resolution02.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("1024x768")) {
				resolution03.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("1152x864")) {
				resolution04.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("1280x960")) {
				resolution05.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("1280x1024")) {
				resolution06.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("1400x1050")) {
			    resolution07.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("1600x1200")) {
				resolution08.setSelection(true);
			}
			if (resolutions[i].equalsIgnoreCase("1792x1344")) {
				resolution09.setSelection(true);
			}

		}

		tvoutComp = new Composite(tabFolder, SWT.NONE);
		tvStandardGroup =  new Group(tvoutComp, SWT.NONE);
		tvStandardGroup.setText("TV Standard");
		tvStandardCombo = new Combo(tvStandardGroup, SWT.READ_ONLY);
		// Index 0 (NTSC-M) stays selected when the TVFormat option matches no item; the match
		// ignores case.
		tvStandardCombo.setItems(new String[] { "NTSC-M", "NTSC-N", "NTSC-JPN", "PAL-B", "PAL-D", "PAL-G", "PAL-H", "PAL-I", "PAL-K", "PAL-L", "PAL-N", "PAL-M", "PAL-SCART", "PAL-CN", "PAL-K1" });
		tvStandardCombo.select(0);
		for (int i = 0; i < tvStandardCombo.getItemCount(); i++) {
			if (tvStandardCombo.getItem(i).equalsIgnoreCase(deviceSection.getOption("TVFormat"))) {
				tvStandardCombo.select(i);
			}
		}

		tvFormatGroup = new Group(tvoutComp, SWT.NONE);
		tvFormatGroup.setText("TV-Out Format");
		tvFormatCombo = new Combo(tvFormatGroup, SWT.READ_ONLY);
		// Falls back to VIDEO when the TVStandard option matches none of the three items.
		tvFormatCombo.setItems(new String[] { "VIDEO", "SCART", "YUV" });
		tvFormatCombo.select(0);
		for (int i = 0; i < tvFormatCombo.getItemCount(); i++) {
			if (tvFormatCombo.getItem(i).equalsIgnoreCase(deviceSection.getOption("TVStandard"))) {
				tvFormatCombo.select(i);
			}
		}

		// Each composite gets a one-column GridLayout that stacks its groups vertically, and each
		// group is stretched horizontally. A fresh GridData is created for each control, because
		// SWT does not allow one GridData to be shared between controls.
		GridLayout gridLayout = new GridLayout();
		GridLayout gridLayoutChild = new GridLayout();
		GridData gridData = new GridData();
		GridData gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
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
		gridLayoutChild = new GridLayout();
		// Five columns give three rows, because GridLayout places children in creation order. The
		// first row holds the 1st monitor radio plus the 2nd monitor radio spanning 4 cells. The
		// second row is the horizontal label, from field, dash, to field and kHz, and the third is
		// the same for vertical with Hz. The order in which layout data is assigned here does not
		// change that placement.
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

		gridLayout = new GridLayout();
		gridLayoutChild = new GridLayout();
		// Two columns arrange the nine boxes in five rows, with 1792x1344 alone in the last row;
		// only the first row's two boxes are stretched horizontally.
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

		// The same one-column scheme is used for the TV-Out tab; the first three objects created
		// here are replaced before any of them is used.
		gridData = new GridData();
		gridLayout = new GridLayout();
		gridLayoutChild = new GridLayout();
		gridData = new GridData();
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		tvoutComp.setLayout(gridLayout);
		gridLayoutChild = new GridLayout();
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		tvStandardGroup.setLayout(gridLayoutChild);
		tvStandardGroup.setLayoutData(gridDataChild);
		tvStandardCombo.setLayoutData(gridData);
		gridLayoutChild = new GridLayout();
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
		tvFormatGroup.setLayout(gridLayoutChild);
		tvFormatGroup.setLayoutData(gridDataChild);
		tvFormatCombo.setLayoutData(gridData);

		// Applies the enable rules for the screen mode loaded above. Mode 0 also forces the first
		// monitor radio on and the second off, so the text fields keep showing monitor 1 values.
		switch (screenModeCombo.getSelectionIndex()) {
		case 0:
			screenOrientationGroup.setEnabled(false);
			screenOrientationCombo.setEnabled(false);
			secondMonitor.setEnabled(false);
			firstMonitor.setSelection(true);
			secondMonitor.setSelection(false);
			break;
		case 1:
			screenOrientationGroup.setEnabled(false);
			screenOrientationCombo.setEnabled(false);
			secondMonitor.setEnabled(true);
			break;
		case 2:
			screenOrientationGroup.setEnabled(true);
			screenOrientationCombo.setEnabled(true);
			secondMonitor.setEnabled(true);
			break;
		default:
			break;
		}

		// Enabling is driven by FSAAEnable being exactly yes. When it is not, the gamma and
		// multisampling controls stay disabled but keep the selections loaded from their own
		// options.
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
		}

		// Tab order follows creation order here; each tab shows the composite built for it above.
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

		// Writes yes or no on every toggle, so after any click the option is always one of those
		// two values.
		SelectionAdapter adapterAGPGART = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (agpgartButton.getSelection()) {
					deviceSection.setOption("UseInternalAGPGART", "yes");
				} else {
					deviceSection.setOption("UseInternalAGPGART", "no");
				}
			}
		};
		agpgartButton.addSelectionListener(adapterAGPGART);

		// SWT also sends a selection event to the radio being deselected, so each overlay listener
		// acts only when its own button is now selected. Each one sets both options, keeping
		// exactly one overlay on.
		SelectionAdapter adaptervideoOL = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (videoOlButton.getSelection()) {
					deviceSection.setOption("VideoOverlay", "on");
					deviceSection.setOption("OpenGLOverlay", "off");
				}
			}
	    };
		videoOlButton.addSelectionListener(adaptervideoOL);

		SelectionAdapter adapteroglOL = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (openGLOlButton.getSelection()) {
					deviceSection.setOption("VideoOverlay", "off");
					deviceSection.setOption("OpenGLOverlay", "on");
				}
			}
	    };
		openGLOlButton.addSelectionListener(adapteroglOL);

		// Stores 1 or 0, the same values the start-up code reads for NoDDC.
		SelectionAdapter adapterDDC = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (ddcButton.getSelection()) {
					deviceSection.setOption("NoDDC", "1");
                } else {
					deviceSection.setOption("NoDDC", "0");
				}
			}
	    };
		ddcButton.addSelectionListener(adapterDDC);
		
		// Writes FSAAEnable and applies the same enable and disable rules as at start-up, so the
		// gamma and multisampling controls follow the check box.
		SelectionAdapter adapterfsaaEn = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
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
				}
			}
	    };
		fsaaEnableButton.addSelectionListener(adapterfsaaEn);
	
		// Writes yes or no into FSAADisableGamma, matching the value the start-up code checks for.
		SelectionAdapter adapterGamma = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (fsaaGammaButton.getSelection()) {
					deviceSection.setOption("FSAADisableGamma", "yes");
                } else {
					deviceSection.setOption("FSAADisableGamma", "no");
				}
			}
	    };
		fsaaGammaButton.addSelectionListener(adapterGamma);
	
		// As with the overlay radios, each multisampling listener writes FSAAScale only when its
		// own button has become selected.
		SelectionAdapter adapterSampling2 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (fsaaMultisamplingButton2.getSelection()) {
					deviceSection.setOption("FSAAScale", "2");
				}
			}
	    };
		fsaaMultisamplingButton2.addSelectionListener(adapterSampling2);

		SelectionAdapter adapterSampling4 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (fsaaMultisamplingButton4.getSelection()) {
					deviceSection.setOption("FSAAScale", "4");
				}
			}
	    };
		fsaaMultisamplingButton4.addSelectionListener(adapterSampling4);

		SelectionAdapter adapterSampling6 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (fsaaMultisamplingButton6.getSelection()) {
					deviceSection.setOption("FSAAScale", "6");
				}
			}
	    };
		fsaaMultisamplingButton6.addSelectionListener(adapterSampling6);

		// Switching the screen mode rewrites DesktopSetup and updates which controls are enabled.
		// Mode 0 returns the display to monitor 1 and clears DesktopSetup to an empty string.
		// Modes 1 and 2 also write the second monitor's ranges as HSync2 and VRefresh2, which
		// replaces a stored unspecified with the concrete values copied from monitor 1.
		SelectionAdapter adapterScreenMode = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				switch (screenModeCombo.getSelectionIndex()) {
				case 0:
					screenOrientationGroup.setEnabled(false);
					screenOrientationCombo.setEnabled(false);
					secondMonitor.setEnabled(false);
					firstMonitor.setSelection(true);
					secondMonitor.setSelection(false);
					horizFrom.setText(horizFrom1);
					horizTo.setText(horizTo1);
					vertFrom.setText(vertFrom1);
					vertTo.setText(vertTo1);
					deviceSection.setOption("DesktopSetup", "");
					break;
				case 1:
					screenOrientationGroup.setEnabled(false);
					screenOrientationCombo.setEnabled(false);
					secondMonitor.setEnabled(true);
					deviceSection.setOption("DesktopSetup", "clone");
					// Both second-monitor writes are gated only on the first monitor's horizontal
					// "from" being non-empty. Equal ends give a single value, for example 60.
					// Different ends are joined with a spaced dash, for example 30 - 70.
					if (!horizFrom1.equals("")) {
						if (horizFrom2.equalsIgnoreCase(horizTo2)) {
							deviceSection.setOption("HSync2", horizFrom2);
						} else {
						    deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
						}
						if (vertFrom2.equalsIgnoreCase(vertTo2)) {
						    deviceSection.setOption("VRefresh2", vertFrom2);
						} else {
						    deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);
						}
					}
					break;
				case 2:
					screenOrientationGroup.setEnabled(true);
					screenOrientationCombo.setEnabled(true);
					secondMonitor.setEnabled(true);
					// In mode 2 the orientation chosen in the combo decides the DesktopSetup
					// value, using the same index mapping as the orientation listener.
					switch (screenOrientationCombo.getSelectionIndex()) {
					case 0:
						deviceSection.setOption("DesktopSetup", "horizontal");
						break;
					case 1:
						deviceSection.setOption("DesktopSetup", "horizontal,reverse");
						break;
					case 2:
						deviceSection.setOption("DesktopSetup", "vertical");
						break;
					case 3:
						deviceSection.setOption("DesktopSetup", "vertical,reverse");
						break;
					default:
						break;
					}
					if (!horizFrom1.equals("")) {
						if (horizFrom2.equalsIgnoreCase(horizTo2)) {
							deviceSection.setOption("HSync2", horizFrom2);
						} else {
						    deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
						}
						if (vertFrom2.equalsIgnoreCase(vertTo2)) {
						    deviceSection.setOption("VRefresh2", vertFrom2);
						} else {
						    deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);
						}
					}
					break;
				default:
					break;
				}
			}
	    };
		screenModeCombo.addSelectionListener(adapterScreenMode);
	
		// Only the combo's index is used. Because the combo is enabled only in mode 2, changing
		// the orientation does not alter a clone or single-screen setup.
		SelectionAdapter adapterScreenOrientation = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				switch (screenOrientationCombo.getSelectionIndex()) {
				case 0:
					deviceSection.setOption("DesktopSetup", "horizontal");
					break;
				case 1:
					deviceSection.setOption("DesktopSetup", "horizontal,reverse");
					break;
				case 2:
					deviceSection.setOption("DesktopSetup", "vertical");
					break;
				case 3:
					deviceSection.setOption("DesktopSetup", "vertical,reverse");
					break;
				default:
					break;
				}
			}
	    };
		screenOrientationCombo.addSelectionListener(adapterScreenOrientation);
	
		// Registered only on the first monitor radio. SWT sends that radio an event both when it
		// becomes selected and when it loses selection to the second radio, so the fields switch
		// in both directions. The fields show whichever monitor's stored ends are current and
		// write nothing to the config.
		SelectionAdapter adapterMonitor = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (firstMonitor.getSelection()) {
					horizFrom.setText(horizFrom1);
					horizTo.setText(horizTo1);
					vertFrom.setText(vertFrom1);
					vertTo.setText(vertTo1);
				}
				if (secondMonitor.getSelection()) {
					horizFrom.setText(horizFrom2);
					horizTo.setText(horizTo2);
					vertFrom.setText(vertFrom2);
					vertTo.setText(vertTo2);
				}
			}
	    };
		firstMonitor.addSelectionListener(adapterMonitor);

		// When a field loses focus, its text is stored into the from/to variable of whichever
		// monitor is selected, and that monitor's range is written back. Monitor 1 goes to the
		// monitor section element and monitor 2 to the device option. With horizFrom1 30 and
		// horizTo1 70, HorizSync becomes 30 - 70. Nothing is written while the stored "from" value
		// is empty, and the text is not checked to be a number.
		horizFrom.addFocusListener(new FocusListener() { 
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					if (!horizFrom1.equals("")) {
						horizFrom1 = horizFrom.getText();
						if (horizFrom1.equalsIgnoreCase(horizTo1)) {
							monitorSection.setElement("HorizSync", horizFrom1);
						} else {
						    monitorSection.setElement("HorizSync", horizFrom1 + " - " + horizTo1);
						}
					}
				}
				if (secondMonitor.getSelection()) {
					if (!horizFrom2.equals("")) {
						horizFrom2 = horizFrom.getText();
						if (horizFrom2.equalsIgnoreCase(horizTo2)) {
							deviceSection.setOption("HSync2", horizFrom2);
						} else {
						    deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
						}
					}
				}
			} 
			public void focusGained(FocusEvent e) {} 
		});

		// Same as the from field, but it updates the "to" end; the gate still tests the "from"
		// value of the selected monitor.
		horizTo.addFocusListener(new FocusListener() { 
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					if (!horizFrom1.equals("")) {
						horizTo1 = horizTo.getText();
						if (horizFrom1.equalsIgnoreCase(horizTo1)) {
							monitorSection.setElement("HorizSync", horizFrom1);
						} else {
						    monitorSection.setElement("HorizSync", horizFrom1 + " - " + horizTo1);
						}
					}
				}
				if (secondMonitor.getSelection()) {
					if (!horizFrom2.equals("")) {
						horizTo2 = horizTo.getText();
						if (horizFrom2.equalsIgnoreCase(horizTo2)) {
							deviceSection.setOption("HSync2", horizFrom2);
						} else {
						    deviceSection.setOption("HSync2", horizFrom2 + " - " + horizTo2);
						}
					}
				}
			} 
			public void focusGained(FocusEvent e) {} 
		});

		// Vertical counterpart of the horizontal from field, writing VertRefresh for monitor 1 and
		// VRefresh2 for monitor 2.
		vertFrom.addFocusListener(new FocusListener() { 
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					if (!vertFrom1.equals("")) {
						vertFrom1 = vertFrom.getText();
						if (vertFrom1.equalsIgnoreCase(vertTo1)) {
							monitorSection.setElement("VertRefresh", vertFrom1);
						} else {
						    monitorSection.setElement("VertRefresh", vertFrom1 + " - " + vertTo1);
						}
					}
				}
				if (secondMonitor.getSelection()) {
					if (!vertFrom2.equals("")) {
						vertFrom2 = vertFrom.getText();
						if (vertFrom2.equalsIgnoreCase(vertTo2)) {
							deviceSection.setOption("VRefresh2", vertFrom2);
						} else {
						    deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);
						}
					}
				}
			} 
			public void focusGained(FocusEvent e) {} 
		});

		// Updates the vertical "to" end under the same empty "from" gate used by the other three
		// fields.
		vertTo.addFocusListener(new FocusListener() { 
			public void focusLost(FocusEvent e) {
				if (firstMonitor.getSelection()) {
					if (!vertFrom1.equals("")) {
						vertTo1 = vertTo.getText();
						if (vertFrom1.equalsIgnoreCase(vertTo1)) {
							monitorSection.setElement("VertRefresh", vertFrom1);
						} else {
						    monitorSection.setElement("VertRefresh", vertFrom1 + " - " + vertTo1);
						}
					}
				}
				if (secondMonitor.getSelection()) {
					if (!vertFrom2.equals("")) {
						vertTo2 = vertTo.getText();
						if (vertFrom2.equalsIgnoreCase(vertTo2)) {
							deviceSection.setOption("VRefresh2", vertFrom2);
						} else {
						    deviceSection.setOption("VRefresh2", vertFrom2 + " - " + vertTo2);
						}
					}
				}
			} 
			public void focusGained(FocusEvent e) {} 
		});

		// All nine resolution listeners are identical. Any toggle rebuilds the whole Modes value
		// from every box and stores it in the subsection whose Depth matches the current
		// DefaultDepth.
		SelectionAdapter adapterResolution01 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution01.addSelectionListener(adapterResolution01);

		SelectionAdapter adapterResolution02 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution02.addSelectionListener(adapterResolution02);

		SelectionAdapter adapterResolution03 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution03.addSelectionListener(adapterResolution03);

		SelectionAdapter adapterResolution04 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution04.addSelectionListener(adapterResolution04);

		SelectionAdapter adapterResolution05 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution05.addSelectionListener(adapterResolution05);

		SelectionAdapter adapterResolution06 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution06.addSelectionListener(adapterResolution06);
	
		SelectionAdapter adapterResolution07 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution07.addSelectionListener(adapterResolution07);
	
		SelectionAdapter adapterResolution08 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution08.addSelectionListener(adapterResolution08);
	
		SelectionAdapter adapterResolution09 = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
			}
	    };
		resolution09.addSelectionListener(adapterResolution09);

		// Stores the selected item text, so TVFormat always ends up as one of the listed standard
		// names in their listed case.
		SelectionAdapter adapterTvStandard = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				deviceSection.setOption("TVFormat", tvStandardCombo.getItem(tvStandardCombo.getSelectionIndex()));
			}
	    };
		tvStandardCombo.addSelectionListener(adapterTvStandard);
	
		// Stores VIDEO, SCART or YUV into the TVStandard option.
		SelectionAdapter adapterTvFormat = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				deviceSection.setOption("TVStandard", tvFormatCombo.getItem(tvFormatCombo.getSelectionIndex()));
			}
	    };
		tvFormatCombo.addSelectionListener(adapterTvFormat);	

		// FillLayout makes the tab folder, the shell's child created here, fill the 310 by 310
		// shell.
		shell.setLayout(new FillLayout());
		shell.setSize(310, 310);
    }

	/**
	 * Builds the Modes value from the checked boxes, largest resolution first, each quoted and
	 * followed by a space. For example, with 1024x768 and 1600x1200 checked it returns "1600x1200"
	 * "1024x768" with a trailing space. With no box checked it returns an empty string. This
	 * spaced form is not the unspaced form the start-up parser splits on.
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
	}
}
