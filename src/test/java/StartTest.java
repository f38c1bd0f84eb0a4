/*
 * Starts the MIDlet, checks the BIOS list's three items, and checks that «Настройки» leaves that
 * list current and the MIDlet running.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class StartTest {
	@Test
	public void showsTheBiosMenuAndSettingsLeavesItUp() throws Exception {
		Emulator.start();

		assertEquals("BIOS", Emulator.bios.getTitle());
		assertEquals(3, Emulator.bios.size());
		assertEquals("Запуск", Emulator.bios.getString(0));
		assertEquals("Настройки", Emulator.bios.getString(1));
		assertEquals("Выход", Emulator.bios.getString(2));

		Emulator.choose(1);
		// sync lets the queued command run before the checks.
		Emulator.sync();

		assertSame(Emulator.bios, Emulator.display.getCurrent());
		assertSame(Main.instance, MIDletBridge.getCurrentMIDlet());
	}
}
