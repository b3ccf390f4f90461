/*
 * Checks that YanCConfig stores options in a file under HOME that later instances read back, with
 * an unset option reading as an empty string.
 */
package de.renrovik.yanc.helper;

import static org.junit.Assert.assertEquals;

import de.renrovik.yanc.XHost;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class YanCConfigTest {

	private final String file = System.getenv("HOME") + "/.yanc42/yanc42.conf";

	@Before
	public void setUp() {
		new File(System.getenv("HOME")).mkdirs();
		// Removing the file and then its directory makes each run a first start.
		new File(file).delete();
		new File(file).getParentFile().delete();
	}

	@Test
	public void optionsFileIsCreatedWrittenAndReadAtTheNextStart() throws Exception {
		YanCConfig config = new YanCConfig();
		assertEquals("", config.getOption("expert"));
		config.setOption("expert", "1");
		assertEquals("1", new YanCConfig().getOption("expert"));
		new YanCConfig().setOption("expert", "0");
		assertEquals("\nexpert=0\n", XHost.read(file));
	}
}
