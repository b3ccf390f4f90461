/*
 * Checks that XLogFile pulls the chipset name and driver version from an X server log. Each test
 * gets a new XHost, and tearDown restores it, so stubbed or written logs don't carry over between
 * tests.
 */
package de.renrovik.yanc.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.renrovik.yanc.XHost;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XLogFileTest {

	private static final String XFREE86_LOG = "/var/log/XFree86.0.log";

	private XHost host;

	@Before
	public void setUp() throws Exception {
		host = new XHost();
	}

	@After
	public void tearDown() throws Exception {
		host.restore();
	}

	@Test
	public void nvidiaChipsetAndVersion() throws Exception {
		host.stub("nvidia");
		XLogFile xlog = new XLogFile();
		assertEquals("GeForce FX 5200", xlog.getName());
		assertEquals("1.0-7676", xlog.getVersion());
	}

	@Test
	public void atiChipsetAndVersion() throws Exception {
		host.stub("ati");
		XLogFile xlog = new XLogFile();
		assertEquals("RADEON 9600", xlog.getName());
		assertEquals("8.16.20", xlog.getVersion());
	}

	@Test
	public void nothingFoundInALogOfAnotherDriver() throws Exception {
		XHost.write(XHost.LOG, "(II) VESA(0): initializing int10\n");
		XLogFile xlog = new XLogFile();
		assertNull(xlog.getName());
		assertNull(xlog.getVersion());
	}

	@Test
	public void theXFree86LogWinsOverTheXorgLog() throws Exception {
		host.stub("ati");
		// The nvidia log copied to the XFree86 path must yield the nvidia version even though the
		// ati stub is active, so that path takes precedence.
		XHost.write(XFREE86_LOG, XHost.read("stubs/nvidia/Xorg.0.log"));
		assertEquals("1.0-7676", new XLogFile().getVersion());
	}
}
