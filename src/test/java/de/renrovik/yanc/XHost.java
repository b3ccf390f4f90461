package de.renrovik.yanc;

import de.renrovik.yanc.gui.YanCGUI;
import de.renrovik.yanc.helper.XConfig;
import de.renrovik.yanc.helper.XLogFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;

/**
 * Test helper: puts a stub's X files in place of the X server's, as root, and puts back whatever
 * stood there. Also runs the program's window on a thread of its own, and the program in a child
 * JVM.
 */
public class XHost {

	public static final String CONFIG = "/etc/X11/xorg.conf";
	public static final String LOG = "/var/log/Xorg.0.log";

	// the paths the program would take before ours, and the backup a save writes
	private static final String[] PATHS = { "/etc/X11/xorg.conf-4", CONFIG, CONFIG + ".yanc42",
		"/var/log/XFree86.0.log", LOG };

	private final Map<String, byte[]> saved = new HashMap<String, byte[]>();

	public XHost() throws IOException {
		for (int i = 0; i < PATHS.length; i++) {
			Path path = Paths.get(PATHS[i]);
			if (Files.isRegularFile(path)) {
				saved.put(PATHS[i], Files.readAllBytes(path));
				Files.delete(path);
			}
		}
		new File(System.getenv("HOME")).mkdirs();
	}

	/** Copies stubs/NAME/xorg.conf and stubs/NAME/Xorg.0.log into place. */
	public XHost stub(String name) throws IOException {
		write(CONFIG, read("stubs/" + name + "/xorg.conf"));
		write(LOG, read("stubs/" + name + "/Xorg.0.log"));
		return this;
	}

	public void restore() throws IOException {
		for (int i = 0; i < PATHS.length; i++) {
			Path path = Paths.get(PATHS[i]);
			Files.deleteIfExists(path);
			if (saved.containsKey(PATHS[i])) {
				Files.write(path, saved.get(PATHS[i]));
			}
		}
	}

	public static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	public static void write(String path, String text) throws IOException {
		Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
	}

	//----- the window, as YanC.main opens it -----

	private Thread guiThread;
	private Display display;

	/** Starts YanCGUI on its own thread and returns its display once the window is open. */
	public Display startGUI() throws InterruptedException {
		guiThread = new Thread(new Runnable() {
			public void run() {
				XLogFile xlog = new XLogFile();
				new YanCGUI(new XConfig(), xlog);
			}
		});
		guiThread.start();
		// the display is listed before its constructor ends: retry until it takes a runnable
		final boolean[] open = new boolean[1];
		for (int i = 0; i < 300 && !open[0]; i++) {
			Thread.sleep(100);
			display = Display.findDisplay(guiThread);
			try {
				display.asyncExec(new Runnable() {
					public void run() {
						open[0] = true;
					}
				});
			} catch (RuntimeException notYet) {
			}
		}
		return display;
	}

	/** Runs the code on the window's thread and returns its result. */
	public <T> T ui(final Supplier<T> code) {
		final Object[] result = new Object[1];
		display.syncExec(new Runnable() {
			public void run() {
				result[0] = code.get();
			}
		});
		return (T) result[0];
	}

	/** Closes the window, which ends YanCGUI's event loop and disposes its display. */
	public void stopGUI() throws InterruptedException {
		if (display != null && !display.isDisposed()) {
			display.syncExec(new Runnable() {
				public void run() {
					for (int i = display.getShells().length - 1; i >= 0; i--) {
						display.getShells()[i].dispose();
					}
				}
			});
		}
		guiThread.join(10000);
	}

	//----- the program in a child JVM -----

	/** Starts MAINCLASS in a child JVM with this classpath; its output goes to the returned file. */
	public static Process java(String mainClass, File output) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(
			System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			mainClass);
		builder.redirectErrorStream(true);
		builder.redirectOutput(output);
		return builder.start();
	}

	/** Waits for the child to end and returns its exit status. */
	public static int exitStatus(Process process) throws InterruptedException {
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			return -1;
		}
		return process.exitValue();
	}
}
