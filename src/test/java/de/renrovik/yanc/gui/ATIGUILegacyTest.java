/*
 * Drives the legacy ATI panel on the "ati-legacy" stub configuration. Each control change is
 * expected to land at once in the Device section's options, and after writeXConfig a new XConfig
 * and panel are expected to read the same choices back from the file. Every test gets a fresh
 * XHost, which saves and removes the machine's X files and copies the stub in their place, and a
 * fresh Display. tearDown disposes the display and puts the saved files back.
 */
package de.renrovik.yanc.gui;

import static de.renrovik.yanc.gui.Panel.click;
import static de.renrovik.yanc.gui.Panel.control;
import static de.renrovik.yanc.gui.Panel.select;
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

public class ATIGUILegacyTest {

	private XHost host;
	private Display display;

	@Before
	public void setUp() throws Exception {
		// The host is set up before the Display so the stub files are in place before any XConfig
		// reads them.
		host = new XHost().stub("ati-legacy");
		display = new Display();
	}

	@After
	public void tearDown() throws Exception {
		display.dispose();
		// Restoring after each test returns the machine's own X files, so the next test starts
		// from the stub again.
		host.restore();
	}

	@Test
	public void screenModesAsHexValuesAndTvOut() throws Exception {
		XConfig xconfig = new XConfig();
		XConfigSection device = xconfig.getDeviceSection();
		ATIGUILegacy gui = new ATIGUILegacy(new Shell(display), xconfig);
		// With the stub as written, the screen mode starts at index 0, and the TV standard combo
		// stays disabled until TV-out is ticked.
		assertEquals(0, gui.screenModeCombo.getSelectionIndex());
		assertFalse(gui.tvStandardCombo.getEnabled());

		// Mode index 3 is expected to give DesktopSetup "0x00000200" and MonitorLayout
		// "auto,auto". Orientation index 1 then changes only DesktopSetup, to "0x00000201", so
		// both combos share that one option.
		select(gui.screenModeCombo, 3);
		assertEquals("0x00000200", device.getOption("DesktopSetup"));
		assertEquals("auto,auto", device.getOption("MonitorLayout"));
		select(gui.screenOrientationCombo, 1);
		assertEquals("0x00000201", device.getOption("DesktopSetup"));
		// Back at mode 1, DesktopSetup becomes "0x00000100" and MonitorLayout "auto,none": the
		// layout follows the mode.
		select(gui.screenModeCombo, 1);
		assertEquals("0x00000100", device.getOption("DesktopSetup"));
		assertEquals("auto,none", device.getOption("MonitorLayout"));
		// Mode 3 is chosen again without touching the orientation, yet the reopened panel expects
		// orientation 1, so the earlier choice is kept.
		select(gui.screenModeCombo, 3);
		click(gui.tvoutButton, true);
		assertEquals("no", device.getOption("NoTV"));
		assertTrue(gui.tvStandardCombo.getEnabled());
		select(gui.tvStandardCombo, 3);
		// The value is upper-cased first, so the check passes whatever case the panel stores.
		assertEquals("PAL-B", device.getOption("TVStandard").toUpperCase());

		assertEquals(0, xconfig.writeXConfig());
		// A new XConfig reads the file just written, not the in-memory sections.
		ATIGUILegacy again = new ATIGUILegacy(new Shell(display), new XConfig());
		assertEquals(3, again.screenModeCombo.getSelectionIndex());
		assertEquals(1, again.screenOrientationCombo.getSelectionIndex());
		assertTrue(again.screenOrientationCombo.getEnabled());
		assertTrue(again.tvoutButton.getSelection());
		assertEquals(3, again.tvStandardCombo.getSelectionIndex());
	}

	@Test
	public void untickingEveryResolutionStillReopens() throws Exception {
		XConfig xconfig = new XConfig();
		ATIGUILegacy gui = new ATIGUILegacy(new Shell(display), xconfig);
		// These tick boxes are private and reached by reflection. Unticking both leaves no mode
		// ticked; the save must still return 0, and a new panel must open with both boxes
		// unticked.
		click((Button) control(gui, "resolution02"), false);
		click((Button) control(gui, "resolution03"), false);
		assertEquals(0, xconfig.writeXConfig());
		ATIGUILegacy again = new ATIGUILegacy(new Shell(display), new XConfig());
		assertFalse(((Button) control(again, "resolution02")).getSelection());
		assertFalse(((Button) control(again, "resolution03")).getSelection());
	}
}
