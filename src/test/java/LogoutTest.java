/*
 * Opens and closes the start menu at (5, height − 7) on a launched desktop: the first FIRE opens
 * it and its grey shows on screen, the second closes it and the desktop colour returns, and the
 * third reopens it so a FIRE at (50, height − 30) ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogoutTest {
	@Test
	public void startButtonOpensTheMenuAndLogoutEndsTheMidlet() throws Exception {
		Emulator.start();
		DesktopCanvas desktop = Emulator.launch();
		int height = desktop.getHeight();

		Emulator.fireAt(desktop, 5, height - 7);
		assertTrue((Boolean) Emulator.get(desktop, "menuOpen"));
		Emulator.waitFor(() -> Emulator.screen(60, height - 100) == 0xC3C7CB);

		Emulator.fireAt(desktop, 5, height - 7);
		assertFalse((Boolean) Emulator.get(desktop, "menuOpen"));
		Emulator.waitFor(() -> Emulator.screen(10, height - 100) == 0x008080);

		Emulator.fireAt(desktop, 5, height - 7);
		// The logout ends the MIDlet and with it the event thread, so this FIRE waits for nothing.
		Emulator.moveCursor(desktop, 50, height - 30);
		// Plain key events without sync, since the event thread ends with the MIDlet.
		Emulator.display.keyPressed(Emulator.key(desktop, Canvas.FIRE));
		Emulator.display.keyReleased(Emulator.key(desktop, Canvas.FIRE));
		Emulator.waitFor(() -> Emulator.screen(10, 150) == 0x000080);
		Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Main.instance);
	}
}
