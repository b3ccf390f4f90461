/*
 * Opens the whole program window through XHost.startGUI on a thread of its own and inspects it.
 * All widget access goes through host.ui, which runs the given code on the window's thread and
 * hands back its result. The tests open entries of the Info menu and compare what the dialogs show
 * with the LICENSE file and with a log written beforehand.
 */
package de.renrovik.yanc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.renrovik.yanc.XHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class YanCGUITest {

	private XHost host;

	@Before
	public void setUp() throws Exception {
		host = new XHost().stub("nvidia");
	}

	@After
	public void tearDown() throws Exception {
		// The window is closed and its thread joined before the X files are restored.
		host.stopGUI();
		host.restore();
	}

	/** Chooses Info > ITEM in the started window and returns the dialog it opens. */
	private Shell info(int item) {
		// Display.getCurrent works only because info runs inside host.ui on the window's thread.
		// The second menu of the bar is taken as Info, and the dialog it opens is the main shell's
		// first child shell.
		Shell main = Display.getCurrent().getShells()[0];
		main.getMenuBar().getItem(1).getMenu().getItem(item).notifyListeners(SWT.Selection, new Event());
		return main.getShells()[0];
	}

	@Test
	public void licenseShowsTheLicenseFile() throws Exception {
		host.startGUI();
		String shown = host.ui(() -> ((Text) info(0).getChildren()[0]).getText());
		// The dialog's first child is a Text whose content must equal the LICENSE file byte for
		// byte, read as UTF-8.
		assertEquals(XHost.read("LICENSE"), shown);
	}

	@Test
	public void aboutShowsTheVersionAndWhatTheLogTells() throws Exception {
		// a log that names the driver version but no chipset
		XHost.write(XHost.LOG, "(II) NVIDIA X Driver  1.0-7676  Fri Jul 29 12:58:54 PDT 2005\n");
		// The log is written before the start, so the window reads this one line instead of the
		// stub's log.
		host.startGUI();
		ArrayList<String> labels = host.ui(() -> {
			ArrayList<String> texts = new ArrayList<String>();
			Control[] children = info(1).getChildren();
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof Label) {
					texts.add(((Label) children[i]).getText());
				}
			}
			return texts;
		});
		// The driver version is taken from the log line, while the missing chipset shows as "**not
		// found**".
		assertTrue(labels.containsAll(Arrays.asList("Version 0.0.9", "Chipset: **not found**",
			"Driver Version: 1.0-7676")));
	}
}
