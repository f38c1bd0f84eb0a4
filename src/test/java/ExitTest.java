/*
 * Choosing BIOS item 2, «Выход», makes Main.instance stop being the current MIDlet.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Emulator.start();

		Emulator.choose(2);

		Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Main.instance);
	}
}
