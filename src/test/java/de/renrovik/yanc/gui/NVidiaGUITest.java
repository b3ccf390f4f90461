/*
 * Tests the NVidia panel on the "nvidia" stub configuration, one test per tab. Each test drives
 * controls through Panel and checks the Device, Monitor or Screen section right away.
 * saveAndReopen then writes the file and builds a fresh XConfig and panel, so the reopened
 * controls must show the same choices. open() replaces shell, xconfig and device each time, so
 * later checks read the reloaded file. The per-user file ~/.yanc42/yanc42.conf is deleted first,
 * because the expert dialog stores its choice there.
 */
package de.renrovik.yanc.gui;

import static de.renrovik.yanc.gui.Panel.choose;
import static de.renrovik.yanc.gui.Panel.click;
import static de.renrovik.yanc.gui.Panel.control;
import static de.renrovik.yanc.gui.Panel.select;
import static de.renrovik.yanc.gui.Panel.slide;
import static de.renrovik.yanc.gui.Panel.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.renrovik.yanc.XHost;
import de.renrovik.yanc.helper.XConfig;
import de.renrovik.yanc.helper.XConfigSection;
import de.renrovik.yanc.helper.YanCConfig;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NVidiaGUITest {

	private XHost host;
	private Display display;
	private Shell shell;
	private XConfig xconfig;
	private NVidiaGUI gui;
	private XConfigSection device;

	@Before
	public void setUp() throws Exception {
		// XHost saves and removes the machine's X files and installs the "nvidia" stub; tearDown
		// puts them back.
		host = new XHost().stub("nvidia");
		// Removing the user file makes expert mode start unset, even if an earlier
		// expertSettingsDialog run ticked it.
		new File(System.getenv("HOME") + "/.yanc42/yanc42.conf").delete();
		display = new Display();
		gui = open();
	}

	@After
	public void tearDown() throws Exception {
		display.dispose();
		host.restore();
	}

	private NVidiaGUI open() {
		// The previous panel's shell is disposed so its widgets don't outlive the reopen.
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(display);
		xconfig = new XConfig();
		device = xconfig.getDeviceSection();
		return new NVidiaGUI(shell, xconfig);
	}

	/** File > Save, then the program started again on the saved file. */
	private NVidiaGUI saveAndReopen() {
		// A failed save would reopen the unchanged file, so the save must succeed before
		// rebuilding.
		assertEquals(0, xconfig.writeXConfig());
		return open();
	}

	@Test
	public void generalTab() throws Exception {
		// AGP usage index 1 is stored as NvAGP "1". The three shadow scales store their positions
		// as decimal strings.
		select(gui.agpUsageCombo, 1);
		click(gui.cursorShadowButton, true);
		slide(gui.shadowOpacityScale, 100);
		slide(gui.shadowXOffsetScale, 10);
		slide(gui.shadowYOffsetScale, 12);
		click(gui.noLogoButton, true);
		click(gui.noDDCButton, true);
		assertEquals("1", device.getOption("NvAGP"));
		assertEquals("true", device.getOption("CursorShadow"));
		assertEquals("100", device.getOption("CursorShadowAlpha"));
		assertEquals("10", device.getOption("CursorShadowXOffset"));
		assertEquals("12", device.getOption("CursorShadowYOffset"));
		assertTrue(device.getBooleanOption("NoLogo"));
		assertTrue(device.getBooleanOption("NoDDC"));
		// Ticking the no-DDC box is expected to set both NoDDC and IgnoreEDID.
		assertTrue(device.getBooleanOption("IgnoreEDID"));

		NVidiaGUI again = saveAndReopen();
		assertEquals(1, again.agpUsageCombo.getSelectionIndex());
		assertTrue(again.cursorShadowButton.getSelection());
		// The opacity scale comes back enabled because CursorShadow was saved as true.
		assertTrue(again.shadowOpacityScale.getEnabled());
		assertEquals(100, again.shadowOpacityScale.getSelection());
		assertEquals(10, again.shadowXOffsetScale.getSelection());
		assertEquals(12, again.shadowYOffsetScale.getSelection());
		assertTrue(again.noLogoButton.getSelection());
		assertTrue(again.noDDCButton.getSelection());
	}

	@Test
	public void pictureQualityTab() throws Exception {
		slide(gui.digitalVibranceScale, 128);
		click(gui.glxCompositeButton, true);
		// The flat-panel combos are private and reached by reflection. Scaling index 1 and
		// dithering index 2 are combined into one option, "scaling=native,dithering=disabled".
		select((Combo) control(gui, "flatPanelScalingCombo"), 1);
		select((Combo) control(gui, "flatPanelDitheringCombo"), 2);
		assertEquals("128", device.getOption("DigitalVibrance"));
		assertTrue(device.getBooleanOption("AllowGLXWithComposite"));
		assertEquals("scaling=native,dithering=disabled", device.getOption("FlatPanelProperties"));

		NVidiaGUI again = saveAndReopen();
		assertEquals(128, again.digitalVibranceScale.getSelection());
		assertTrue(again.glxCompositeButton.getSelection());
		assertEquals(1, ((Combo) control(again, "flatPanelScalingCombo")).getSelectionIndex());
		assertEquals(2, ((Combo) control(again, "flatPanelDitheringCombo")).getSelectionIndex());
	}

	@Test
	public void screenTab() throws Exception {
		select(gui.screenModeCombo, 0);
		// Mode 0 turns TwinView off and disables the second screen combo; mode 1 turns it on.
		assertFalse(device.getBooleanOption("TwinView"));
		assertFalse(gui.secondScreenCombo.getEnabled());
		select(gui.screenModeCombo, 1);
		assertTrue(device.getBooleanOption("TwinView"));
		select(gui.screenOrientationCombo, 1);
		assertEquals("leftof", device.getOption("TwinViewOrientation"));
		// First-monitor ranges go to the Monitor section. Only the edited bound changes: "30-68.7"
		// and "60-75".
		type(gui.horizFrom, "30");
		type(gui.vertTo, "75");
		assertEquals("30-68.7", xconfig.getMonitorSection().getElement("HorizSync"));
		assertEquals("60-75", xconfig.getMonitorSection().getElement("VertRefresh"));
		// Switching monitors reloads the fields with the second monitor's values, so horizFrom
		// shows 31.5. Later edits then go to SecondMonitorHorizSync and SecondMonitorVertRefresh.
		choose(gui.secondMonitor, gui.firstMonitor);
		assertEquals("31.5", gui.horizFrom.getText());
		type(gui.horizFrom, "28");
		type(gui.vertFrom, "50");
		assertEquals("28-50", device.getOption("SecondMonitorHorizSync"));
		assertEquals("50-75", device.getOption("SecondMonitorVertRefresh"));

		NVidiaGUI again = saveAndReopen();
		assertEquals(1, again.screenModeCombo.getSelectionIndex());
		assertEquals(1, again.screenOrientationCombo.getSelectionIndex());
		assertEquals("30", again.horizFrom.getText());
		assertEquals("75", again.vertTo.getText());
		// The reopened fields first show the first monitor's 30 and 75; the second monitor's 28
		// and 50 appear only after switching.
		choose(again.secondMonitor, again.firstMonitor);
		assertEquals("28", again.horizFrom.getText());
		assertEquals("50", again.vertFrom.getText());
	}

	@Test
	public void tvOutOnlyIsKeptForTheNextStart() throws Exception {
		// Mode index 2 must survive a save and reopen.
		select(gui.screenModeCombo, 2);
		assertEquals(2, saveAndReopen().screenModeCombo.getSelectionIndex());
	}

	@Test
	public void screenTypesAreWrittenAsOnePair() throws Exception {
		select(gui.firstScreenCombo, 1);
		select(gui.secondScreenCombo, 2);
		// The two screen-type combos are written together as one ConnectedMonitor value: index 1
		// gives "crt" and index 2 gives "dfp".
		assertEquals("crt,dfp", device.getOption("ConnectedMonitor"));

		NVidiaGUI again = saveAndReopen();
		assertEquals(1, again.firstScreenCombo.getSelectionIndex());
		assertEquals(2, again.secondScreenCombo.getSelectionIndex());
	}

	@Test
	public void resolutionTab() throws Exception {
		click((Button) control(gui, "resolution06"), true);
		assertEquals("\"1280x1024\"\"1024x768\"\"800x600\"",
			xconfig.getScreenSection().getSubElement("Modes", "Depth", "24"));
		// the Expert Settings dialog offers the new list for the 1st screen
		gui.expertSettingsButton.notifyListeners(SWT.Selection, null);
		// The dialog lists the ticked modes in ascending order, the reverse of the Modes line. The
		// dialog shell is then disposed so later tests don't find it open.
		assertArrayEquals(new String[] {"800x600", "1024x768", "1280x1024"},
			((Combo) control(gui, "firstMMRealCombo")).getItems());
		((Shell) control(gui, "metaModesShell")).dispose();

		select(gui.maxResolutionCombo, 1);
		// With maximum index 1, MetaModes holds one ";"-separated pair per mode from 1280x1024
		// down. Each pair puts the mode first and "800x600@" that mode second, except the last
		// pair, which is "800x600,800x600".
		assertEquals("1280x1024,800x600@1280x1024;1024x768,800x600@1024x768;800x600,800x600",
			device.getOption("MetaModes"));

		NVidiaGUI again = saveAndReopen();
		assertTrue(((Button) control(again, "resolution06")).getSelection());
		// resolution03 was already ticked in the stub and stays ticked; resolution07 was never
		// ticked.
		assertTrue(((Button) control(again, "resolution03")).getSelection());
		assertFalse(((Button) control(again, "resolution07")).getSelection());
		assertEquals(1, again.maxResolutionCombo.getSelectionIndex());
	}

	@Test
	public void untickingEveryResolutionKeepsThePanelWorking() throws Exception {
		click((Button) control(gui, "resolution02"), false);
		click((Button) control(gui, "resolution03"), false);
		// With no mode ticked, the Modes value of the Depth 24 subsection is empty.
		assertEquals("", xconfig.getScreenSection().getSubElement("Modes", "Depth", "24"));
		click(gui.noLogoButton, true);
		// The file is written here and again inside saveAndReopen from the same in-memory config;
		// the first write is checked for the NoLogo line.
		assertEquals(0, xconfig.writeXConfig());
		assertTrue(XHost.read(XHost.CONFIG).contains("\"NoLogo\" \"true\""));
		NVidiaGUI again = saveAndReopen();
		assertFalse(((Button) control(again, "resolution02")).getSelection());
		assertFalse(((Button) control(again, "resolution03")).getSelection());
	}

	@Test
	public void expertSettingsDialog() throws Exception {
		gui.expertSettingsButton.notifyListeners(SWT.Selection, null);
		// Before expert mode is enabled, the list shows the stub's two MetaModes.
		List list = control(gui, "metaModesList");
		assertArrayEquals(new String[] {"1024x768,1024x768", "800x600,800x600"}, list.getItems());

		click((Button) control(gui, "enableExpertButton"), true);
		// Enabling expert mode stores "expert" = "1" through YanCConfig at once and enables the
		// list.
		assertEquals("1", new YanCConfig().getOption("expert"));
		assertTrue(list.getEnabled());
		// the real combo lists only the chosen modes, the virtual one all of them
		Combo real = control(gui, "firstMMRealCombo");
		Combo virtual = control(gui, "firstMMVirtualCombo");
		// The real and virtual combos pull each other along: picking one changes the other's text.
		select(real, 1);
		assertEquals("1024x768", virtual.getText());
		select(virtual, 1);
		assertEquals("800x600", real.getText());
		// Trace: add appends C="800x600@1024x768,NULL" to [A="1024x768,1024x768",
		// B="800x600,800x600"]. Up on index 2 gives [A,C,B]; delete index 0 gives [C,B]; down on
		// index 0 gives [B,C].
		select(real, 0);
		select(virtual, 2);
		click((Button) control(gui, "secondMMNullButton"), true);
		((Button) control(gui, "addMetaMode")).notifyListeners(SWT.Selection, null);
		list.setSelection(2);
		((Button) control(gui, "upMMButton")).notifyListeners(SWT.Selection, null);
		list.setSelection(0);
		((Button) control(gui, "deleteMMButton")).notifyListeners(SWT.Selection, null);
		list.setSelection(0);
		((Button) control(gui, "downMMButton")).notifyListeners(SWT.Selection, null);
		assertArrayEquals(new String[] {"800x600,800x600", "800x600@1024x768,NULL"}, list.getItems());
		((Button) control(gui, "okButtonMetaModes")).notifyListeners(SWT.Selection, null);
		// OK joins the list with ";" and lowercases NULL to null.
		assertEquals("800x600,800x600;800x600@1024x768,null", device.getOption("MetaModes"));

		// the choice is kept in ~/.yanc42/yanc42.conf and read at the next start
		assertTrue(XHost.read(System.getenv("HOME") + "/.yanc42/yanc42.conf").contains("expert=1\n"));
		// After reopening, the dialog shows expert mode still ticked and the two saved MetaModes.
		NVidiaGUI again = saveAndReopen();
		again.expertSettingsButton.notifyListeners(SWT.Selection, null);
		assertTrue(((Button) control(again, "enableExpertButton")).getSelection());
		assertEquals(2, ((List) control(again, "metaModesList")).getItemCount());
	}

	@Test
	public void tvOutTab() throws Exception {
		select(gui.tvStandardCombo, 0);
		choose(gui.svideoButton, gui.compositeButton);
		slide(gui.tvOverscanScale, 7);
		// Standard index 0 gives "pal-b" and S-Video gives "svideo". The overscan scale counts
		// tenths, so position 7 is stored as "0.7".
		assertEquals("pal-b", device.getOption("TVStandard"));
		assertEquals("svideo", device.getOption("TVOutFormat"));
		assertEquals("0.7", device.getOption("TVOverScan"));

		NVidiaGUI again = saveAndReopen();
		assertEquals(0, again.tvStandardCombo.getSelectionIndex());
		assertTrue(again.svideoButton.getSelection());
		assertEquals(7, again.tvOverscanScale.getSelection());
	}
}
