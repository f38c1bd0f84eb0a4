import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet as MicroEmulator's Headless does and drives it as the emulator does for a
 * user: keys and soft key commands go through the display, which queues them on the emulator's
 * event thread beside paint.
 */
final class Emulator {
	static DisplayAccess display;
	static List bios;
	static Command biosOk;

	interface Check {
		boolean holds() throws Exception;
	}

	static void start() throws Exception {
		new Thread(() -> Headless.main(new String[] { "--device",
				"org/microemu/device/default/midpdevice.xml", "--appclassloader", "system", "Main" }))
				.start();
		waitFor(() -> Main.instance != null && MIDletBridge.getMIDletAccess() != null
				&& MIDletBridge.getMIDletAccess().getDisplayAccess() != null
				&& MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof List);
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		bios = (List) display.getCurrent();
		biosOk = softCommand(null);
	}

	/** The command that the emulator put on a soft button, as a soft key press hands it on. */
	static Command softCommand() {
		for (Object button : DeviceFactory.getDevice().getSoftButtons()) {
			if (((SoftButton) button).getCommand() != null) {
				return ((SoftButton) button).getCommand();
			}
		}
		return null;
	}

	/** The soft button's command once the emulator has put one there other than other. */
	static Command softCommand(Command other) throws Exception {
		Command[] found = new Command[1];
		waitFor(() -> (found[0] = softCommand()) != null && found[0] != other);
		return found[0];
	}

	/** Chooses a BIOS item with the soft key under «Ок». */
	static void choose(int item) throws Exception {
		if (display.getCurrent() != bios) {
			display.setCurrent(bios);
			waitFor(() -> display.getCurrent() == bios && softCommand() == biosOk);
		}
		bios.setSelectedIndex(item, true);
		display.commandAction(biosOk, bios);
	}

	/** «Запуск», then the new desktop once it has loaded its windows. */
	static DesktopCanvas launch() throws Exception {
		Displayable before = display.getCurrent();
		choose(0);
		return loaded(before);
	}

	static DesktopCanvas loaded(Displayable before) throws Exception {
		waitFor(() -> display.getCurrent() instanceof DesktopCanvas && display.getCurrent() != before
				&& get(display.getCurrent(), "savedHeight") != null);
		sync();
		return (DesktopCanvas) display.getCurrent();
	}

	/** Returns once every event queued before it has run on the event thread. */
	static void sync() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Main.instance).callSerially(done::countDown);
		if (!done.await(20, TimeUnit.SECONDS)) {
			fail("event thread did not answer");
		}
	}

	static int key(DesktopCanvas desktop, int gameAction) {
		return desktop.getKeyCode(gameAction);
	}

	static void press(DesktopCanvas desktop, int gameAction) throws Exception {
		display.keyPressed(key(desktop, gameAction));
		sync();
	}

	static void release(DesktopCanvas desktop, int gameAction) throws Exception {
		display.keyReleased(key(desktop, gameAction));
		sync();
	}

	/**
	 * Puts the cursor on a point, on the event thread, as moveCursor leaves it. Held arrow keys
	 * move it a pixel a frame at the speed of the paint loop, so no hold reaches an exact point.
	 */
	static void moveCursor(DesktopCanvas desktop, int x, int y) throws Exception {
		Display.getDisplay(Main.instance).callSerially(() -> {
			set(desktop, "cursorX", x);
			set(desktop, "cursorY", y);
			((Sprite) get(desktop, "cursorSprite")).setPosition(x, y);
		});
		sync();
	}

	/** FIRE pressed and released with the cursor on a point. */
	static void fireAt(DesktopCanvas desktop, int x, int y) throws Exception {
		moveCursor(desktop, x, y);
		press(desktop, Canvas.FIRE);
		release(desktop, Canvas.FIRE);
	}

	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** A pixel of the screen as MicroEmulator shows it, as 0xRRGGBB. */
	static int screen(int x, int y) {
		int[] pixel = new int[1];
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	static int pixel(javax.microedition.lcdui.Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
