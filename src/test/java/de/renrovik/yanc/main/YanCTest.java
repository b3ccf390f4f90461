/*
 * Starts the program on stubbed driver setups and checks which panel opens, and how it ends when
 * the X log or config is missing or File > Exit is chosen. startedPanel reads the window's tabs on
 * the UI thread and always stops the GUI. The other tests run the program as a separate process
 * and check its exit status and captured output.
 */
package de.renrovik.yanc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.renrovik.yanc.XHost;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class YanCTest {

	private XHost host;

	@Before
	public void setUp() throws Exception {
		host = new XHost();
	}

	@After
	public void tearDown() throws Exception {
		host.restore();
	}

	/** The 2nd tab's name and the TV-Out tab's first group tell the three panels apart. */
	private String startedPanel() throws Exception {
		host.startGUI();
		// The finally block stops the GUI even when a lookup or cast fails, because the tests
		// start it several times in a row.
		try {
			return host.ui(() -> {
				TabFolder tabs = (TabFolder) Display.getCurrent().getShells()[0].getChildren()[0];
				// Tab 4 is the TV-Out tab, and its first child must be a Group.
				Group tvFirst = (Group) ((Composite) tabs.getItem(4).getControl()).getChildren()[0];
				return tabs.getItemCount() + " tabs: " + tabs.getItem(1).getText() + "/" + tvFirst.getText();
			});
		} finally {
			host.stopGUI();
		}
	}

	private static final String NVIDIA = "5 tabs: Picture Quality/TV Standard";
	private static final String ATI = "5 tabs: Antialiasing/TV Standard";
	private static final String ATI_LEGACY = "5 tabs: Antialiasing/TV-Output";

	@Test
	public void startOpensThePanelOfTheDriverFound() throws Exception {
		host.stub("nvidia");
		assertEquals(NVIDIA, startedPanel());
		host.stub("ati");
		assertEquals(ATI, startedPanel());
		host.stub("ati-legacy");
		assertEquals(ATI_LEGACY, startedPanel());
	}

	@Test
	public void atiPanelFollowsThe8_16_20Boundary() throws Exception {
		host.stub("ati");
		// 8.16.19, just below the boundary, gives the legacy panel; 8.17.1 and 9.1.0 must count as
		// newer although their last part is under 20.
		XHost.write(XHost.LOG, "(II) fglrx(0): Version: 8.16.19\n");
		assertEquals(ATI_LEGACY, startedPanel());
		XHost.write(XHost.LOG, "(II) fglrx(0): Version: 8.17.1\n");
		assertEquals(ATI, startedPanel());
		XHost.write(XHost.LOG, "(II) fglrx(0): Version: 9.1.0\n");
		assertEquals(ATI, startedPanel());
		// no version in the log
		XHost.write(XHost.LOG, "(II) fglrx(0): driver loaded\n");
		assertEquals(ATI_LEGACY, startedPanel());
	}

	@Test
	public void missingXLogEndsWithStatus1() throws Exception {
		File out = new File("target/nolog.out");
		// With no stub applied, the program must stop at the log search with status 1 and never
		// reach the config file search.
		assertEquals(1, XHost.exitStatus(XHost.java("de.renrovik.yanc.main.YanC", out)));
		String text = XHost.read(out.getPath());
		assertTrue(text.contains("No log file found. Exiting."));
		assertFalse(text.contains("as configuration file."));
	}

	@Test
	public void missingXConfigShowsTheErrorDialogThenEndsWithStatus1() throws Exception {
		host.stub("nvidia");
		new File(XHost.CONFIG).delete();
		File out = new File("target/noconfig.out");
		Process program = XHost.java("de.renrovik.yanc.main.YanC", out);
		// the dialog is the program's only window: point at it and press its OK button
		Process find = new ProcessBuilder("xdotool", "search", "--sync", "--onlyvisible", "--class", "SWT",
			"mousemove", "--window", "%1", "20", "20").start();
		// --sync makes xdotool wait for a visible SWT window, so status 0 means the dialog opened.
		assertEquals(0, XHost.exitStatus(find));
		Thread.sleep(500);
		new ProcessBuilder("xdotool", "key", "Return").start().waitFor();
		assertEquals(1, XHost.exitStatus(program));
		String text = XHost.read(out.getPath());
		assertTrue(text.contains("Using /var/log/Xorg.0.log as log file."));
		assertFalse(text.contains("as configuration file."));
	}

	@Test
	public void fileExitEndsTheStartedProgram() throws Exception {
		host.stub("nvidia");
		File out = new File("target/exit.out");
		// ExitByMenu picks File > Exit once the window opens; status 0 plus the startup lines show
		// a full start and a normal exit.
		assertEquals(0, XHost.exitStatus(XHost.java("de.renrovik.yanc.main.ExitByMenu", out)));
		String text = XHost.read(out.getPath());
		assertTrue(text.contains("Welcome to YanC42 0.0.9"));
		assertTrue(text.contains("Using /var/log/Xorg.0.log as log file."));
		assertTrue(text.contains("Using /etc/X11/xorg.conf as configuration file."));
		assertTrue(text.contains("nVidia driver section found."));
	}
}
