package de.renrovik.yanc.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

/**
 * Test helper, run in a child JVM: starts the program as YanC.main does and, once its window is
 * open, chooses File > Exit YanC.
 */
public class ExitByMenu {

	public static void main(String[] args) {
		final Thread mainThread = Thread.currentThread();
		Thread chooser = new Thread(new Runnable() {
			public void run() {
				// the display is listed before its constructor ends: retry until it takes the runnable
				while (true) {
					try {Thread.sleep(200);} catch (InterruptedException e) {return;}
					final Display found = Display.findDisplay(mainThread);
					try {
						found.asyncExec(new Runnable() {
							public void run() {
								Menu file = found.getShells()[0].getMenuBar().getItem(0).getMenu();
								file.getItem(1).notifyListeners(SWT.Selection, new Event());
							}
						});
						return;
					} catch (RuntimeException notYet) {
					}
				}
			}
		});
		chooser.setDaemon(true);
		chooser.start();
		YanC.main(args);
	}
}
