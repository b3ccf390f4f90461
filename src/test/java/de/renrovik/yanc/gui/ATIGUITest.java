/*
 * Tests the ATI panel on the "ati" stub configuration. Controls are driven through Panel, then the
 * Device, Monitor and Screen sections are checked at once. saveAndReopen writes the file and
 * builds a fresh XConfig and panel, and the choices are checked again on that panel. The fields
 * xconfig, device and shell are replaced by each open(), so checks after a reopen read the newly
 * loaded file.
 */
package de.renrovik.yanc.gui;

import static de.renrovik.yanc.gui.Panel.choose;
import static de.renrovik.yanc.gui.Panel.click;
import static de.renrovik.yanc.gui.Panel.control;
import static de.renrovik.yanc.gui.Panel.select;
import static de.renrovik.yanc.gui.Panel.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.renrovik.yanc.XHost;
import de.renrovik.yanc.helper.XConfig;
import de.renrovik.yanc.helper.XConfigSection;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ATIGUITest {

	private XHost host;
	private Display display;
	private Shell shell;
	private XConfig xconfig;
	private ATIGUI gui;
	private XConfigSection device;

	@Before
	public void setUp() throws Exception {
		// XHost saves and removes the machine's X files and copies in the "ati" stub; tearDown
		// puts the saved files back.
		host = new XHost().stub("ati");
		display = new Display();
		gui = open();
	}

	@After
	public void tearDown() throws Exception {
		display.dispose();
		host.restore();
	}

	private ATIGUI open() {
		// The earlier panel's shell is disposed before a new one is built, so only one panel lives
		// on the display at a time.
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(display);
		xconfig = new XConfig();
		device = xconfig.getDeviceSection();
		return new ATIGUI(shell, xconfig);
	}

	private ATIGUI saveAndReopen() {
		// The save must return 0 before reopening. Otherwise a failed write would reopen the old
		// file and the reopen checks would test nothing new.
		assertEquals(0, xconfig.writeXConfig());
		return open();
	}

	@Test
	public void generalAndAntialiasingTabs() throws Exception {
		click(gui.agpgartButton, true);
		// Picking the OpenGL overlay clears the video overlay, giving VideoOverlay "off" and
		// OpenGLOverlay "on".
		choose(gui.openGLOlButton, gui.videoOlButton);
		click(gui.ddcButton, true);
		// The gamma box is disabled until FSAA is enabled.
		assertFalse(gui.fsaaGammaButton.getEnabled());
		click(gui.fsaaEnableButton, true);
		assertTrue(gui.fsaaGammaButton.getEnabled());
		click(gui.fsaaGammaButton, true);
		choose(gui.fsaaMultisamplingButton4, gui.fsaaMultisamplingButton2);
		assertEquals("yes", device.getOption("UseInternalAGPGART"));
		assertEquals("off", device.getOption("VideoOverlay"));
		assertEquals("on", device.getOption("OpenGLOverlay"));
		// Ticking the DDC box stores NoDDC as "1"; choosing multisampling 4 stores FSAAScale "4".
		assertEquals("1", device.getOption("NoDDC"));
		assertEquals("yes", device.getOption("FSAAEnable"));
		assertEquals("yes", device.getOption("FSAADisableGamma"));
		assertEquals("4", device.getOption("FSAAScale"));

		ATIGUI again = saveAndReopen();
		assertTrue(again.agpgartButton.getSelection());
		assertTrue(again.openGLOlButton.getSelection());
		assertFalse(again.videoOlButton.getSelection());
		assertTrue(again.ddcButton.getSelection());
		assertTrue(again.fsaaEnableButton.getSelection());
		assertTrue(again.fsaaGammaButton.getSelection());
		assertTrue(again.fsaaMultisamplingButton4.getSelection());
	}

	@Test
	public void screenResolutionAndTvOutTabs() throws Exception {
		select(gui.screenModeCombo, 2);
		select(gui.screenOrientationCombo, 3);
		// Mode 2 with orientation 3 gives DesktopSetup "vertical,reverse". By this point the
		// second monitor's sync range is expected to read "31.5-50".
		assertEquals("vertical,reverse", device.getOption("DesktopSetup"));
		assertEquals("31.5-50", device.getOption("HSync2"));
		// type sets the text and sends FocusOut. Entering 30 replaces only the lower bound of the
		// first monitor's HorizSync, so "31.5-68.7" style ranges become "30-68.7".
		type(gui.horizFrom, "30");
		assertEquals("30-68.7", xconfig.getMonitorSection().getElement("HorizSync"));
		// After switching to the second monitor, the same fields edit the Device options HSync2
		// and VRefresh2. An upper refresh of 70 gives "60-70".
		choose(gui.secondMonitor, gui.firstMonitor);
		type(gui.vertTo, "70");
		assertEquals("60-70", device.getOption("VRefresh2"));
		click((Button) control(gui, "resolution06"), true);
		// Ticking 1280x1024 puts it ahead of the modes already ticked. The Modes value of the
		// Depth 24 subsection comes back quoted and without blanks.
		assertEquals("\"1280x1024\"\"1024x768\"\"800x600\"",
			xconfig.getScreenSection().getSubElement("Modes", "Depth", "24"));
		select(gui.tvStandardCombo, 3);
		select(gui.tvFormatCombo, 1);
		// The standard combo is expected to write TVFormat and the format combo TVStandard: index
		// 3 gives TVFormat "pal-b", and index 1 gives TVStandard "scart".
		assertEquals("pal-b", device.getOption("TVFormat"));
		assertEquals("scart", device.getOption("TVStandard"));

		ATIGUI again = saveAndReopen();
		assertEquals(2, again.screenModeCombo.getSelectionIndex());
		assertEquals(3, again.screenOrientationCombo.getSelectionIndex());
		assertEquals("30", again.horizFrom.getText());
		assertTrue(((Button) control(again, "resolution06")).getSelection());
		assertEquals(3, again.tvStandardCombo.getSelectionIndex());
		assertEquals(1, again.tvFormatCombo.getSelectionIndex());
		// The reopened range fields show the first monitor; the second monitor's upper refresh of
		// 70 appears only after switching to it.
		choose(again.secondMonitor, again.firstMonitor);
		assertEquals("70", again.vertTo.getText());

		select(again.screenModeCombo, 0);
		// Mode 0 empties DesktopSetup and disables the second-monitor choice.
		assertEquals("", device.getOption("DesktopSetup"));
		assertFalse(again.secondMonitor.getEnabled());
	}

	@Test
	public void untickingEveryResolutionStillReopens() throws Exception {
		// Unticking every mode must still let the file be saved and a new panel open with both
		// boxes unticked.
		click((Button) control(gui, "resolution02"), false);
		click((Button) control(gui, "resolution03"), false);
		ATIGUI again = saveAndReopen();
		assertFalse(((Button) control(again, "resolution02")).getSelection());
		assertFalse(((Button) control(again, "resolution03")).getSelection());
	}

	/** Opens the panel on a configuration whose DesktopSetup is VALUE. */
	private ATIGUI openWithDesktopSetup(String value) throws Exception {
		// An Option line is inserted right after the stub's Driver "fglrx" line. If that exact
		// text were absent, replace would change nothing and the option would never be written.
		XHost.write(XHost.CONFIG, XHost.read("stubs/ati/xorg.conf").replace("Driver \"fglrx\"",
			"Driver \"fglrx\"\n    Option \"DesktopSetup\" \"" + value + "\""));
		// open() builds a new XConfig, so the edited file is read.
		return open();
	}

	@Test
	public void savedDesktopSetupOpensWithItsControlsEnabled() throws Exception {
		// The stub has no DesktopSetup: mode index 0, with orientation and second monitor both
		// disabled.
		assertEquals(0, gui.screenModeCombo.getSelectionIndex());
		assertFalse(gui.screenOrientationCombo.getEnabled());
		assertFalse(gui.secondMonitor.getEnabled());

		// "clone" maps to mode 1, which enables the second monitor but not the orientation.
		ATIGUI clone = openWithDesktopSetup("clone");
		assertEquals(1, clone.screenModeCombo.getSelectionIndex());
		assertFalse(clone.screenOrientationCombo.getEnabled());
		assertTrue(clone.secondMonitor.getEnabled());

		// "horizontal" maps to mode 2 with orientation 0, and enables both combos.
		ATIGUI big = openWithDesktopSetup("horizontal");
		assertEquals(2, big.screenModeCombo.getSelectionIndex());
		assertEquals(0, big.screenOrientationCombo.getSelectionIndex());
		assertTrue(big.screenOrientationCombo.getEnabled());
		assertTrue(big.secondMonitor.getEnabled());

		ATIGUI below = openWithDesktopSetup("vertical,reverse");
		// "vertical,reverse" maps to orientation index 3.
		assertEquals(3, below.screenOrientationCombo.getSelectionIndex());
		assertTrue(below.screenOrientationCombo.getEnabled());
		assertTrue(below.secondMonitor.getEnabled());
	}
}
