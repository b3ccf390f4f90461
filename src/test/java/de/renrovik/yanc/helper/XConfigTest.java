/*
 * Tests XConfig against the real X paths, using the "nvidia" stub or files written by the test
 * itself. The tests check that a save backs up the file as read before writing the new one, and
 * that a save fails when the backup can't be written. They also check that the first file in the
 * lookup order is used, and which Device, Monitor and Screen sections are chosen through the
 * ServerLayout's screen name.
 */
package de.renrovik.yanc.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.renrovik.yanc.XHost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XConfigTest {

	private XHost host;

	@Before
	public void setUp() throws Exception {
		host = new XHost().stub("nvidia");
	}

	@After
	public void tearDown() throws Exception {
		host.restore();
		// theFirstConfigurationInTheListIsUsed writes this file, so it is removed again here.
		new File("/etc/X11/xorg.conf-4").delete();
	}

	@Test
	public void saveBacksUpTheLinesAsReadThenWritesTheSectionsUnderTheHeader() throws Exception {
		String original = XHost.read(XHost.CONFIG);
		XConfig xconfig = new XConfig();
		xconfig.getDeviceSection().setOption("NoLogo", "true");
		assertEquals(0, xconfig.writeXConfig());

		// The backup must hold the file exactly as it stood before the save.
		assertEquals(original, XHost.read(XHost.CONFIG + ".yanc42"));
		String saved = XHost.read(XHost.CONFIG);
		assertTrue(saved.startsWith("##################################################################\n"
			+ "#                      X Configuration File                      #\n"));
		assertFalse(saved.contains("Stand-in"));
		// Sections are written back with their lines indented by four spaces and closed by
		// EndSection.
		assertTrue(saved.contains("Section \"Device\"\n    Identifier \"Card0\"\n"));
		assertTrue(saved.contains("Option \"NoLogo\" \"true\"\nEndSection\n"));
		assertTrue(new XConfig().getDeviceSection().getBooleanOption("NoLogo"));
	}

	@Test
	public void saveFailsAndLeavesTheConfigurationWhenTheBackupCannotBeWritten() throws Exception {
		String original = XHost.read(XHost.CONFIG);
		// A directory at the backup path makes the backup fail. The save must then return 1 and
		// leave the configuration as it was, so the backup comes before the write.
		new File(XHost.CONFIG + ".yanc42").mkdir();
		XConfig xconfig = new XConfig();
		xconfig.getDeviceSection().setOption("NoLogo", "true");
		assertEquals(1, xconfig.writeXConfig());
		assertEquals(original, XHost.read(XHost.CONFIG));
	}

	@Test
	public void theFirstConfigurationInTheListIsUsed() throws Exception {
		// This file is looked up before xorg.conf and holds the ATI stub, so the vendor read is
		// 'a'.
		XHost.write("/etc/X11/xorg.conf-4", XHost.read("stubs/ati/xorg.conf"));
		assertEquals('a', new XConfig().getVendor());
	}

	@Test
	public void sectionsAreTheOnesTheServerLayoutNames() throws Exception {
		// ServerLayout names "Second", which matches the screen "second" whatever the case. That
		// screen's Device "card1" and Monitor "MON1" pick the second Device and Monitor sections,
		// whose identifiers come back lowercased and quoted. Their driver gives vendor 'a'.
		XHost.write(XHost.CONFIG,
			"Section \"ServerLayout\"\n\tScreen \"Second\"\nEndSection\n"
			+ "Section \"Device\"\n\tIdentifier \"Card0\"\n\tDriver \"nvidia\"\nEndSection\n"
			+ "Section \"Device\"\n\tIdentifier \"Card1\"\n\tDriver \"fglrx\"\nEndSection\n"
			+ "Section \"Monitor\"\n\tIdentifier \"Mon0\"\nEndSection\n"
			+ "Section \"Monitor\"\n\tIdentifier \"Mon1\"\nEndSection\n"
			+ "Section \"Screen\"\n\tIdentifier \"First\"\n\tDevice \"Card0\"\n\tMonitor \"Mon0\"\nEndSection\n"
			+ "Section \"Screen\"\n\tIdentifier \"second\"\n\tDevice \"card1\"\n\tMonitor \"MON1\"\nEndSection\n");
		XConfig xconfig = new XConfig();
		assertEquals("\"second\"", xconfig.getScreenSection().getElement("Identifier"));
		assertEquals("\"card1\"", xconfig.getDeviceSection().getElement("Identifier"));
		assertEquals("\"mon1\"", xconfig.getMonitorSection().getElement("Identifier"));
		assertEquals('a', xconfig.getVendor());
	}

	@Test
	public void aLaterDeviceSectionIsNotTakenForTheNamedOneOfAnotherDriver() throws Exception {
		XHost.write(XHost.CONFIG,
			"Section \"ServerLayout\"\n\tScreen \"Screen0\"\nEndSection\n"
			+ "Section \"Device\"\n\tIdentifier \"Card0\"\n\tDriver \"nv\"\nEndSection\n"
			+ "Section \"Device\"\n\tIdentifier \"Card1\"\n\tDriver \"nvidia\"\nEndSection\n"
			+ "Section \"Screen\"\n\tIdentifier \"Screen0\"\n\tDevice \"Card0\"\n\tMonitor \"Mon0\"\nEndSection\n");
		// Screen0 points at Card0, whose driver is "nv", so getVendor returns 0 even though the
		// later Card1 uses "nvidia".
		assertEquals(0, new XConfig().getVendor());
	}
}
