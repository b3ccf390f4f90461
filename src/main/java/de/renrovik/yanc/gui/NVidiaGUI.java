/*
 * Builds an SWT tab dialog for the settings of an NVIDIA X server device, and writes user changes
 * straight back into the device, screen and monitor sections of the XConfig it is given. The
 * constructor reads the current values from those three sections and creates five tabs of widgets
 * preset from them. It then lays them out and attaches the listeners; most listeners set modified
 * and write the matching option or element as soon as a widget changes. The resolution checkboxes,
 * the second-screen maximum combo and the Expert Settings MetaModes dialog share the resolutions
 * and metaModes arrays, which createResolutions and createMetaModes rebuild from the current
 * widget state. The expert flag comes from YanCConfig at start and is written back by the dialog's
 * checkbox.
 */
package de.renrovik.yanc.gui;

import de.renrovik.yanc.helper.XConfig;
import de.renrovik.yanc.helper.XConfigSection;
import de.renrovik.yanc.helper.YanCConfig;
import de.renrovik.yanc.helper.YanCGlobals;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Every widget is held in a field so the anonymous listeners created in the constructor can read
 * and change other tabs' widgets, and so the helper methods at the end can read the checkboxes and
 * combos.
 */
public class NVidiaGUI extends YanCGlobals {
	/**
	 * Ascending order is relied on everywhere: checkbox resolutionNN shows entry NN-1,
	 * maxResolutionCombo and the dialog's virtual combos use the same indices, and
	 * createResolutions and createMetaModes treat index 8 as the largest mode.
	 */
	private String[] resolutionList = { "640x480",
  									  	"800x600",
  									  	"1024x768",
  									  	"1152x864",
  									  	"1280x960", 
  									  	"1280x1024", 
  									  	"1400x1050",
  									  	"1600x1200",
  									  	"1792x1344" };
	/**
	 * Items of tvStandardCombo in this order; index 10, NTSC-M, is the preselection kept when the
	 * TVStandard option matches none of them.
	 */
	String[] tvStandardList = { "PAL-B",
		   					 	"PAL-D",
		   					 	"PAL-G",
		   					 	"PAL-H",
		   					 	"PAL-I",
		   					 	"PAL-K1",
		   					 	"PAL-M",
		   					 	"PAL-N",
		   					 	"PAL-NC",
		   					 	"NTSC-J",
		   					 	"NTSC-M",
		   					 	"HD480i",
		   					 	"HD480p",
		   					 	"HD720p",
		   					 	"HD1080i",
		   					 	"HD1080p",
		   					 	"HD576i",
		   					 	"HD576p" };
	/**
	 * ConnectedMonitor values, index i being the entry i of both screen type combos.
	 */
	private String[] connectedMonitorList = { "Autoconfigure", "CRT", "DFP", "TV" };
	/**
	 * Turns true only in the constructor, when the first MetaModes entry with an @ names a known
	 * second-screen mode. While true, createResolutions leaves maxResolutionCombo where it is
	 * instead of moving it to the highest ticked resolution.
	 */
	boolean maxResSelected = false;
	/**
	 * Mirrors the expert option of YanCConfig, where only "1" means on. When true, createMetaModes
	 * writes the hand-edited metaModes entries; when false it builds the entries from the
	 * checkboxes and the maximum combo.
	 */
	private boolean enableExpert = false;
	/**
	 * The MetaModes option split at ";", one "first,second" screen pair per entry. The dialog's OK
	 * button replaces it with the list rows, and createMetaModes replaces it outside expert mode.
	 */
	private String[] metaModes;
	
	/**
	 * Widgets of the Expert Settings shell. They are created anew on every press of the button, so
	 * these fields always refer to the most recent dialog.
	 */
	private Shell metaModesShell;
	private Button enableExpertButton;
	private List metaModesList;
	private Button okButtonMetaModes;
	
	private Button firstMMNullButton;
	private Button secondMMNullButton;
	private Group firstMMGroup;
	private Group secondMMGroup;
	private Combo firstMMRealCombo;
	private Combo firstMMVirtualCombo;
	private Combo secondMMRealCombo;
	private Combo secondMMVirtualCombo;
	private Button addMetaMode;
	private Label atFirst;
	private Label atSecond;
	
	private Button upMMButton;
	private Button downMMButton;
	private Button deleteMMButton;
	private Composite mmButtonComposite;
	private Group curConfigMMGroup;
	
  	/**
  	 * Program settings kept apart from the X config; here it is used only for the expert option.
  	 */
  	private YanCConfig yanCConfig;
	
	// grab the config file :)
	XConfigSection deviceSection;
	XConfigSection screenSection;
	XConfigSection monitorSection;
	
	// various Monitor Settings
	String horizFrom1 = "", horizTo1 = "", vertFrom1 = "", vertTo1 = "";
	/**
	 * The frequency ranges of both monitors as text, each split at its first hyphen. The four Text
	 * fields show one monitor's pair at a time, and the focus listeners write the selected
	 * monitor's pair back.
	 */
	String horizFrom2 = "", horizTo2 = "", vertFrom2 = "", vertTo2 = "";
	/**
	 * Mode names from the default depth's Modes line, without quotes. The array is empty until
	 * parsed. The expert dialog reverses it to build the 1st screen's list.
	 */
	private String[] resolutions = {};
	
	// The five Tabs
	private TabFolder tabFolder;
	
	// The Composite
	private Composite generalComp;
	private Composite picQualityComp;
	private Composite screenComp;
	private Composite resComp;
	private Composite tvoutComp;
	
	// and the Items :)
	private TabItem generalItem;
	private TabItem picQualityItem;
	private TabItem screenItem;
	private TabItem resItem;
	private TabItem tvoutItem;
	
	private Group agpUsageGroup;
	Combo agpUsageCombo;

	private Group cursorShadowGroup;
	Button cursorShadowButton;
	Label shadowOpacityLabel;
	Scale shadowOpacityScale;
	Label shadowXOffsetLabel;
	Scale shadowXOffsetScale;
	Label shadowYOffsetLabel;
	Scale shadowYOffsetScale;
	Label minusLabelCS01, plusLabelCS01, minusLabelCS02, plusLabelCS02, minusLabelCS03, plusLabelCS03;

	private Group noLogoGroup;
	Button noLogoButton;

	private Group noDDCGroup;
	Button noDDCButton;
	
	private Group digitalVibranceGroup;
	private Label minusLabelDVC, plusLabelDVC; 
	Scale digitalVibranceScale;
	
	private Group glxCompositeGroup;
	Button glxCompositeButton;
	
	private Group flatPanelPropertiesGroup;
	private Label flatPanelScalingLabel;
	private Combo flatPanelScalingCombo;
	private Label flatPanelDitheringLabel;
	private Combo flatPanelDitheringCombo;
	
	private Group screenModeGroup;
	Combo screenModeCombo;
	Group screenOrientationGroup;
	Combo screenOrientationCombo;
	Group screenTypeGroup;
	Label firstScreenLabel;
	Combo firstScreenCombo;
	Label secondScreenLabel;
	Combo secondScreenCombo;
	
	private Group monitorSettingsGroup;
	Button firstMonitor;
	Button secondMonitor;
	private Label horizFreq;
	private Label vertFreq;
	private Label line1;   // -
	private Label line2;   // -
	Text horizFrom;
	Text horizTo;
	Text vertFrom;
	Text vertTo;
	private Label hz;
	private Label khz;
	
	private Group availableResolutions;
	private Button resolution01;
	private Button resolution02;
	private Button resolution03;
	private Button resolution04;
	private Button resolution05;
	private Button resolution06;
	private Button resolution07;
	private Button resolution08;
	private Button resolution09;
	Group maxResolutionGroup;
	Combo maxResolutionCombo;
	Button expertSettingsButton;
	
	Group tvStandardGroup;
	Combo tvStandardCombo;
	Group tvFormatGroup;
	Button svideoButton;
	Button compositeButton;
	Group tvOverscanGroup;
	Label minusLabelOverscan, plusLabelOverscan;
	Scale tvOverscanScale;
	
	/**
	 * The work runs in a fixed order: read the sections, create and preset the widgets, lay them
	 * out, set the starting enable state, create the tab items, and only then attach listeners.
	 * Presetting therefore fires no listener and writes nothing back. The listeners keep writing
	 * into the section objects taken here.
	 */
	public NVidiaGUI(Shell shell, XConfig xconfig) {
	    
	    yanCConfig = new YanCConfig();
	    
	    // Only the exact string "1" switches expert mode on; any other value leaves it off.
	    if (yanCConfig.getOption("expert").equals("1")) {
	        enableExpert = true;
	    }
	    
		deviceSection = xconfig.getDeviceSection();
	    screenSection = xconfig.getScreenSection();
	    monitorSection = xconfig.getMonitorSection();
	    
	    // the TabFolder
		tabFolder = new TabFolder(shell, SWT.NONE);

		// the Composites
		generalComp = new Composite(tabFolder, SWT.NONE);

		// First group: See if the user wants AGP-Support
		agpUsageGroup = new Group(generalComp, SWT.NONE);
		agpUsageGroup.setText("AGP Support");
		
		agpUsageCombo = new Combo(agpUsageGroup, SWT.READ_ONLY);
		agpUsageCombo.setItems(new String[] { "Disable AGP Support", 
										  	  "nVidia's internal AGP Support",
										      "Linux Kernel AGPGART",
										      "Any AGP Support" });
	    // Index 3 stays selected for any NvAGP value other than "0" to "3". The four checks below
	    // map those values onto the combo index of the same number.
	    agpUsageCombo.select(3);
	
	    if (deviceSection.getOption("NvAGP").equals("0")) {agpUsageCombo.select(0);}
	    if (deviceSection.getOption("NvAGP").equals("1")) {agpUsageCombo.select(1);}
	    if (deviceSection.getOption("NvAGP").equals("2")) {agpUsageCombo.select(2);}
	    if (deviceSection.getOption("NvAGP").equals("3")) {agpUsageCombo.select(3);}
	    
	    // second group: enable hardware cursor shadow
		cursorShadowGroup = new Group(generalComp, SWT.NONE);
		cursorShadowGroup.setText("Cursor Shadow Settings");
		cursorShadowButton = new Button(cursorShadowGroup, SWT.CHECK);
		cursorShadowButton.setText("Enable Cursor Shadow");
		shadowOpacityLabel = new Label(cursorShadowGroup, SWT.LEFT);
		shadowOpacityLabel.setText("Opacity");
		minusLabelCS01 = new Label(cursorShadowGroup, SWT.LEFT);
		minusLabelCS01.setText("-");
		shadowOpacityScale = new Scale(cursorShadowGroup, SWT.HORIZONTAL);
		shadowOpacityScale.setMinimum(0);
		shadowOpacityScale.setMaximum(255);
		// A CursorShadowAlpha value that does not parse, or lies outside 0..255, falls back to 64.
		// For example "300" gives 64 and "128" gives 128.
		try {
			int csAlpha = Integer.parseInt((deviceSection.getOption("CursorShadowAlpha")));
			if (csAlpha >= 0 && csAlpha <= 255) {
				shadowOpacityScale.setSelection(csAlpha);
			} else {
				shadowOpacityScale.setSelection(64);
			}
		} catch (NumberFormatException nfe) {
			shadowOpacityScale.setSelection(64);
		}
		plusLabelCS01 = new Label(cursorShadowGroup, SWT.LEFT);
		plusLabelCS01.setText("+");
		shadowXOffsetLabel = new Label(cursorShadowGroup, SWT.LEFT);
		shadowXOffsetLabel.setText("Right Offset");
		minusLabelCS02 = new Label(cursorShadowGroup, SWT.LEFT);
		minusLabelCS02.setText("-");
		shadowXOffsetScale = new Scale(cursorShadowGroup, SWT.HORIZONTAL);
		shadowXOffsetScale.setMinimum(0);
		shadowXOffsetScale.setMaximum(32);
		// Same pattern for the right offset with range 0..32 and fallback 4, so "40" or "abc"
		// gives 4.
		try {
			int xOffset = Integer.parseInt((deviceSection.getOption("CursorShadowXOffset")));
			if (xOffset >= 0 && xOffset <= 32) {
				shadowXOffsetScale.setSelection(xOffset);
			} else {
				shadowXOffsetScale.setSelection(4);
			}
		} catch (NumberFormatException nfe) {
			shadowXOffsetScale.setSelection(4);
		}
		plusLabelCS02 = new Label(cursorShadowGroup, SWT.LEFT);
		plusLabelCS02.setText("+");
		shadowYOffsetLabel = new Label(cursorShadowGroup, SWT.LEFT);
		shadowYOffsetLabel.setText("Bottom Offset");
		minusLabelCS03 = new Label(cursorShadowGroup, SWT.LEFT);
		minusLabelCS03.setText("-");
		shadowYOffsetScale = new Scale(cursorShadowGroup, SWT.HORIZONTAL);
		shadowYOffsetScale.setMinimum(0);
		shadowYOffsetScale.setMaximum(32);
		// Bottom offset: range 0..32 and fallback 2.
		try {
			int yOffset = Integer.parseInt((deviceSection.getOption("CursorShadowYOffset")));
			if (yOffset >= 0 && yOffset <= 32) {
				shadowYOffsetScale.setSelection(yOffset);
			} else {
				shadowYOffsetScale.setSelection(2);
			}
		} catch (NumberFormatException nfe) {
			shadowYOffsetScale.setSelection(2);
		}
		plusLabelCS03 = new Label(cursorShadowGroup, SWT.LEFT);
		plusLabelCS03.setText("+");
		
		// Init the cursor Shadow values
		if (deviceSection.getBooleanOption("CursorShadow")) {
			cursorShadowButton.setSelection(true);
			shadowOpacityLabel.setEnabled(true);
			shadowOpacityScale.setEnabled(true);
			shadowXOffsetLabel.setEnabled(true);
			shadowXOffsetScale.setEnabled(true);
			shadowYOffsetLabel.setEnabled(true);
			shadowYOffsetScale.setEnabled(true);
			minusLabelCS01.setEnabled(true);
			minusLabelCS02.setEnabled(true);
			minusLabelCS03.setEnabled(true);
			plusLabelCS01.setEnabled(true);
			plusLabelCS02.setEnabled(true);
			plusLabelCS03.setEnabled(true);
		} else {
			cursorShadowButton.setSelection(false);
			shadowOpacityLabel.setEnabled(false);
			shadowOpacityScale.setEnabled(false);
			shadowXOffsetLabel.setEnabled(false);
			shadowXOffsetScale.setEnabled(false);
			shadowYOffsetLabel.setEnabled(false);
			shadowYOffsetScale.setEnabled(false);
			minusLabelCS01.setEnabled(false);
			minusLabelCS02.setEnabled(false);
			minusLabelCS03.setEnabled(false);
			plusLabelCS01.setEnabled(false);
			plusLabelCS02.setEnabled(false);
			plusLabelCS03.setEnabled(false);
		}
					
		// Third group: nVidia Logo
		noLogoGroup = new Group(generalComp, SWT.NONE);
		noLogoGroup.setText("nVidia Logo at X Server Startup");
		
		noLogoButton = new Button(noLogoGroup, SWT.CHECK);
		noLogoButton.setText("Disable nVidia Logo at X Server Startup");
		
		// The checkbox simply reflects the NoLogo boolean; its listener writes the same option
		// back.
		if (deviceSection.getBooleanOption("NoLogo")) {
			noLogoButton.setSelection(true);
		} else {
			noLogoButton.setSelection(false);
		}
		
		// fourth group: DDC
		noDDCGroup = new Group(generalComp, SWT.NONE);
		noDDCGroup.setText("Display Data Channel");
		
		noDDCButton = new Button(noDDCGroup, SWT.CHECK);
		noDDCButton.setText("Disable Display Data Channel (DDC)");
		
		// Either NoDDC or IgnoreEDID being true ticks the box, and its listener always writes both
		// options with the same value.
		if (deviceSection.getBooleanOption("NoDDC") || deviceSection.getBooleanOption("IgnoreEDID")) {
			noDDCButton.setSelection(true);
		} else {
			noDDCButton.setSelection(false);
		}
		
		// Gives keyboard focus to the first control of the General tab.
		agpUsageCombo.setFocus();
		
		picQualityComp = new Composite(tabFolder, SWT.NONE);
		
		// First group: Digital Vibrance Control
		digitalVibranceGroup = new Group(picQualityComp, SWT.NONE);
		digitalVibranceGroup.setText("Digital Vibrance Control");
		minusLabelDVC = new Label(digitalVibranceGroup, SWT.LEFT);
		minusLabelDVC.setText("Off");
		digitalVibranceScale = new Scale(digitalVibranceGroup, SWT.HORIZONTAL);
		digitalVibranceScale.setMinimum(0);
		digitalVibranceScale.setMaximum(255);
		// DigitalVibrance is read as an integer 0..255. Anything unparsable or out of range gives
		// 0, the Off end of the scale.
		try {
			int dvc = Integer.parseInt((deviceSection.getOption("DigitalVibrance")));
			if (dvc >= 0 && dvc <= 255) {
				digitalVibranceScale.setSelection(dvc);
			} else {
				digitalVibranceScale.setSelection(0);
			}
		} catch (NumberFormatException nfe) {
			digitalVibranceScale.setSelection(0);
		}
		plusLabelDVC = new Label(digitalVibranceGroup, SWT.LEFT);
		plusLabelDVC.setText("Max");
		
		// Second group: Composite X Extension and OpenGL
		glxCompositeGroup = new Group(picQualityComp, SWT.NONE);
		glxCompositeGroup.setText("Composite X Extension and OpenGL");
		glxCompositeButton = new Button(glxCompositeGroup, SWT.CHECK);
		glxCompositeButton.setText("Override OpenGL Deactivation");
		
		// The checkbox mirrors AllowGLXWithComposite; its listener writes the option as a Boolean.
		if (deviceSection.getBooleanOption("AllowGLXWithComposite")) {
			glxCompositeButton.setSelection(true);
		} else {
			glxCompositeButton.setSelection(false);
		}
		
		// Third group: Flat Panel Properties
		flatPanelPropertiesGroup = new Group(picQualityComp, SWT.NULL);
		flatPanelPropertiesGroup.setText("Flat Panel Properties");
		flatPanelScalingLabel = new Label(flatPanelPropertiesGroup, SWT.LEFT);
		flatPanelScalingLabel.setText("Flat Panel Scaling:");
		flatPanelScalingCombo = new Combo(flatPanelPropertiesGroup, SWT.READ_ONLY);
		flatPanelScalingCombo.setItems(new String[] { "Default Scaling",
						  		 					  "Flat Panel Scaler",
						  		 					  "nVidia Scaler",
						  		 					  "Center Image",
						  		 					  "nVidia Scaler - Keeping correct Aspect Ratio" });
		// Both flat panel combos start on their Default entry, and the parsing below moves them
		// only for values it recognises.
		flatPanelScalingCombo.select(0);
		flatPanelDitheringLabel = new Label(flatPanelPropertiesGroup, SWT.LEFT);
		flatPanelDitheringLabel.setText("Flat Panel Dithering:");
		flatPanelDitheringCombo = new Combo(flatPanelPropertiesGroup, SWT.READ_ONLY);
		flatPanelDitheringCombo.setItems(new String[] { "Default Dithering",
						  		 					 	"Force Dithering",
						  		 					 	"Disable Dithering" });
		flatPanelDitheringCombo.select(0);
		
		// fill it with sense ;)
		String[] rawProperties = deviceSection.getOption("FlatPanelProperties").split(",");
		
		// An empty option skips the loop, so both combos keep index 0.
		if (!deviceSection.getOption("FlatPanelProperties").equals("")) {
			for (int i = 0; i < rawProperties.length; i++) {
				// The text before the first = is the key and the rest is the value, so every pair
				// must contain an =.
				int equal = rawProperties[i].indexOf("=");
				
				if (rawProperties[i].substring(0, equal).equals("scaling")) {
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("default")) {
						flatPanelScalingCombo.select(0);
					}
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("native")) {
						flatPanelScalingCombo.select(1);
					}
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("scaled")) {
						flatPanelScalingCombo.select(2);
					}
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("centered")) {
						flatPanelScalingCombo.select(3);
					}
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("aspect-scaled")) {
						flatPanelScalingCombo.select(4);
					}
				}
				
				if (rawProperties[i].substring(0, equal).equals("dithering")) {
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("default")) {
						flatPanelDitheringCombo.select(0);
					}
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("enabled")) {
						flatPanelDitheringCombo.select(1);
					}
					if (rawProperties[i].substring(equal+1, rawProperties[i].length()).equals("disabled")) {
						flatPanelDitheringCombo.select(2);
					}
				}
			}
		}
		
		screenComp = new Composite(tabFolder, SWT.NONE);
		
		// First group: Screen Mode
		screenModeGroup = new Group(screenComp, SWT.NONE);
		screenModeGroup.setText("Screen Mode");
		screenModeCombo = new Combo(screenModeGroup, SWT.READ_ONLY);
		// Index 0 is Normal, 1 is TwinView and 2 is TV-Out only. The start-up switch and
		// adapterScreenMode enable the TV-Out tab and second-screen controls by these indices.
		screenModeCombo.setItems(new String[] { "Normal (Single Screen)",
							 					"TwinView (Two Screens)",
							 					"TV-Out Only" });
		screenModeCombo.select(0);
		
		// Second group: Screen Orientation
		screenOrientationGroup = new Group(screenComp, SWT.NONE);
		screenOrientationGroup.setText("2nd Screen Orientation");
		screenOrientationCombo = new Combo(screenOrientationGroup, SWT.READ_ONLY);
		screenOrientationCombo.setItems(new String[] { "Right of 1st Screen",
							 					       "Left of 1st Screen",
							 					       "Above the 1st Screen",
							 					       "Below the 1st Screen",
							 					       "Clone 1st Screen" });
		screenOrientationCombo.select(0);
		
		// Third group: Screen Types
		screenTypeGroup = new Group(screenComp, SWT.NONE);
		screenTypeGroup.setText("Screen Types");
		firstScreenLabel = new Label(screenTypeGroup, SWT.NULL);
		firstScreenLabel.setText("1st Screen:");
		firstScreenCombo = new Combo(screenTypeGroup, SWT.READ_ONLY);
		firstScreenCombo.setItems(new String[] { "Automatic Configuration",
							 					 "Cathode Ray Tube",
							 					 "Digital Flat Panel",
							 					 "Television" });
		firstScreenCombo.select(0);
		secondScreenLabel = new Label(screenTypeGroup, SWT.NULL);
		secondScreenLabel.setText("2nd Screen:");
		secondScreenCombo = new Combo(screenTypeGroup, SWT.READ_ONLY);
		secondScreenCombo.setItems(new String[] { "Automatic Configuration",
							 					  "Cathode Ray Tube",
							 					  "Digital Flat Panel",
							 					  "Television" });
		secondScreenCombo.select(0);
		
		// I think Monitor Types should be overworked ;)
		String[] connectedMonitors = deviceSection.getOption("ConnectedMonitor").split(",");
		// Only a value with exactly two entries is read, so a single entry such as DFP leaves both
		// combos on Automatic Configuration. Matching ignores case, so crt,tv selects 1 and 3.
		if (connectedMonitors.length == 2) {
			if (connectedMonitors[0].equalsIgnoreCase("CRT")) {
				firstScreenCombo.select(1);
			}
	
			if (connectedMonitors[0].equalsIgnoreCase("DFP")) {
				firstScreenCombo.select(2);
			}
	
			if (connectedMonitors[0].equalsIgnoreCase("TV")) {
				firstScreenCombo.select(3);
			}
	
			if (connectedMonitors[1].equalsIgnoreCase("CRT")) {
				secondScreenCombo.select(1);
			}
	
			if (connectedMonitors[1].equalsIgnoreCase("DFP")) {
				secondScreenCombo.select(2);
			}
	
			if (connectedMonitors[1].equalsIgnoreCase("TV")) {
				secondScreenCombo.select(3);
			}
		}
		
		// Fourth group: Monitor Settings
		monitorSettingsGroup = new Group(screenComp, SWT.NULL);
		monitorSettingsGroup.setText("Monitor Settings");
		firstMonitor = new Button(monitorSettingsGroup, SWT.RADIO);
		firstMonitor.setText("1st monitor");
		// 1st monitor starts selected, so the frequency fields show the first monitor's range
		// until the radio changes.
		firstMonitor.setSelection(true);
		secondMonitor = new Button(monitorSettingsGroup, SWT.RADIO);
		secondMonitor.setText("2nd monitor");
		horizFreq = new Label(monitorSettingsGroup, SWT.NULL);
		horizFreq.setText("Horizontal Frequencies: ");
		horizFrom = new Text(monitorSettingsGroup, SWT.BORDER);
		// Six characters fit a horizontal value such as 100.25; the vertical fields take three,
		// such as 120.
		horizFrom.setTextLimit(6);
		// The texts set here are overwritten further down by the ranges read from the Monitor
		// section and Device options.
		horizFrom.setText("31.5");
		line2 = new Label(monitorSettingsGroup, SWT.NULL);
		line2.setText("-");
		horizTo = new Text(monitorSettingsGroup, SWT.BORDER);
		horizTo.setTextLimit(6);
		horizTo.setText("68.7");
		khz = new Label(monitorSettingsGroup, SWT.NULL);
		khz.setText("kHz");
		vertFreq = new Label(monitorSettingsGroup, SWT.NULL);
		vertFreq.setText("Vertical Frequencies: ");
		vertFrom = new Text(monitorSettingsGroup, SWT.BORDER);
		vertFrom.setTextLimit(3);
		vertFrom.setText("60");
		line1 = new Label(monitorSettingsGroup, SWT.NULL);
		line1.setText("-");
		vertTo = new Text(monitorSettingsGroup, SWT.BORDER);
		vertTo.setTextLimit(3);
		vertTo.setText("85");
		hz = new Label(monitorSettingsGroup, SWT.NULL);
		hz.setText("Hz");
		
		// Initialize the Monitor-Settings
		if (monitorSection.getElement("HorizSync").equals("30-50") &&
		monitorSection.getElement("VertRefresh").equals("60")) {
			screenModeCombo.select(2);
		}
		
		// TwinViewOrientation is matched ignoring case against RightOf, LeftOf, Above, Below and
		// Clone, which give indices 0 to 4. Any other value keeps index 0.
		if (deviceSection.getOption("TwinViewOrientation").equalsIgnoreCase("RightOf")) {
			screenOrientationCombo.select(0);
		}
		
		if (deviceSection.getOption("TwinViewOrientation").equalsIgnoreCase("LeftOf")) {
			screenOrientationCombo.select(1);
		}
		
		if (deviceSection.getOption("TwinViewOrientation").equalsIgnoreCase("Above")) {
			screenOrientationCombo.select(2);
		}
		
		if (deviceSection.getOption("TwinViewOrientation").equalsIgnoreCase("Below")) {
			screenOrientationCombo.select(3);
		}
		
		if (deviceSection.getOption("TwinViewOrientation").equalsIgnoreCase("Clone")) {
			screenOrientationCombo.select(4);
		}
		
		// split the frequency ranges of both monitors
		String rawHoriz1 = monitorSection.getElement("HorizSync");
		rawHoriz1 = YanCMisc.killBlanks(rawHoriz1);
		if (rawHoriz1.indexOf("-") != -1) {
			horizFrom1 = rawHoriz1.substring(0, rawHoriz1.indexOf("-"));
			horizTo1 = rawHoriz1.substring(rawHoriz1.indexOf("-") + 1, rawHoriz1.length());
		} else {
			horizFrom1 = rawHoriz1;
			horizTo1 = rawHoriz1;
		}
		
		String rawVert1 = monitorSection.getElement("VertRefresh");
		rawVert1 = YanCMisc.killBlanks(rawVert1);
		if (rawVert1.indexOf("-") != -1) {
			vertFrom1 = rawVert1.substring(0, rawVert1.indexOf("-"));
			vertTo1 = rawVert1.substring(rawVert1.indexOf("-") + 1, rawVert1.length());
		} else {
			vertFrom1 = rawVert1;
			vertTo1 = rawVert1;
		}
		
		// The word unspecified, in any case, makes the second monitor copy the first monitor's
		// range. Otherwise its range splits the same way.
		String rawHoriz2 = deviceSection.getOption("SecondMonitorHorizSync");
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
		
		String rawVert2 = deviceSection.getOption("SecondMonitorVertRefresh");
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
		
		// The fields show the first monitor's range because firstMonitor is the selected radio at
		// start.
		horizFrom.setText(horizFrom1);
		horizTo.setText(horizTo1);
		vertFrom.setText(vertFrom1);
		vertTo.setText(vertTo1);
		
		// fourth composite: Resolution
		resComp = new Composite(tabFolder, SWT.NONE);
		
		// First group: Available Resolutions
		availableResolutions = new Group(resComp, SWT.NONE);
		availableResolutions.setText("Available Resolutions");
		// Checkbox resolutionNN carries resolutionList entry NN-1, and that pairing is what the
		// parsing loop, the listeners and createResolutions rely on.
		resolution01 = new Button(availableResolutions, SWT.CHECK);
		resolution01.setText(resolutionList[0]);
		resolution02 = new Button(availableResolutions, SWT.CHECK);
		resolution02.setText(resolutionList[1]);
		resolution03 = new Button(availableResolutions, SWT.CHECK);
		resolution03.setText(resolutionList[2]);
		resolution04 = new Button(availableResolutions, SWT.CHECK);
		resolution04.setText(resolutionList[3]);
		resolution05 = new Button(availableResolutions, SWT.CHECK);
		resolution05.setText(resolutionList[4]);
		resolution06 = new Button(availableResolutions, SWT.CHECK);
		resolution06.setText(resolutionList[5]);
		resolution07 = new Button(availableResolutions, SWT.CHECK);
		resolution07.setText(resolutionList[6]);
		resolution08 = new Button(availableResolutions, SWT.CHECK);
		resolution08.setText(resolutionList[7]);
		resolution09 = new Button(availableResolutions, SWT.CHECK);
		resolution09.setText(resolutionList[8]);
		
		// Second group: TwinView Maximum Resolution
		maxResolutionGroup = new Group(resComp, SWT.NONE);
		maxResolutionGroup.setText("2nd Screen - Maximum Resolution");
		maxResolutionCombo = new Combo(maxResolutionGroup, SWT.READ_ONLY);
		// Uses the same list, so combo index i and checkbox i+1 name the same mode.
		maxResolutionCombo.setItems(resolutionList);
		maxResolutionCombo.select(0);

		// initialize Resolutions
		String rawResolutions = screenSection.getSubElement("Modes", "Depth", screenSection.getElement("DefaultDepth"));
		
		// Only a value that starts and ends with a quote is parsed. The outer quotes are removed
		// and the rest is split at each pair of quotes, so "1024x768""800x600" becomes 1024x768
		// and 800x600. Any other form leaves resolutions empty.
		if (rawResolutions.startsWith("\"") &&
			rawResolutions.charAt(rawResolutions.length() - 1) == '"') {
			rawResolutions = rawResolutions.substring(1, rawResolutions.length() - 1);
			resolutions = rawResolutions.split("\"\"");
		}
		
		// Each known mode ticks its checkbox and raises maxResolutionCombo to its index only when
		// the current index is at or below it. The combo thus ends on the highest ticked mode
		// whatever the order: for 800x600 then 1024x768 it goes 1 then 2, and in the reverse order
		// it stays at 2. Unknown names are ignored.
		for (int i = 0; i < resolutions.length; i++) {
			if (resolutions[i].equalsIgnoreCase("640x480")) {
				resolution01.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 0) {
					maxResolutionCombo.select(0);
				}
			}
			if (resolutions[i].equalsIgnoreCase("800x600")) {
				resolution02.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 1) {
					maxResolutionCombo.select(1);
				}
			}
			if (resolutions[i].equalsIgnoreCase("1024x768")) {
				resolution03.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 2) {
					maxResolutionCombo.select(2);
				}
			}
			if (resolutions[i].equalsIgnoreCase("1152x864")) {
				resolution04.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 3) {
					maxResolutionCombo.select(3);
				}
			}
			if (resolutions[i].equalsIgnoreCase("1280x960")) {
				resolution05.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 4) {
					maxResolutionCombo.select(4);
				}
			}
			if (resolutions[i].equalsIgnoreCase("1280x1024")) {
				resolution06.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 5) {
					maxResolutionCombo.select(5);
				}
			}
			if (resolutions[i].equalsIgnoreCase("1400x1050")) {
				resolution07.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 6) {
					maxResolutionCombo.select(6);
				}
			}
			if (resolutions[i].equalsIgnoreCase("1600x1200")) {
				resolution08.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 7) {
					maxResolutionCombo.select(7);
				}
			}
			if (resolutions[i].equalsIgnoreCase("1792x1344")) {
				resolution09.setSelection(true);
				if (maxResolutionCombo.getSelectionIndex() <= 8) {
					maxResolutionCombo.select(8);
				}
			}
		}
		
		// initialize MetaModes
		metaModes = deviceSection.getOption("MetaModes").split(";");
		
		// Only the first entry containing @ is examined, and the loop then stops. The second
		// screen's mode is the text between the comma and the @: for 1600x1200,1024x768@1600x1200
		// that is 1024x768. It matches index 2, which is selected, and maxResSelected turns true.
		for (int i = 0; i < metaModes.length; i++) {
			if (metaModes[i].indexOf("@") != -1) {
				int comma = metaModes[i].indexOf(",");
				int at = metaModes[i].indexOf("@");
				
				if (comma < at) {
					String maxRes = metaModes[i].substring(comma + 1, at);
					
					for (int j = 0; j < resolutionList.length; j++) {
						if (maxRes.equalsIgnoreCase(resolutionList[j])) {
							maxResolutionCombo.select(j);
							maxResSelected = true;
						}
					}
				}
				
				break;
			}
		}
		
		// The button sits below the two groups on the Resolution tab and opens the MetaModes
		// dialog built in its listener.
		expertSettingsButton = new Button(resComp, SWT.PUSH);
		expertSettingsButton.setText("Expert Settings...");
		
		// TV Composite
		tvoutComp = new Composite(tabFolder, SWT.NONE);
		
		// First group: TV Standard
		tvStandardGroup = new Group(tvoutComp, SWT.NONE);
		tvStandardGroup.setText("TV Standard");
		tvStandardCombo = new Combo(tvStandardGroup, SWT.READ_ONLY);
		tvStandardCombo.setItems(tvStandardList);
		// NTSC-M stays selected unless the TVStandard option matches an item ignoring case.
		tvStandardCombo.select(10);
		
		// make sense of the .cfg file (if TV-Out is enabled)
		for (int i = 0; i < tvStandardList.length; i++) {
			if (tvStandardCombo.getItem(i).equalsIgnoreCase(deviceSection.getOption("TVStandard"))) {
				tvStandardCombo.select(i);
			}
		}
		
		// Second group: TV Out Format
		tvFormatGroup = new Group(tvoutComp, SWT.NONE);
		tvFormatGroup.setText("TV Out Format");
		svideoButton = new Button(tvFormatGroup, SWT.RADIO);
		svideoButton.setText("S-VIDEO");
		compositeButton = new Button(tvFormatGroup, SWT.RADIO);
		compositeButton.setText("Composite");
		
		// Only SVIDEO, in any case, selects S-VIDEO; any other value selects Composite, so exactly
		// one radio starts checked.
		if (deviceSection.getOption("TVOutFormat").equalsIgnoreCase("SVIDEO")) {
			svideoButton.setSelection(true);
			compositeButton.setSelection(false);
		} else {
			svideoButton.setSelection(false);
			compositeButton.setSelection(true);
		}
		
		// Third group: TV Overscan Settings
		tvOverscanGroup = new Group(tvoutComp, SWT.NONE);
		tvOverscanGroup.setText("TV Overscan");
		minusLabelOverscan = new Label(tvOverscanGroup, SWT.LEFT);
		minusLabelOverscan.setText("Off");
		tvOverscanScale = new Scale(tvOverscanGroup, SWT.HORIZONTAL);
		tvOverscanScale.setMinimum(0);
		tvOverscanScale.setMaximum(10);
		
		// make sense of the TVOverscan option
		try {
			float tvo = Float.parseFloat(deviceSection.getOption("TVOverScan"));
			if (tvo >= 0 && tvo <= 1) {
				int scale = (int) (tvo * 10);
				tvOverscanScale.setSelection(scale);
			} else {
				tvOverscanScale.setSelection(0);
			}
		} catch (NumberFormatException nfe) {
			tvOverscanScale.setSelection(0);
		}
		
		plusLabelOverscan = new Label(tvOverscanGroup, SWT.LEFT);
		plusLabelOverscan.setText("Max");
		
		// general settings
        GridLayout gridLayout = new GridLayout();
        GridLayout gridLayoutChild = new GridLayout();
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        GridData gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        
        generalComp.setLayout(gridLayout);
        
		agpUsageGroup.setLayout(gridLayoutChild);
		agpUsageGroup.setLayoutData(gridDataChild);
        
        agpUsageCombo.setLayoutData(gridData);
        
        gridLayoutChild = new GridLayout();
        gridData = new GridData();
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        // Four columns: the checkbox spans all four, then each row holds a label, the minus sign,
        // the scale and the plus sign, with the scale taking the spare width.
        gridLayoutChild.numColumns = 4;

        cursorShadowGroup.setLayout(gridLayoutChild);
        cursorShadowGroup.setLayoutData(gridDataChild);
        
        gridData.horizontalSpan = 4;
        cursorShadowButton.setLayoutData(gridData);
        
        gridData = new GridData();
        shadowOpacityLabel.setLayoutData(gridData);
        gridData = new GridData();
        minusLabelCS01.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        shadowOpacityScale.setLayoutData(gridData);
        gridData = new GridData(); 
        plusLabelCS01.setLayoutData(gridData);
        
        gridData = new GridData();
        shadowXOffsetLabel.setLayoutData(gridData);
        gridData = new GridData();
        minusLabelCS02.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        shadowXOffsetScale.setLayoutData(gridData);
        gridData = new GridData(); 
        plusLabelCS02.setLayoutData(gridData);
        
        gridData = new GridData();
        shadowYOffsetLabel.setLayoutData(gridData);
        gridData = new GridData();
        minusLabelCS03.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        shadowYOffsetScale.setLayoutData(gridData);
        gridData = new GridData(); 
        plusLabelCS03.setLayoutData(gridData);
        
        gridLayoutChild = new GridLayout();
        gridData = new GridData();
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        noLogoGroup.setLayout(gridLayoutChild);
        noLogoGroup.setLayoutData(gridDataChild);
        noLogoButton.setLayoutData(gridData);

        gridLayoutChild = new GridLayout();
        gridData = new GridData();
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        noDDCGroup.setLayout(gridLayoutChild);
        noDDCGroup.setLayoutData(gridDataChild);
        noDDCButton.setLayoutData(gridData);

        // picture quality
        gridLayout = new GridLayout();
        gridLayoutChild = new GridLayout();
        // Three columns give one row of Off, scale and Max, with the scale filling the width.
        gridLayoutChild.numColumns = 3;
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        
		picQualityComp.setLayout(gridLayout);
        
		digitalVibranceGroup.setLayout(gridLayoutChild);
        digitalVibranceGroup.setLayoutData(gridDataChild);
        
        gridData = new GridData();
        minusLabelDVC.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        digitalVibranceScale.setLayoutData(gridData);
        gridData = new GridData();
        plusLabelDVC.setLayoutData(gridData);
        
        gridLayoutChild = new GridLayout();
        gridData = new GridData();
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        glxCompositeGroup.setLayout(gridLayoutChild);
        glxCompositeGroup.setLayoutData(gridDataChild);
        glxCompositeButton.setLayoutData(gridData);
        
        gridLayoutChild = new GridLayout();
        gridData = new GridData();
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        // The flat panel group keeps one column, so each label sits above its combo.
        flatPanelPropertiesGroup.setLayout(gridLayoutChild);
        flatPanelPropertiesGroup.setLayoutData(gridDataChild);
        gridData = new GridData();
        flatPanelScalingLabel.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        flatPanelScalingCombo.setLayoutData(gridData);
        gridData = new GridData();
        flatPanelDitheringLabel.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        flatPanelDitheringCombo.setLayoutData(gridData);
        
        // screen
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
        gridData = new GridData();
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        // GridLayout fills cells in the order the widgets were created, not the order of the
        // setLayoutData calls below. With two columns each row therefore holds a label and its
        // combo.
        gridLayoutChild.numColumns = 2;
        screenTypeGroup.setLayout(gridLayoutChild);
        screenTypeGroup.setLayoutData(gridDataChild);
        
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        firstScreenLabel.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        secondScreenLabel.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        firstScreenCombo.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        secondScreenCombo.setLayoutData(gridData);

        gridLayoutChild = new GridLayout();
        // Five columns: the first radio takes one cell and the second spans the other four. By
        // creation order the next row is the horizontal label, from, dash, to and kHz, and the row
        // after it is the vertical one ending in Hz.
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
        
        // resolution
        gridLayout = new GridLayout();
        gridLayoutChild = new GridLayout();
        // Two columns place the nine checkboxes in five rows, with 640x480 and 800x600 on the
        // first.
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
        
        gridData = new GridData();
        gridLayoutChild = new GridLayout();
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        maxResolutionGroup.setLayout(gridLayoutChild);
        maxResolutionGroup.setLayoutData(gridDataChild);
        maxResolutionCombo.setLayoutData(gridData);
        
        // Aligns the Expert Settings button to the right edge of the tab.
        gridDataChild = new GridData(GridData.HORIZONTAL_ALIGN_END);
        expertSettingsButton.setLayoutData(gridDataChild);

        // now the TV-Out-Stuff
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
        // Two columns put S-VIDEO and Composite side by side.
        gridLayoutChild.numColumns = 2;
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        
        tvFormatGroup.setLayout(gridLayoutChild);
        tvFormatGroup.setLayoutData(gridDataChild);
        svideoButton.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        compositeButton.setLayoutData(gridData);
        
        gridLayout = new GridLayout();
        gridLayoutChild = new GridLayout();
        // Three columns: Off, the overscan scale filling the width, and Max.
        gridLayoutChild.numColumns = 3;
        gridDataChild = new GridData(GridData.FILL_HORIZONTAL);
        
        tvOverscanGroup.setLayout(gridLayoutChild);
        tvOverscanGroup.setLayoutData(gridDataChild);
        gridData = new GridData();
        minusLabelOverscan.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        tvOverscanScale.setLayoutData(gridData);
        gridData = new GridData();
        plusLabelOverscan.setLayoutData(gridData);
        
        // *** we know everything, so let the good times roll
        // enable or disable screen properties
        if (deviceSection.getBooleanOption("TwinView")) {
            screenModeCombo.select(1);
            metaModes = deviceSection.getOption("MetaModes").split(";");
        } else {
            screenOrientationGroup.setEnabled(false);
            screenOrientationCombo.setEnabled(false);
            secondMonitor.setEnabled(false);
            screenTypeGroup.setEnabled(false);
            firstScreenLabel.setEnabled(false);
            firstScreenCombo.setEnabled(false);
            secondScreenLabel.setEnabled(false);
            secondScreenCombo.setEnabled(false);
            maxResolutionCombo.setEnabled(false);
            maxResolutionGroup.setEnabled(false);
            expertSettingsButton.setEnabled(false);
        }
        
    	// this decides what Tabs can be used (hope i got everything)
		switch (screenModeCombo.getSelectionIndex()) {
			case 0 :
			tvStandardGroup.setEnabled(false);
			tvStandardCombo.setEnabled(false);
			tvFormatGroup.setEnabled(false);
			svideoButton.setEnabled(false);
			compositeButton.setEnabled(false);
			tvOverscanGroup.setEnabled(false);
			tvOverscanScale.setEnabled(false);
			minusLabelOverscan.setEnabled(false);
			plusLabelOverscan.setEnabled(false);
			break;
	
	   		case 1 :
	   		tvStandardGroup.setEnabled(true);
	    	tvStandardCombo.setEnabled(true);
	    	tvFormatGroup.setEnabled(true);
	    	svideoButton.setEnabled(true);
	    	compositeButton.setEnabled(true);
	    	tvOverscanGroup.setEnabled(true);
	    	tvOverscanScale.setEnabled(true);
	    	minusLabelOverscan.setEnabled(true);
	    	plusLabelOverscan.setEnabled(true);
	   		break;
	
	   		case 2 :
	   		tvStandardGroup.setEnabled(true);
	    	tvStandardCombo.setEnabled(true);
	    	tvFormatGroup.setEnabled(true);
	    	svideoButton.setEnabled(true);
	    	compositeButton.setEnabled(true);
	    	tvOverscanGroup.setEnabled(true);
	    	tvOverscanScale.setEnabled(true);
	    	minusLabelOverscan.setEnabled(true);
	    	plusLabelOverscan.setEnabled(true);
	   		break;
      	}

        // and now create the TabItems
    	generalItem = new TabItem(tabFolder, SWT.NULL);
    	generalItem.setText("General");
    	generalItem.setControl(generalComp);
        
        picQualityItem = new TabItem(tabFolder, SWT.NULL);
        picQualityItem.setText("Picture Quality");
        picQualityItem.setControl(picQualityComp);
        
        screenItem = new TabItem(tabFolder, SWT.NULL);
        screenItem.setText("Screen");
        screenItem.setControl(screenComp);               
        
        resItem = new TabItem(tabFolder, SWT.NULL);
        resItem.setText("Resolution");
        resItem.setControl(resComp);

        tvoutItem = new TabItem(tabFolder, SWT.NULL);
        tvoutItem.setText("TV-Out");
        tvoutItem.setControl(tvoutComp);
    	
    	// Listeners
		SelectionAdapter adapterAGPGART = new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent e) {
    			switch (agpUsageCombo.getSelectionIndex()) {
    				case 0:
    				// disable AGP
    				modified = true;
    				deviceSection.setOption("NvAGP", "0");
    				break;
    				
    				case 1:
    				// nVidia's internal GART
    				modified = true;
    				deviceSection.setOption("NvAGP", "1");
    				break;

    				case 2:
    				// kernel's GART
    				modified = true;
    				deviceSection.setOption("NvAGP", "2");
    				break;

    				case 3:
    				// any GART
    				modified = true;
    				deviceSection.setOption("NvAGP", "3");
    				break;
    			}
    		}
    	};
    	
    	agpUsageCombo.addSelectionListener(adapterAGPGART);
    	
    	// Writes CursorShadow as a Boolean and toggles the same twelve labels and scales as at
    	// start. The scale positions are left as they are while disabled.
    	SelectionAdapter adapterCursorShadow = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        if (cursorShadowButton.getSelection()) {
    				modified = true;
    				deviceSection.setOption("CursorShadow", new Boolean(true));
    				
    				shadowOpacityLabel.setEnabled(true);
    				shadowOpacityScale.setEnabled(true);
    				shadowXOffsetLabel.setEnabled(true);
    				shadowXOffsetScale.setEnabled(true);
    				shadowYOffsetLabel.setEnabled(true);
    				shadowYOffsetScale.setEnabled(true);
    				
    				minusLabelCS01.setEnabled(true);
    				plusLabelCS01.setEnabled(true);
    				minusLabelCS02.setEnabled(true);
    				plusLabelCS02.setEnabled(true);
    				minusLabelCS03.setEnabled(true);
    				plusLabelCS03.setEnabled(true);
    				
    			} else {
    				modified = true;
    				deviceSection.setOption("CursorShadow", new Boolean(false));
    				
    				shadowOpacityLabel.setEnabled(false);
    				shadowOpacityScale.setEnabled(false);
    				shadowXOffsetLabel.setEnabled(false);
    				shadowXOffsetScale.setEnabled(false);
    				shadowYOffsetLabel.setEnabled(false);
    				shadowYOffsetScale.setEnabled(false);
    				
    				minusLabelCS01.setEnabled(false);
    				plusLabelCS01.setEnabled(false);
    				minusLabelCS02.setEnabled(false);
    				plusLabelCS02.setEnabled(false);
    				minusLabelCS03.setEnabled(false);
    				plusLabelCS03.setEnabled(false);
    			}
    	    }
    	};
    	
    	cursorShadowButton.addSelectionListener(adapterCursorShadow);
    	
    	// Each scale writes its position as a decimal string, which stays within the 0..255 or
    	// 0..32 range set on that scale.
    	SelectionAdapter adapterShadowOpacity = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
    	        deviceSection.setOption("CursorShadowAlpha", Integer.toString(shadowOpacityScale.getSelection()));
    	    }
    	};
    	
    	shadowOpacityScale.addSelectionListener(adapterShadowOpacity);
    	
    	SelectionAdapter adapterShadowXOffset = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
    	        deviceSection.setOption("CursorShadowXOffset", Integer.toString(shadowXOffsetScale.getSelection()));
    	    }
    	};
    	
    	shadowXOffsetScale.addSelectionListener(adapterShadowXOffset);
    	
    	SelectionAdapter adapterShadowYOffset = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
    	        deviceSection.setOption("CursorShadowYOffset", Integer.toString(shadowYOffsetScale.getSelection()));
    	    }
    	};
    	
    	shadowYOffsetScale.addSelectionListener(adapterShadowYOffset);
    	
    	// Writes NoLogo as a Boolean matching the checkbox.
    	SelectionAdapter adapterNoLogo = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        if (noLogoButton.getSelection()) {
    				modified = true;
    				deviceSection.setOption("NoLogo", new Boolean(true));
    			} else {
    				modified = true;
    				deviceSection.setOption("NoLogo", new Boolean(false));
    			}
    	    }
    	};
    	
    	noLogoButton.addSelectionListener(adapterNoLogo);
    	
    	// Keeps NoDDC and IgnoreEDID equal, matching the start-up rule that either one ticks the
    	// box.
    	SelectionAdapter adapterNoDDC = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        if (noDDCButton.getSelection()) {
    				modified = true;
    				deviceSection.setOption("NoDDC", new Boolean(true));
    				deviceSection.setOption("IgnoreEDID", new Boolean(true));
    			} else {
    				modified = true;
    				deviceSection.setOption("NoDDC", new Boolean(false));
    				deviceSection.setOption("IgnoreEDID", new Boolean(false));
    			}
    	    }
    	};
    	
    	noDDCButton.addSelectionListener(adapterNoDDC);
    	
    	// Writes the scale position 0..255 as DigitalVibrance.
    	SelectionAdapter adapterDigitalVibrance = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
    	        deviceSection.setOption("DigitalVibrance", Integer.toString(digitalVibranceScale.getSelection()));
    	    }
    	};
    	
    	digitalVibranceScale.addSelectionListener(adapterDigitalVibrance);

     	// Writes AllowGLXWithComposite as a Boolean matching the checkbox.
     	SelectionAdapter adapterGLXComposite = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        if (glxCompositeButton.getSelection()) {
    				modified = true;
    				deviceSection.setOption("AllowGLXWithComposite", new Boolean(true));
    			} else {
    				modified = true;
    				deviceSection.setOption("AllowGLXWithComposite", new Boolean(false));
    			}
    	    }
    	};
    	
    	glxCompositeButton.addSelectionListener(adapterGLXComposite);
    	
    	// Either flat panel combo rebuilds the whole FlatPanelProperties value through
    	// createFlatPanelProperties, so changing one keeps the other's current choice.
    	SelectionAdapter adapterFPPScaling = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
   				deviceSection.setOption("FlatPanelProperties", createFlatPanelProperties());
    	    }
    	};
    	
    	flatPanelScalingCombo.addSelectionListener(adapterFPPScaling);
    	
    	SelectionAdapter adapterFPPDithering = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
   				deviceSection.setOption("FlatPanelProperties", createFlatPanelProperties());
    	    }
    	};
    	
    	flatPanelDitheringCombo.addSelectionListener(adapterFPPDithering);
    	
    	// The TwinView option is true only for index 1. Index 2 writes false but still enables the
    	// TV controls, and writes the Monitor ranges "30-50" and "60" that the constructor reads
    	// as TV-Out only.
    	SelectionAdapter adapterScreenMode = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
    	        switch (screenModeCombo.getSelectionIndex()) {
    	        	// this decides what Tabs can be used (hope i got everything)
    	        	case 0 :
    	        	tvStandardGroup.setEnabled(false);
    	        	tvStandardCombo.setEnabled(false);
    	        	tvFormatGroup.setEnabled(false);
    	        	svideoButton.setEnabled(false);
    	        	compositeButton.setEnabled(false);
    	        	tvOverscanGroup.setEnabled(false);
    	        	tvOverscanScale.setEnabled(false);
    	        	minusLabelOverscan.setEnabled(false);
    	        	plusLabelOverscan.setEnabled(false);
    	        	deviceSection.setOption("TwinView", new Boolean(false));
    	        	break;

    	        	case 1 :
    	        	tvStandardGroup.setEnabled(true);
    	            tvStandardCombo.setEnabled(true);
    	            tvFormatGroup.setEnabled(true);
    	            svideoButton.setEnabled(true);
    	            compositeButton.setEnabled(true);
    	            tvOverscanGroup.setEnabled(true);
    	            tvOverscanScale.setEnabled(true);
    	            minusLabelOverscan.setEnabled(true);
    	            plusLabelOverscan.setEnabled(true);
    	            deviceSection.setOption("TwinView", new Boolean(true));
    	           	break;

    	           	case 2 :
    	           	tvStandardGroup.setEnabled(true);
    	            tvStandardCombo.setEnabled(true);
    	            tvFormatGroup.setEnabled(true);
    	            svideoButton.setEnabled(true);
    	            compositeButton.setEnabled(true);
    	            tvOverscanGroup.setEnabled(true);
    	            tvOverscanScale.setEnabled(true);
    	            minusLabelOverscan.setEnabled(true);
    	            plusLabelOverscan.setEnabled(true);
    	            deviceSection.setOption("TwinView", new Boolean(false));
    	            monitorSection.setElement("HorizSync", "30-50");
    	            monitorSection.setElement("VertRefresh", "60");
    	           	break;
    	        }
    	        
				// The second-screen controls follow the mode: they are enabled for TwinView and
				// TV-Out only, and disabled for Normal.
				if (screenModeCombo.getSelectionIndex() != 0) {
					screenOrientationGroup.setEnabled(true);
					screenOrientationCombo.setEnabled(true);
					secondMonitor.setEnabled(true);
					screenTypeGroup.setEnabled(true);
					firstScreenLabel.setEnabled(true);
					firstScreenCombo.setEnabled(true);
					secondScreenLabel.setEnabled(true);
					secondScreenCombo.setEnabled(true);
					maxResolutionCombo.setEnabled(true);
					maxResolutionGroup.setEnabled(true);
					expertSettingsButton.setEnabled(true);
				} else {
					screenOrientationGroup.setEnabled(false);
					screenOrientationCombo.setEnabled(false);
					secondMonitor.setEnabled(false);
					screenTypeGroup.setEnabled(false);
					firstScreenLabel.setEnabled(false);
					firstScreenCombo.setEnabled(false);
					secondScreenLabel.setEnabled(false);
					secondScreenCombo.setEnabled(false);
					maxResolutionCombo.setEnabled(false);
					maxResolutionGroup.setEnabled(false);
					expertSettingsButton.setEnabled(false);
				}
    	    }
    	};
    	
    	screenModeCombo.addSelectionListener(adapterScreenMode);
    	
    	// Orientation indices 0 to 4 become RightOf, LeftOf, Above, Below or Clone, the same
    	// strings matched at start.
    	SelectionAdapter adapterScreenOrientation = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
     	        // don't forget the MetaModes!!!
    	        modified = true;

    	        switch (screenOrientationCombo.getSelectionIndex()) {
    	        	case 0:
    	        	deviceSection.setOption("TwinViewOrientation", "RightOf");
    	        	break;
    	        	case 1:
    	        	deviceSection.setOption("TwinViewOrientation", "LeftOf");
    	        	break;
    	        	case 2:
    	        	deviceSection.setOption("TwinViewOrientation", "Above");
    	        	break;
    	        	case 3:
    	        	deviceSection.setOption("TwinViewOrientation", "Below");
    	        	break;
    	        	case 4:
    	        	deviceSection.setOption("TwinViewOrientation", "Clone");
    	        	break;
    	        }
    	    }
    	};
    	
    	screenOrientationCombo.addSelectionListener(adapterScreenOrientation);
    	
    	// Either combo writes the pair "first,second", for example "CRT,DFP", so changing one keeps
    	// the other's current choice. Index maps to 0 Autoconfigure, 1 CRT, 2 DFP, 3 TV.
    	SelectionAdapter adapterFirstScreen = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {    
           		modified = true;
           		deviceSection.setOption("ConnectedMonitor", connectedMonitorList[firstScreenCombo.getSelectionIndex()] + "," +
           		                        connectedMonitorList[secondScreenCombo.getSelectionIndex()]);
    	    }
    	};
    	
    	firstScreenCombo.addSelectionListener(adapterFirstScreen);
    	
    	SelectionAdapter adapterSecondScreen = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
           		modified = true;
           		deviceSection.setOption("ConnectedMonitor", connectedMonitorList[firstScreenCombo.getSelectionIndex()] + "," +
           		                        connectedMonitorList[secondScreenCombo.getSelectionIndex()]);
    	    }
    	};
  
    	secondScreenCombo.addSelectionListener(adapterSecondScreen);

    	// SWT sends a selection event to both radio buttons of a group when the choice changes.
    	// This one listener on firstMonitor therefore also runs when secondMonitor is picked, and
    	// it loads the four fields with that monitor's stored range.
    	SelectionAdapter adapterMonitor = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
           		if (firstMonitor.getSelection()) {
           			horizFrom.setText(horizFrom1);
           			horizTo.setText(horizTo1);
           			vertFrom.setText(vertFrom1);
           			vertTo.setText(vertTo1);
           		} else {
           			horizFrom.setText(horizFrom2);
           			horizTo.setText(horizTo2);
           			vertFrom.setText(vertFrom2);
           			vertTo.setText(vertTo2);
            	}
    	    }
    	};
    	
    	firstMonitor.addSelectionListener(adapterMonitor);
    	
    	// Edits are stored only when a field loses focus. The first monitor writes HorizSync to
    	// the Monitor section and the second writes SecondMonitorHorizSync as a Device option.
    	// Ends that are equal ignoring case collapse to one value; otherwise they are joined with
    	// " - ", for example 31.5 - 68.7.
    	horizFrom.addFocusListener(new FocusListener() {
    		public void focusLost(FocusEvent e) {
           		if (firstMonitor.getSelection()) {
           			horizFrom1 = horizFrom.getText();
           			if (horizFrom1.equalsIgnoreCase(horizTo1)) {
           				monitorSection.setElement("HorizSync", horizFrom1);
           			} else {
           				monitorSection.setElement("HorizSync", horizFrom1 + " - " + horizTo1);
           			}
           		} 
           		if (secondMonitor.getSelection()) {
           			horizFrom2 = horizFrom.getText();
           			if (horizFrom2.equalsIgnoreCase(horizTo2)) {
           				deviceSection.setOption("SecondMonitorHorizSync", horizFrom2);
           			} else {
           				deviceSection.setOption("SecondMonitorHorizSync", horizFrom2 + " - " +  horizTo2);
           			}
           		}
    		}
    		
    		public void focusGained(FocusEvent e) {
    			// do nothing
    		}
    	});
    	
    	// Upper horizontal end: it updates horizTo1 or horizTo2 and rewrites the whole range of
    	// the selected monitor with its stored lower end.
    	horizTo.addFocusListener(new FocusListener() {
    		public void focusLost(FocusEvent e) {
           		if (firstMonitor.getSelection()) {
           			horizTo1 = horizTo.getText();
           			if (horizFrom1.equalsIgnoreCase(horizTo1)) {
           				monitorSection.setElement("HorizSync", horizFrom1);
           			} else {
           				monitorSection.setElement("HorizSync", horizFrom1 + " - " + horizTo1);
           			}
           		}
           		if (secondMonitor.getSelection()) {
           			horizTo2 = horizTo.getText();
           			if (horizFrom2.equalsIgnoreCase(horizTo2)) {
           				deviceSection.setOption("SecondMonitorHorizSync", horizFrom2);
           			} else {
           				deviceSection.setOption("SecondMonitorHorizSync", horizFrom2 + " - " +  horizTo2);
           			}
           		}
    		}
    		
    		public void focusGained(FocusEvent e) {
    			// do nothing
    		}
    	});
    	
    	// Lower vertical end: the first monitor writes VertRefresh, the second
    	// SecondMonitorVertRefresh. For example 60 and 85 give 60 - 85, while 60 and 60 give 60.
    	vertFrom.addFocusListener(new FocusListener() {
    		public void focusLost(FocusEvent e) {
           		if (firstMonitor.getSelection()) {
           			vertFrom1 = vertFrom.getText();
           			if (vertFrom1.equalsIgnoreCase(vertTo1)) {
           				monitorSection.setElement("VertRefresh", vertFrom1);
           			} else {
           				monitorSection.setElement("VertRefresh", vertFrom1 + " - " + vertTo1);
           			}
           		}
           		if (secondMonitor.getSelection()) {
           			vertFrom2 = vertFrom.getText();
           			if (vertFrom2.equalsIgnoreCase(vertTo2)) {
           				deviceSection.setOption("SecondMonitorVertRefresh", vertFrom2);
           			} else {
           				deviceSection.setOption("SecondMonitorVertRefresh", vertFrom2 + " - " + vertTo2);
           			}
           		}
    		}
    		
    		public void focusGained(FocusEvent e) {
    			// do nothing
    		}
    	});
    	
    	// Upper vertical end, following the same rules as vertFrom and keeping vertFrom1 or
    	// vertFrom2 as the lower end.
    	vertTo.addFocusListener(new FocusListener() {
    		public void focusLost(FocusEvent e) {
           		if (firstMonitor.getSelection()) {
           			vertTo1 = vertTo.getText();
           			if (vertFrom1.equalsIgnoreCase(vertTo1)) {
           				monitorSection.setElement("VertRefresh", vertFrom1);
           			} else {
           				monitorSection.setElement("VertRefresh", vertFrom1 + " - " + vertTo1);
           			}
           		}
           		if (secondMonitor.getSelection()) {
           			vertTo2 = vertTo.getText();
           			if (vertFrom2.equalsIgnoreCase(vertTo2)) {
           				deviceSection.setOption("SecondMonitorVertRefresh", vertFrom2);
           			} else {
           				deviceSection.setOption("SecondMonitorVertRefresh", vertFrom2 + " - " + vertTo2);
           			}
           		}
    		}
    		
    		public void focusGained(FocusEvent e) {
    			// do nothing
    		}
    	});
    	
    	// The checkbox listeners keep maxResolutionCombo on a ticked resolution and write the Modes
    	// line of the default depth. 640x480 is index 0 and nothing ranks below it, so this one
    	// only handles unticking.
    	SelectionAdapter adapterResolution01 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        if (!resolution01.getSelection()){
    				if (maxResolutionCombo.getSelectionIndex() == 0) {
    					if (resolution02.getSelection()) {
    						maxResolutionCombo.select(1);
    	 				} else if (resolution03.getSelection()) {
    	 					maxResolutionCombo.select(2);
    	 				} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	    	// lastResolution is cleared here; the other checkbox listeners set it when their
    	    	// box is ticked.
    	    	lastResolution = null;	        
    	        // Rewrites Modes for the default depth through createResolutions. That call also
    	        // refreshes resolutions and, unless maxResSelected, moves maxResolutionCombo to
    	        // the highest ticked mode.
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution01.addSelectionListener(adapterResolution01);
    	
    	SelectionAdapter adapterResolution02 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // Ticking raises the maximum to this mode when it was lower. Unticking the mode
    	        // that is the current maximum moves the maximum to the lowest still-ticked mode,
    	        // searching upward from 640x480. For example, with 640x480 and 1024x768 still
    	        // ticked, unticking 800x600 as maximum selects index 0. With nothing ticked the
    	        // combo keeps its index.
    	        if (resolution02.getSelection()) {
    				lastResolution = "resolution02.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 1) {
    					maxResolutionCombo.select(1);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 1) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution03.getSelection()) {
    	 					maxResolutionCombo.select(2);
    	 				} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution02.addSelectionListener(adapterResolution02);
    	
    	SelectionAdapter adapterResolution03 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // Same rule for 1024x768, index 2: ticking lifts a maximum of 0 or 1 to 2.
    	        if (resolution03.getSelection()) {
    				lastResolution = "resolution03.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 2) {
    					maxResolutionCombo.select(2);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 2) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution02.getSelection()) {
    	 					maxResolutionCombo.select(1);
    	 				} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution03.addSelectionListener(adapterResolution03);
    	
    	SelectionAdapter adapterResolution04 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // Same rule for 1152x864, index 3.
    	        if (resolution04.getSelection()) {
    				lastResolution = "resolution03.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 3) {
    					maxResolutionCombo.select(3);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 3) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution02.getSelection()) {
    	 					maxResolutionCombo.select(1);
    	 				} else if (resolution03.getSelection()) {
	 						maxResolutionCombo.select(2);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution04.addSelectionListener(adapterResolution04);

    	SelectionAdapter adapterResolution05 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // Same rule for 1280x960, index 4: unticking it as maximum with only 1600x1200
    	        // ticked moves the maximum to 7.
    	        if (resolution05.getSelection()) {
    				lastResolution = "resolution03.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 4) {
    					maxResolutionCombo.select(4);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 4) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution02.getSelection()) {
    	 					maxResolutionCombo.select(1);
    	 				} else if (resolution03.getSelection()) {
	 						maxResolutionCombo.select(2);
	 					} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution05.addSelectionListener(adapterResolution05);
    	
    	SelectionAdapter adapterResolution06 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // Same rule for 1280x1024, index 5.
    	        if (resolution06.getSelection()) {
    				lastResolution = "resolution03.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 5) {
    					maxResolutionCombo.select(5);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 5) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution02.getSelection()) {
    	 					maxResolutionCombo.select(1);
    	 				} else if (resolution03.getSelection()) {
	 						maxResolutionCombo.select(2);
	 					} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution06.addSelectionListener(adapterResolution06);
    	
    	SelectionAdapter adapterResolution07 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // Same rule for 1400x1050, index 6.
    	        if (resolution07.getSelection()) {
    				lastResolution = "resolution03.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 6) {
    					maxResolutionCombo.select(6);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 6) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution02.getSelection()) {
    	 					maxResolutionCombo.select(1);
    	 				} else if (resolution03.getSelection()) {
	 						maxResolutionCombo.select(2);
	 					} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution07.addSelectionListener(adapterResolution07);
    	
    	SelectionAdapter adapterResolution08 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // Same rule for 1600x1200, index 7.
    	        if (resolution08.getSelection()) {
    				lastResolution = "resolution03.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 7) {
    					maxResolutionCombo.select(7);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 7) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution02.getSelection()) {
    	 					maxResolutionCombo.select(1);
    	 				} else if (resolution03.getSelection()) {
	 						maxResolutionCombo.select(2);
	 					} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution09.getSelection()) {
	 						maxResolutionCombo.select(8);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution08.addSelectionListener(adapterResolution08);
    	
    	SelectionAdapter adapterResolution09 = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        // For the top mode, ticking makes it the maximum unless it already is, and
    	        // unticking it as maximum falls back to the lowest ticked mode.
    	        if (resolution09.getSelection()) {
    				lastResolution = "resolution03.getSelection()";
    				if (maxResolutionCombo.getSelectionIndex() < 8) {
    					maxResolutionCombo.select(8);
    				}
    			} else {
    				if (maxResolutionCombo.getSelectionIndex() == 8) {
    					if (resolution01.getSelection()) {
    						maxResolutionCombo.select(0);
    	 				} else if (resolution02.getSelection()) {
    	 					maxResolutionCombo.select(1);
    	 				} else if (resolution03.getSelection()) {
	 						maxResolutionCombo.select(2);
	 					} else if (resolution04.getSelection()) {
	 						maxResolutionCombo.select(3);
	 					} else if (resolution05.getSelection()) {
	 						maxResolutionCombo.select(4);
	 					} else if (resolution06.getSelection()) {
	 						maxResolutionCombo.select(5);
	 					} else if (resolution07.getSelection()) {
	 						maxResolutionCombo.select(6);
	 					} else if (resolution08.getSelection()) {
	 						maxResolutionCombo.select(7);
	 					}
    				}
    			}
    	        screenSection.setSubElement("Modes", createResolutions(), "Depth", screenSection.getElement("DefaultDepth"));
    	        modified = true;
    	    }
    	};
    	
    	resolution09.addSelectionListener(adapterResolution09);
    	
    	// Stores MetaModes as the Expert Settings button does. Outside expert mode the entries are
    	// built again from the checkboxes and this maximum.
    	SelectionAdapter adapterMaxResolution = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
        		deviceSection.setOption("MetaModes", createMetaModes());
        		modified = true;
    	    }
    	};
    	
    	maxResolutionCombo.addSelectionListener(adapterMaxResolution);
    	
    	expertSettingsButton.addListener(SWT.Selection, new Listener() {
    		public void handleEvent(Event e) {
    			
    			// The 1st screen list is resolutions reversed. Since createResolutions stores
    			// modes highest first, ["1280x1024", "1024x768", "800x600"] becomes 800x600,
    			// 1024x768, 1280x1024.
    			String[] mmFirstResolutionList = new String[resolutions.length];
    			
    			for (int i = 0; i < resolutions.length; i++) {
    				mmFirstResolutionList[resolutions.length - 1 - i] = resolutions[i];
    			}
    			
    			// Joins the ascending modes with ";" up to and including the one equal to the
    			// chosen maximum. With a maximum of 1024x768 the example above gives
    			// "800x600;1024x768", so the 2nd screen cannot choose above the maximum.
    			String mmSecondResolutionListRaw = "";
    			
    			for (int i = 0; i < mmFirstResolutionList.length; i++) {
    				mmSecondResolutionListRaw += mmFirstResolutionList[i];
    				if (mmFirstResolutionList[i].equals(maxResolutionCombo.getItem(maxResolutionCombo.getSelectionIndex()))) {
    					break;
    				}
    				
    				mmSecondResolutionListRaw += ";";
    			}
    			
    			// When the maximum is not among the modes every entry is kept, and split drops the
    			// trailing empty piece. An empty resolutions array gives a single empty item.
    			String[] mmSecondResolutionList = mmSecondResolutionListRaw.split(";");
    			
    			// get the backup of the metamodes
    			deviceSection.setOption("MetaModes", createMetaModes());
    			
    			// A child of the main shell. Every press builds a new one and reassigns all the
    			// dialog fields.
    			metaModesShell = new Shell(shell);
    			metaModesShell.setText("Expert Settings - MetaModes");
    			
    			// create Widgets
    			enableExpertButton = new Button(metaModesShell, SWT.CHECK);
    			enableExpertButton.setText("Customize MetaModes");
    			enableExpertButton.setSelection(enableExpert);
    			
    			firstMMGroup = new Group(metaModesShell, SWT.NONE);
    			firstMMGroup.setText("1st Screen");
    			firstMMNullButton = new Button(firstMMGroup, SWT.CHECK);
    			firstMMNullButton.setText("Disable Screen");
    			firstMMRealCombo = new Combo(firstMMGroup, SWT.READ_ONLY);
    			// Real modes for the 1st screen are only the ticked modes, while the virtual combo
    			// always offers the full resolutionList.
    			firstMMRealCombo.setItems(mmFirstResolutionList);
    			firstMMRealCombo.select(0);
    			atFirst = new Label(firstMMGroup, SWT.NONE);
    			atFirst.setText("@");
    			firstMMVirtualCombo = new Combo(firstMMGroup, SWT.READ_ONLY);
    			firstMMVirtualCombo.setItems(resolutionList);
    			firstMMVirtualCombo.select(0);

    			secondMMGroup = new Group(metaModesShell, SWT.NONE);
    			secondMMGroup.setText("2nd Screen");
    			secondMMNullButton = new Button(secondMMGroup, SWT.CHECK);
    			secondMMNullButton.setText("Disable Screen");
    			secondMMRealCombo = new Combo(secondMMGroup, SWT.READ_ONLY);
    			secondMMRealCombo.setItems(mmSecondResolutionList);
    			secondMMRealCombo.select(0);
    			atSecond = new Label(secondMMGroup, SWT.NONE);
    			atSecond.setText("@");
    			secondMMVirtualCombo = new Combo(secondMMGroup, SWT.READ_ONLY);
    			secondMMVirtualCombo.setItems(resolutionList);
    			secondMMVirtualCombo.select(0);
    			
    			addMetaMode = new Button(metaModesShell, SWT.PUSH);
    			addMetaMode.setText("Add MetaMode");
    			
    			curConfigMMGroup = new Group(metaModesShell, SWT.NONE);
    			curConfigMMGroup.setText("Current Configuration");
    			metaModesList = new List(curConfigMMGroup, SWT.V_SCROLL | 
	        											   SWT.BORDER);
    			// The three empty rows are replaced by metaModes after the shell opens.
    			metaModesList.add("");
    			metaModesList.add("");
    			metaModesList.add("");
    			metaModesList.select(0);
    	        metaModesList.setEnabled(enableExpert);
				mmButtonComposite = new Composite(curConfigMMGroup, SWT.BORDER);
				upMMButton = new Button(mmButtonComposite, SWT.PUSH);
				upMMButton.setText("Move Up");
				deleteMMButton = new Button(mmButtonComposite, SWT.PUSH);
				deleteMMButton.setText("Delete");
				downMMButton = new Button(mmButtonComposite, SWT.PUSH);
				downMMButton.setText("Move Down");
    			
    			okButtonMetaModes = new Button(metaModesShell, SWT.PUSH);
    			okButtonMetaModes.setText("OK");
    			
    			// enable / disable Widgets
    			if (enableExpert) {
    				metaModesList.setEnabled(true);
	    			firstMMGroup.setEnabled(true);
	    			firstMMNullButton.setEnabled(true);
	    			firstMMRealCombo.setEnabled(true);
	    			atFirst.setEnabled(true);
	    			firstMMVirtualCombo.setEnabled(true);
	    			secondMMGroup.setEnabled(true);
	    			secondMMNullButton.setEnabled(true);
	    			secondMMRealCombo.setEnabled(true);
	    			atSecond.setEnabled(true);
	    			secondMMVirtualCombo.setEnabled(true);
	    			addMetaMode.setEnabled(true);
	    			curConfigMMGroup.setEnabled(true);
	    			mmButtonComposite.setEnabled(true);
	    			upMMButton.setEnabled(true);
	    			deleteMMButton.setEnabled(true);
	    			downMMButton.setEnabled(true);
    			} else { 
    				metaModesList.setEnabled(false);
	    			firstMMGroup.setEnabled(false);
	    			firstMMNullButton.setEnabled(false);
	    			firstMMRealCombo.setEnabled(false);
	    			atFirst.setEnabled(false);
	    			firstMMVirtualCombo.setEnabled(false);
	    			secondMMGroup.setEnabled(false);
	    			secondMMNullButton.setEnabled(false);
	    			secondMMRealCombo.setEnabled(false);
	    			atSecond.setEnabled(false);
	    			secondMMVirtualCombo.setEnabled(false);
	    			addMetaMode.setEnabled(false);
	    			curConfigMMGroup.setEnabled(false);
	    			mmButtonComposite.setEnabled(false);
	    			upMMButton.setEnabled(false);
	    			deleteMMButton.setEnabled(false);
	    			downMMButton.setEnabled(false);
    			}
    			
    			// set layout
    			metaModesShell.pack();
    			
    			GridLayout gridLayoutMM = new GridLayout();
    			metaModesShell.setLayout(gridLayoutMM);
    			GridData gridDataMM = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    			enableExpertButton.setLayoutData(gridDataMM);

    			GridLayout gridLayoutMMChild = new GridLayout();
    			// Three columns: the Disable Screen checkbox spans the row, then real combo, @
    			// label and virtual combo.
    			gridLayoutMMChild.numColumns = 3;
    			gridDataMM = new GridData();
    			GridData gridDataMMChild = new GridData(GridData.FILL_HORIZONTAL);
    			
    			firstMMGroup.setLayout(gridLayoutMMChild);
    			firstMMGroup.setLayoutData(gridDataMMChild);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			gridDataMM.horizontalSpan = 3;
    			firstMMNullButton.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			firstMMRealCombo.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			atFirst.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			firstMMVirtualCombo.setLayoutData(gridDataMM);
    			
    			gridLayoutMMChild = new GridLayout();
    			gridLayoutMMChild.numColumns = 3;
    			gridDataMM = new GridData();
    			gridDataMMChild = new GridData(GridData.FILL_HORIZONTAL);
    			
    			secondMMGroup.setLayout(gridLayoutMMChild);
    			secondMMGroup.setLayoutData(gridDataMMChild);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			gridDataMM.horizontalSpan = 3;
    			secondMMNullButton.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			secondMMRealCombo.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			atSecond.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			secondMMVirtualCombo.setLayoutData(gridDataMM);
    			
    			gridDataMM = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    			addMetaMode.setLayoutData(gridDataMM);
    			
    			// The list group has one column, and FILL_BOTH on the list lets it take the space
    			// left in the group.
    			gridLayoutMMChild = new GridLayout();
    			gridDataMMChild = new GridData(GridData.FILL_HORIZONTAL);
    			
    			curConfigMMGroup.setLayout(gridLayoutMMChild);
    			curConfigMMGroup.setLayoutData(gridDataMMChild);
    			gridDataMM = new GridData(GridData.FILL_BOTH);
    			metaModesList.setLayoutData(gridDataMM);
    			
    			gridLayoutMMChild = new GridLayout();
    			// Three columns place Move Up, Delete and Move Down side by side below the list.
    			gridLayoutMMChild.numColumns = 3;
    			gridDataMMChild = new GridData(GridData.FILL_HORIZONTAL);

    			mmButtonComposite.setLayout(gridLayoutMMChild);
    			mmButtonComposite.setLayoutData(gridDataMMChild);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			upMMButton.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			deleteMMButton.setLayoutData(gridDataMM);
    			gridDataMM = new GridData(GridData.FILL_HORIZONTAL);
    			downMMButton.setLayoutData(gridDataMM);
    			
    			// we have a layout again, or?
    			gridLayoutMM = new GridLayout();
    			metaModesShell.setLayout(gridLayoutMM);
    			gridDataMM = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    			okButtonMetaModes.setLayoutData(gridDataMM);
    			
    			// ok, now we really got everything ready 
    			enableExpertButton.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (enableExpertButton.getSelection()) {
    						yanCConfig.setOption("expert", "1");
    						metaModesList.setEnabled(true);
	    	    			firstMMGroup.setEnabled(true);
	    	    			firstMMNullButton.setEnabled(true);
	    	    			firstMMRealCombo.setEnabled(true);
	    	    			atFirst.setEnabled(true);
	    	    			firstMMVirtualCombo.setEnabled(true);
	    	    			secondMMGroup.setEnabled(true);
	    	    			secondMMNullButton.setEnabled(true);
	    	    			secondMMRealCombo.setEnabled(true);
	    	    			atSecond.setEnabled(true);
	    	    			secondMMVirtualCombo.setEnabled(true);
	    	    			addMetaMode.setEnabled(true);
	    	    			curConfigMMGroup.setEnabled(true);
	    	    			mmButtonComposite.setEnabled(true);
	    	    			upMMButton.setEnabled(true);
	    	    			deleteMMButton.setEnabled(true);
	    	    			downMMButton.setEnabled(true);
    						enableExpert = true;
    					} else {
    						yanCConfig.setOption("expert", "0");
    						metaModesList.setEnabled(false);
	    	    			firstMMGroup.setEnabled(false);
	    	    			firstMMNullButton.setEnabled(false);
	    	    			firstMMRealCombo.setEnabled(false);
	    	    			atFirst.setEnabled(false);
	    	    			firstMMVirtualCombo.setEnabled(false);
	    	    			secondMMGroup.setEnabled(false);
	    	    			secondMMNullButton.setEnabled(false);
	    	    			secondMMRealCombo.setEnabled(false);
	    	    			atSecond.setEnabled(false);
	    	    			secondMMVirtualCombo.setEnabled(false);
	    	    			addMetaMode.setEnabled(false);
	    	    			curConfigMMGroup.setEnabled(false);
	    	    			mmButtonComposite.setEnabled(false);
	    	    			upMMButton.setEnabled(false);
	    	    			deleteMMButton.setEnabled(false);
	    	    			downMMButton.setEnabled(false);
    						enableExpert = false;
    					}
    				}
       			});
    			
    			// Ticking Disable Screen greys out that screen's combos, and addMetaMode then
    			// writes NULL for the screen instead of its modes.
    			firstMMNullButton.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (firstMMNullButton.getSelection()) {
    						firstMMRealCombo.setEnabled(false);
    						atFirst.setEnabled(false);
    						firstMMVirtualCombo.setEnabled(false);
    					} else {
    						firstMMRealCombo.setEnabled(true);
							atFirst.setEnabled(true);
							firstMMVirtualCombo.setEnabled(true);
    					}
    				}
       			});
    			
    			secondMMNullButton.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (secondMMNullButton.getSelection()) {
    						secondMMRealCombo.setEnabled(false);
    						atSecond.setEnabled(false);
    						secondMMVirtualCombo.setEnabled(false);
    					} else {
    						secondMMRealCombo.setEnabled(true);
							atSecond.setEnabled(true);
							secondMMVirtualCombo.setEnabled(true);
    					}
    				}
       			});
    			
    			// Keeps the virtual mode at or above the real one. The real combo lists only the
    			// chosen modes, so both are compared by their place in the virtual combo's full list.
    			// Changing the real combo raises the virtual one if needed. Changing the virtual
    			// combo below the real one pulls the real one down to the same mode, or, where the
    			// real combo lacks it, puts the virtual one back. The 2nd screen follows the same rule.
    			firstMMRealCombo.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (firstMMVirtualCombo.getSelectionIndex() < firstMMVirtualCombo.indexOf(firstMMRealCombo.getText())) {
    						firstMMVirtualCombo.select(firstMMVirtualCombo.indexOf(firstMMRealCombo.getText()));
    					}
    				}
    			});
    			
    			firstMMVirtualCombo.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (firstMMVirtualCombo.getSelectionIndex() < firstMMVirtualCombo.indexOf(firstMMRealCombo.getText())) {
    						firstMMRealCombo.select(firstMMRealCombo.indexOf(firstMMVirtualCombo.getText()));
    						firstMMVirtualCombo.select(firstMMVirtualCombo.indexOf(firstMMRealCombo.getText()));
    					}
    				}
    			});

    			secondMMRealCombo.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (secondMMVirtualCombo.getSelectionIndex() < secondMMVirtualCombo.indexOf(secondMMRealCombo.getText())) {
    						secondMMVirtualCombo.select(secondMMVirtualCombo.indexOf(secondMMRealCombo.getText()));
    					}
    				}
    			});
    			
    			secondMMVirtualCombo.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (secondMMVirtualCombo.getSelectionIndex() < secondMMVirtualCombo.indexOf(secondMMRealCombo.getText())) {
    						secondMMRealCombo.select(secondMMRealCombo.indexOf(secondMMVirtualCombo.getText()));
    						secondMMVirtualCombo.select(secondMMVirtualCombo.indexOf(secondMMRealCombo.getText()));
    					}
    				}
    			});
    			
    			// Builds one "first,second" entry. Each side is NULL when disabled, the bare mode
    			// when real and virtual are equal, or real@virtual otherwise. For example real
    			// 1024x768 with virtual 1280x1024 on the 1st screen and a disabled 2nd screen give
    			// 1024x768@1280x1024,NULL.
    			addMetaMode.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					String metaMode = "";
    					if (firstMMNullButton.getSelection()) {
    						metaMode += "NULL,";
    					} else {
    						if (firstMMRealCombo.getItem(firstMMRealCombo.getSelectionIndex()).
    								equals(firstMMVirtualCombo.getItem(firstMMVirtualCombo.getSelectionIndex()))) {
    							metaMode += (firstMMRealCombo.getItem(firstMMRealCombo.getSelectionIndex()) + ",");
    						} else {
    							metaMode += firstMMRealCombo.getItem(firstMMRealCombo.getSelectionIndex()) + "@" + 
			    		                    firstMMVirtualCombo.getItem(firstMMVirtualCombo.getSelectionIndex()) + ",";
    						}
    					}
    					
    					if (secondMMNullButton.getSelection()) {
    						metaMode += "NULL";
    					} else {
    						if (secondMMRealCombo.getItem(secondMMRealCombo.getSelectionIndex()).
    								equals(secondMMVirtualCombo.getItem(secondMMVirtualCombo.getSelectionIndex()))) {
    							metaMode += secondMMRealCombo.getItem(secondMMRealCombo.getSelectionIndex());
    						} else {
    							metaMode += secondMMRealCombo.getItem(secondMMRealCombo.getSelectionIndex()) + "@" + 
			    		                    secondMMVirtualCombo.getItem(secondMMVirtualCombo.getSelectionIndex());
    						}
    					}
    						
    					metaModesList.add(metaMode);
    				}
    			});
    			
    			// Swaps the selected row with the one above and moves the selection with it: with
    			// row 2 selected, rows 1 and 2 trade places and row 1 becomes selected. Row 0
    			// cannot move up.
    			upMMButton.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					if (metaModesList.getSelectionIndex() > 0) {
    	    				String upperItem = metaModesList.getItem(metaModesList.getSelectionIndex() - 1);
        					metaModesList.setItem(metaModesList.getSelectionIndex() - 1,
        									  metaModesList.getItem(metaModesList.getSelectionIndex()));
        					metaModesList.setItem(metaModesList.getSelectionIndex(), upperItem);
        					metaModesList.setSelection(metaModesList.getSelectionIndex() - 1);
    					}
	    			}
    			});
    			
    			deleteMMButton.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					// An index of -1 means no row is selected, so nothing is removed.
    					if (metaModesList.getSelectionIndex() != -1) {
    						metaModesList.remove(metaModesList.getSelectionIndex());
    					}
	    			}
    			});
    			
    			downMMButton.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					// The last row cannot move down; otherwise the selected row and the one
    					// below it trade places and the selection follows.
    					if (metaModesList.getSelectionIndex() != -1
    							&& metaModesList.getSelectionIndex() < metaModesList.getItemCount() - 1) {
    	    				String lowerItem = metaModesList.getItem(metaModesList.getSelectionIndex() + 1);
        					metaModesList.setItem(metaModesList.getSelectionIndex() + 1,
        									  	  metaModesList.getItem(metaModesList.getSelectionIndex()));
        					metaModesList.setItem(metaModesList.getSelectionIndex(), lowerItem);
        					metaModesList.setSelection(metaModesList.getSelectionIndex() + 1);
    					}
	    			}
    			});

    			// Takes the list rows as metaModes and writes them as MetaModes. Outside expert
    			// mode createMetaModes ignores these rows and rebuilds them from the checkboxes.
    			// The shell is disposed here, so its widget fields must not be used afterwards.
    			okButtonMetaModes.addListener(SWT.Selection, new Listener() {
    				public void handleEvent(Event e) {
    					metaModes = metaModesList.getItems();
    					deviceSection.setOption("MetaModes", createMetaModes());
    					metaModesShell.dispose();
	    			}
    			});
    			metaModesShell.setSize(300, 425);
    			metaModesShell.setDefaultButton(okButtonMetaModes);
    			metaModesShell.open();
    			// Runs after open and replaces the three empty rows with the current metaModes
    			// entries.
    			metaModesList.setItems(metaModes);
    		}
    	});
    	
    	// Writes the chosen item text, for example PAL-I, which the start-up loop matches ignoring
    	// case.
    	SelectionAdapter adapterTvStandard = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
    	        deviceSection.setOption("TVStandard", tvStandardCombo.getItem(tvStandardCombo.getSelectionIndex()));
    	    }
    	};
    	
    	tvStandardCombo.addSelectionListener(adapterTvStandard);
    	
    	// SWT signals the radio that loses its selection as well. A change therefore runs both
    	// radio listeners, and each writes the same TVOutFormat value.
    	SelectionAdapter adapterSVideo = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        if (svideoButton.getSelection()) {
    				modified = true;
    				deviceSection.setOption("TVOutFormat", "SVIDEO");
    			} else {
    				modified = true;
    				deviceSection.setOption("TVOutFormat", "COMPOSITE");
    			}
    	    }
    	};
    	
    	svideoButton.addSelectionListener(adapterSVideo);
    	
    	SelectionAdapter adapterComposite = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        if (compositeButton.getSelection()) {
    				modified = true;
    				deviceSection.setOption("TVOutFormat", "COMPOSITE");
    			} else {
    				modified = true;
    				deviceSection.setOption("TVOutFormat", "SVIDEO");
    			}
    	    }
    	};
    	
    	compositeButton.addSelectionListener(adapterComposite);
    	
    	// The scale position is divided by 10, so 4 is written as 0.4; this undoes the start-up
    	// mapping except for the truncated part.
    	SelectionAdapter adapterTVOverscan = new SelectionAdapter() {
    	    public void widgetSelected(SelectionEvent e) {
    	        modified = true;
    	        float scale = (float) tvOverscanScale.getSelection() / 10;
    	        deviceSection.setOption("TVOverScan", Float.toString(scale));
    	    }
    	};

    	tvOverscanScale.addSelectionListener(adapterTVOverscan);
        
    	// the resize hack ;)
        shell.setLayout(new FillLayout());
        shell.setSize(350, 390);
	}
	
	/**
	 * Builds the Modes value from the ticked checkboxes, highest first, each name quoted and
	 * followed by a blank. Ticked 1024x768 and 800x600 give "1024x768" "800x600" with a trailing
	 * blank. Unless maxResSelected, the highest ticked mode also becomes the selection of
	 * maxResolutionCombo. The returned value keeps its blanks, and resolutions is refreshed from a
	 * copy passed through YanCMisc.killBlanks.
	 */
	final String createResolutions() {
		// create the final resolutions line
		String finalResolutions = "";
		boolean higherResolution = false;

		// start with the highest resolution
		if (resolution09.getSelection()) {
			finalResolutions += "\"" + resolutionList[8] + "\" ";
			// higherResolution stays false until the first ticked mode is reached. Since the
			// checks run from 1792x1344 downward, only the highest ticked mode selects the combo.
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(8);
				higherResolution = true;
			}
		}
		
		if (resolution08.getSelection()) {
			finalResolutions += "\"" + resolutionList[7] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(7);
				higherResolution = true;
			}
		}
		
		if (resolution07.getSelection()) {
			finalResolutions += "\"" + resolutionList[6] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(6);
				higherResolution = true;
			}
		}
		
		if (resolution06.getSelection()) {
			finalResolutions += "\"" + resolutionList[5] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(5);
				higherResolution = true;
			}
		}
		
		if (resolution05.getSelection()) {
			finalResolutions += "\"" + resolutionList[4] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(4);
				higherResolution = true;
			}
		}
		
		if (resolution04.getSelection()) {
			finalResolutions += "\"" + resolutionList[3] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(3);
				higherResolution = true;
			}
		}
		
		if (resolution03.getSelection()) {
			finalResolutions += "\"" + resolutionList[2] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(2);
				higherResolution = true;
			}
		}
		
		if (resolution02.getSelection()) {
			finalResolutions += "\"" + resolutionList[1] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(1);
				higherResolution = true;
			}
		}
		
		if (resolution01.getSelection()) {
			finalResolutions += "\"" + resolutionList[0] + "\" ";
			if (!higherResolution && !maxResSelected) {
				maxResolutionCombo.select(0);
				higherResolution = true;
			}
		}
		
		// refresh the resolutions array
		String rawResolutions = YanCMisc.killBlanks(finalResolutions);
		
		if (rawResolutions.startsWith("\"") &&
			rawResolutions.charAt(rawResolutions.length() - 1) == '"') {
			rawResolutions = rawResolutions.substring(1, rawResolutions.length() - 1);
			resolutions = rawResolutions.split("\"\"");
		}
		
		return finalResolutions;
	}
	
	/**
	 * Rebuilds FlatPanelProperties from both combos. For example scaling index 3 and dithering
	 * index 2 give Scaling = centered, Dithering = disabled. A combo with no selection returns -1,
	 * matches no case and leaves its part empty.
	 */
	final String createFlatPanelProperties() {
		String properties = "";
		String scalingString = "";
		String ditheringString = "";
		
		switch (flatPanelScalingCombo.getSelectionIndex()) {
			case 0:
			scalingString = "default";
			break;
			
			case 1:
			scalingString = "native";
			break;
			
			case 2:
			scalingString = "scaled";
			break;
			
			case 3:
			scalingString = "centered";
			break;
			
			case 4:
			scalingString = "aspect-scaled";
			break;
		}
		
		switch (flatPanelDitheringCombo.getSelectionIndex()) {
			case 0:
			ditheringString = "default";
			break;
			
			case 1:
			ditheringString = "enabled";
			break;
			
			case 2:
			ditheringString = "disabled";
			break;
		}
		
		properties = "Scaling = " + scalingString + ", Dithering = " + ditheringString;
		
		return properties;
	}
	
	/**
	 * Returns the MetaModes value, with entries joined by ";" and no trailing separator.
	 */
	final String createMetaModes() {
		// create the final metamodes line
		String finalMetaModes = "";
		
		// In expert mode the entries are joined as they stand: ["1024x768,NULL",
		// "800x600,800x600"] gives 1024x768,NULL;800x600,800x600, and an empty array gives an
		// empty string.
		if (enableExpert) {
			// take the new ItemList
			for (int i = 0; i < metaModes.length - 1; i++) {
				finalMetaModes += metaModes[i] + ";";
			}

			// add only the last metaMode, without ";"
			if (metaModes.length > 0) {
				finalMetaModes += metaModes[metaModes.length - 1];
			}
			
			return finalMetaModes;
		} else {
			// start with the highest resolution
			if (resolution09.getSelection()) {
				// A ";" goes in only when an entry already exists, so the result never starts with
				// a separator.
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 8) {
					finalMetaModes += resolutionList[8] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[8];
				} else {
					finalMetaModes += resolutionList[8] + "," + resolutionList[8];
				}
			}
			
			if (resolution08.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 7) {
					finalMetaModes += resolutionList[7] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[7];
				} else {
					finalMetaModes += resolutionList[7] + "," + resolutionList[7];
				}
			}
			
			if (resolution07.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 6) {
					finalMetaModes += resolutionList[6] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[6];
				} else {
					finalMetaModes += resolutionList[6] + "," + resolutionList[6];
				}
			}
			
			if (resolution06.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 5) {
					finalMetaModes += resolutionList[5] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[5];
				} else {
					finalMetaModes += resolutionList[5] + "," + resolutionList[5];
				}
			}
			
			if (resolution05.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 4) {
					finalMetaModes += resolutionList[4] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[4];
				} else {
					finalMetaModes += resolutionList[4] + "," + resolutionList[4];
				}
			}
			
			if (resolution04.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 3) {
					finalMetaModes += resolutionList[3] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[3];
				} else {
					finalMetaModes += resolutionList[3] + "," + resolutionList[3];
				}
			}
			
			if (resolution03.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 2) {
					finalMetaModes += resolutionList[2] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[2];
				} else {
					finalMetaModes += resolutionList[2] + "," + resolutionList[2];
				}
			}
			
			if (resolution02.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 1) {
					finalMetaModes += resolutionList[1] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[1];
				} else {
					finalMetaModes += resolutionList[1] + "," + resolutionList[1];
				}
			}
			
			if (resolution01.getSelection()) {
				if (!finalMetaModes.equals("")) {
					finalMetaModes += ";";
				}
				if (maxResolutionCombo.getSelectionIndex() < 0) {
					finalMetaModes += resolutionList[0] + "," + resolutionList[maxResolutionCombo.getSelectionIndex()] + 
									  "@" + resolutionList[0];
				} else {
					finalMetaModes += resolutionList[0] + "," + resolutionList[0];
				}
			}
			
			// Keeps metaModes in step with the written value, so the expert dialog lists these
			// entries. With nothing ticked the result is empty, and split yields a single empty
			// entry.
			metaModes = finalMetaModes.split(";");
	    }
		
		return finalMetaModes;
	}
}
