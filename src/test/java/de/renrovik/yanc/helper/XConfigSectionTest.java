/*
 * Unit tests for XConfigSection, built straight from string lines under the name "Device" with no
 * file involved. They pin down how option, element and subsection values are read: lowercased,
 * blanks removed and quotes kept for elements. They also cover how setters replace an existing
 * line or append a new one.
 */
package de.renrovik.yanc.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XConfigSectionTest {

	private XConfigSection section(String... lines) {
		return new XConfigSection(lines, "Device");
	}

	@Test
	public void optionsAreReadLowercasedWithoutBlanks() {
		// A leading tab, mixed case and the blank in "PAL B" all vanish, giving "palb". Names
		// match without regard to case. A bare option reads as "1", and NvAGP does not match
		// NvAGPX, so it reads "".
		XConfigSection device = section("\tOption \"TVStandard\" \"PAL B\"", "Option \"NoDDC\"",
			"Option \"NvAGPX\" \"2\"");
		assertEquals("palb", device.getOption("tvstandard"));
		assertEquals("1", device.getOption("NoDDC"));
		assertEquals("", device.getOption("NvAGP"));
	}

	@Test
	public void booleanOptions() {
		// A bare option counts as true. "No", "0" and "FALSE" count as false in any case, "on"
		// counts as true, and an absent option counts as false.
		XConfigSection device = section("Option \"Bare\"", "Option \"No\" \"No\"", "Option \"Zero\" \"0\"",
			"Option \"False\" \"FALSE\"", "Option \"On\" \"on\"");
		assertTrue(device.getBooleanOption("Bare"));
		assertFalse(device.getBooleanOption("No"));
		assertFalse(device.getBooleanOption("Zero"));
		assertFalse(device.getBooleanOption("False"));
		assertTrue(device.getBooleanOption("On"));
		assertFalse(device.getBooleanOption("Absent"));
	}

	@Test
	public void setOptionReplacesTheLineOrAppendsOne() {
		// setOption rewrites the whole matched line, dropping its indent and trailing comment, and
		// appends options not yet present. Boolean values are written as "true" and "false".
		XConfigSection device = section("  Option  \"NoLogo\" \"0\" # comment", "Driver \"nvidia\"");
		device.setOption("NoLogo", Boolean.TRUE);
		device.setOption("TwinView", Boolean.FALSE);
		assertArrayEquals(new String[] {"Option \"NoLogo\" \"true\"", "Driver \"nvidia\"",
			"Option \"TwinView\" \"false\""}, device.getSectionLines());
		assertTrue(device.getBooleanOption("NoLogo"));
		assertFalse(device.getBooleanOption("TwinView"));
	}

	@Test
	public void elementsKeepTheirQuotes() {
		// getElement keeps the quotes but lowercases and strips blanks. setElement writes "name
		// value" as given, replacing or appending, and an absent element reads as "".
		XConfigSection monitor = section("Identifier \"Monitor 0\"", "HorizSync 30 - 50");
		assertEquals("\"monitor0\"", monitor.getElement("Identifier"));
		monitor.setElement("HorizSync", "31.5 - 68.7");
		monitor.setElement("VertRefresh", "60");
		assertArrayEquals(new String[] {"Identifier \"Monitor 0\"", "HorizSync 31.5 - 68.7",
			"VertRefresh 60"}, monitor.getSectionLines());
		assertEquals("", monitor.getElement("Gamma"));
	}

	@Test
	public void subElementsAreFoundByTheSubsectionsValue() {
		// Index trace: 0 DefaultDepth, 1 SubSection, 2 Modes 640x480, 3 Depth 16, 4 EndSubSection,
		// 5 SubSection, 6 Depth 24, 7 Modes, 8 EndSubSection. The match goes by Depth whether it
		// comes before or after Modes.
		XConfigSection screen = section("DefaultDepth 24",
			"SubSection \"Display\"", "Modes \"640x480\"", "Depth 16", "EndSubSection",
			"SubSection \"Display\"", "Depth 24", "Modes \"1024x768\" \"800x600\"", "EndSubSection");
		assertEquals("\"1024x768\"\"800x600\"", screen.getSubElement("Modes", "Depth", "24"));
		assertEquals("\"640x480\"", screen.getSubElement("Modes", "Depth", "16"));
		screen.setSubElement("Modes", "\"1280x1024\" ", "Depth", "24");
		assertEquals("Modes \"1280x1024\" ", screen.getSectionLines()[7]);
		assertEquals("Modes \"640x480\"", screen.getSectionLines()[2]);
	}
}
