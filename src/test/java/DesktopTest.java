/*
 * Runs each desktop job through Emulator: the MIDlet starts once for the class, every test except
 * the first gets a fresh desktop from launch, and cursor moves, FIRE and arrow keys then go
 * through the event thread. Assertions read private desktop fields by reflection, window state
 * through the forms array, and pixels from a window's own image or from the emulator screen, which
 * is polled because frames repaint on their own. The first test drives the launch by hand to catch
 * the logo before the desktop.
 */
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The desktop's jobs, each on a new desktop from «Запуск». The windows start at (0,0) (Main.script,
 * the calculator, 100 wide), (50,50) (Main2, joins texts), (100,100) (Main3, the scroll bar) and
 * (150,150) (Main4, a text box); a control at script (x, y) lies at (x + 2, y + 21) in its window.
 */
public class DesktopTest {
	/**
	 * Title bar colours as 0xRRGGBB: ACTIVE for the window on top, INACTIVE for those beneath it.
	 */
	private static final int ACTIVE = 0x000080;
	private static final int INACTIVE = 0x808080;

	/**
	 * forms is the desktop's own array reference, so windows that a close shifts between slots
	 * show up in it.
	 */
	private DesktopCanvas desktop;
	private ScriptPage[] forms;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	private void launch() throws Exception {
		desktop = Emulator.launch();
		forms = desktop.forms;
	}

	private Object field(String name) {
		return Emulator.get(desktop, name);
	}

	private int cursorX() {
		return (Integer) field("cursorX");
	}

	private int cursorY() {
		return (Integer) field("cursorY");
	}

	/** The text input that FIRE on a text box opened. */
	private TextBox textInput() throws Exception {
		// The TextBox becomes current on the event thread after FIRE, so it is polled for.
		Emulator.waitFor(() -> Emulator.display.getCurrent() instanceof TextBox);
		return (TextBox) Emulator.display.getCurrent();
	}

	/** Types text and chooses «Ок», which brings the desktop back. */
	private void enter(TextBox input, String text) throws Exception {
		// Waits for a soft button command other than the BIOS «Ок», the one the text box put
		// there.
		Command ok = Emulator.softCommand(Emulator.biosOk);
		input.setString(text);
		Emulator.display.commandAction(ok, input);
		Emulator.waitFor(() -> Emulator.display.getCurrent() == desktop);
	}

	private int titlePixel(int slot) {
		// Point (2,10) of a window's own image lies in its title bar, so focus is read even where
		// other windows cover it.
		return Emulator.pixel(forms[slot].canvasImage, 2, 10);
	}

	@Test
	public void launchShowsTheLogoThenTheDesktop() throws Exception {
		Displayable before = Emulator.display.getCurrent();
		Emulator.choose(0);
		// The logo comes first: a new screen with 0x000080 at (10,150); the same point turns
		// 0x008080 once the desktop shows.
		Emulator.waitFor(() -> Emulator.display.getCurrent() != before && Emulator.screen(10, 150) == 0x000080);
		desktop = Emulator.loaded(before);
		forms = desktop.forms;
		Emulator.waitFor(() -> Emulator.screen(10, 150) == 0x008080);

		assertEquals("Калькулятор", Emulator.get(forms[0], "title"));
		assertEquals("Строки", Emulator.get(forms[1], "title"));
		assertEquals("Шкала", Emulator.get(forms[2], "title"));
		assertEquals("Текст", Emulator.get(forms[3], "title"));
		assertEquals(4, field("formCount"));
		// Slot 3, loaded last, heads focusOrder and is on top; only four of its ten entries are
		// compared.
		assertArrayEquals(new int[] { 3, 2, 1, 0 }, Arrays.copyOf(desktop.focusOrder, 4));
		assertEquals(ACTIVE, titlePixel(3));
		assertEquals(INACTIVE, titlePixel(0));
		// Each frame paints the screen from the background up, so a pixel is read until it shows.
		Emulator.waitFor(() -> Emulator.screen(152, 160) == ACTIVE && Emulator.screen(90, 10) == 0xC3C7CB
				&& Emulator.screen(60, 215) == 0xC3C7CB && Emulator.screen(5, 213) == 0x00A000);

		// Polled, so a minute that turns between the clock update and this format only delays the
		// match.
		Emulator.waitFor(() -> field("timeText").toString()
				.equals(new SimpleDateFormat("HH:mm").format(new Date())));
	}

	@Test
	public void arrowKeysMoveTheCursorInsideTheScreen() throws Exception {
		launch();
		int x = cursorX();
		int y = cursorY();
		Emulator.press(desktop, Canvas.RIGHT);
		Emulator.waitFor(() -> cursorX() >= x + 5);
		Emulator.release(desktop, Canvas.RIGHT);
		int stopped = cursorX();
		Thread.sleep(100);
		// After release the cursor must stay put, so motion stops with the key.
		assertEquals(stopped, cursorX());
		assertEquals(y, cursorY());

		// Each row is {key, start x, start y, expected x, expected y}: a hold from one pixel off
		// an edge stops on it, keeping the cursor within 0..175 by 0..219.
		int[][] holds = { { Canvas.LEFT, 1, 1, 0, 1 }, { Canvas.UP, 1, 1, 1, 0 },
				{ Canvas.RIGHT, 174, 218, 175, 218 }, { Canvas.DOWN, 174, 218, 174, 219 } };
		for (int[] hold : holds) {
			Emulator.moveCursor(desktop, hold[1], hold[2]);
			Emulator.press(desktop, hold[0]);
			Thread.sleep(200);
			Emulator.release(desktop, hold[0]);
			assertEquals(hold[3], cursorX());
			assertEquals(hold[4], cursorY());
		}
	}

	@Test
	public void fireOnAnUncoveredWindowPutsItOnTop() throws Exception {
		launch();
		// (2,30) is inside window 0 and outside window 1, which starts at (50,50).
		Emulator.fireAt(desktop, 2, 30);

		assertEquals(0, desktop.focusOrder[0]);
		assertEquals(ACTIVE, titlePixel(0));
		assertEquals(INACTIVE, titlePixel(3));
		// At (60,60), where windows 0 and 1 overlap, the screen comes to match window 0's image.
		Emulator.waitFor(() -> Emulator.pixel(forms[0].canvasImage, 60, 60) == Emulator.screen(60, 60));
	}

	@Test
	public void aReleaseActsOnTheTopWindowOnly() throws Exception {
		launch();
		// Window 1's title bar lies over window 0's «/» button: FIRE there picks window 1 up.
		Emulator.fireAt(desktop, 90, 58);
		assertTrue(((boolean[]) field("dragging"))[1]);
		// Window 0's «/» result stays "0", so only the top window acted.
		assertEquals("0", forms[0].textContents[2]);

		// Dropped over window 0's close button, window 1 leaves window 0 open.
		Emulator.moveCursor(desktop, 90, 12);
		// The grab was 8 pixels below window 1's top (58 − 50), so the cursor at y 12 puts that
		// top at 4.
		Emulator.waitFor(() -> forms[1].y == 4);
		Emulator.press(desktop, Canvas.FIRE);
		Emulator.release(desktop, Canvas.FIRE);
		assertFalse(((boolean[]) field("dragging"))[1]);
		assertEquals(4, field("formCount"));
	}

	@Test
	public void fireOnTheTitleBarDragsTheWindow() throws Exception {
		launch();
		Emulator.fireAt(desktop, 30, 10);
		assertTrue(((boolean[]) field("dragging"))[0]);

		Emulator.press(desktop, Canvas.RIGHT);
		Emulator.waitFor(() -> cursorX() >= 40);
		Emulator.release(desktop, Canvas.RIGHT);
		Emulator.sync();
		// The window keeps the grab offset: x = cursorX − 30 and y = cursorY − 10.
		assertEquals(cursorX() - 30, forms[0].x);
		assertEquals(cursorY() - 10, forms[0].y);

		int dropped = forms[0].x;
		Emulator.press(desktop, Canvas.FIRE);
		Emulator.release(desktop, Canvas.FIRE);
		assertFalse(((boolean[]) field("dragging"))[0]);
		Emulator.press(desktop, Canvas.RIGHT);
		Emulator.waitFor(() -> cursorX() >= dropped + 40);
		Emulator.release(desktop, Canvas.RIGHT);
		assertEquals(dropped, forms[0].x);
	}

	@Test
	public void fireOnTheCornerResizesNoSmallerThan69By10() throws Exception {
		launch();
		// Raising window 0 first makes the FIRE at its corner (100,90) land on it.
		Emulator.fireAt(desktop, 2, 30);
		Emulator.fireAt(desktop, 100, 90);
		assertTrue(((boolean[]) field("resizing"))[0]);

		Emulator.moveCursor(desktop, 130, 120);
		// Width follows cursorX and contentHeight cursorY − 18: (130,120) gives 130 by 102,
		// (120,60) gives 120 by 42.
		Emulator.waitFor(() -> forms[0].width == 130);
		assertEquals(102, forms[0].contentHeight);

		Emulator.moveCursor(desktop, 20, 20);
		// The 69 by 10 limit also pulls the cursor back, to (69, 10 + 18).
		Emulator.waitFor(() -> forms[0].width == 69 && forms[0].contentHeight == 10);
		assertEquals(69, cursorX());
		assertEquals(28, cursorY());

		Emulator.moveCursor(desktop, 120, 60);
		Emulator.waitFor(() -> forms[0].width == 120);
		Emulator.press(desktop, Canvas.FIRE);
		Emulator.release(desktop, Canvas.FIRE);
		assertFalse(((boolean[]) field("resizing"))[0]);
		Emulator.moveCursor(desktop, 150, 100);
		Emulator.sync();
		assertEquals(120, forms[0].width);
		assertEquals(42, forms[0].contentHeight);
	}

	@Test
	public void titleButtonsMinimiseMaximiseRestoreAndClose() throws Exception {
		launch();
		Emulator.moveCursor(desktop, 55, 10);
		Emulator.press(desktop, Canvas.FIRE);
		assertEquals(1, forms[0].minSprite.getFrame());
		Emulator.release(desktop, Canvas.FIRE);
		assertEquals(0, forms[0].minSprite.getFrame());

		Emulator.moveCursor(desktop, 70, 10);
		Emulator.press(desktop, Canvas.FIRE);
		assertEquals(1, forms[0].maxSprite.getFrame());
		Emulator.release(desktop, Canvas.FIRE);
		// Release maximises: frame 2, the window at (−2,−2), 175 wide with 189 of content.
		assertEquals(2, forms[0].maxSprite.getFrame());
		assertArrayEquals(new int[] { -2, -2, 175, 189 }, new int[] { forms[0].x,
				forms[0].y, forms[0].width, forms[0].contentHeight });

		// Maximised, the button sits at (145,8); release restores (0,0) and 100 by 72.
		Emulator.moveCursor(desktop, 145, 8);
		Emulator.press(desktop, Canvas.FIRE);
		assertEquals(3, forms[0].maxSprite.getFrame());
		Emulator.release(desktop, Canvas.FIRE);
		assertEquals(0, forms[0].maxSprite.getFrame());
		assertArrayEquals(new int[] { 0, 0, 100, 72 }, new int[] { forms[0].x,
				forms[0].y, forms[0].width, forms[0].contentHeight });

		// Closing the middle window 1 leaves windows 0, 2 and 3 in slots 0 to 2, all still drawn.
		ScriptPage[] before = forms.clone();
		// Window 1's close button at (140,60) sits against its (50,50) corner as window 0's at
		// (90,12) does against (0,0).
		Emulator.fireAt(desktop, 140, 60);
		assertEquals(3, field("formCount"));
		assertArrayEquals(new ScriptPage[] { before[0], before[2], before[3] }, Arrays.copyOf(forms, 3));
		boolean[] isForm = (boolean[]) field("isForm");
		assertArrayEquals(new boolean[] { true, true, true, false }, Arrays.copyOf(isForm, 4));
		int[] order = desktop.focusOrder.clone();
		Arrays.sort(order);
		// Sorted, focusOrder is still 0 to 9, each slot once.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, order);
		assertEquals(2, forms[2].pageId);
		Emulator.waitFor(() -> Emulator.screen(152, 160) == INACTIVE);
	}

	@Test
	public void scriptButtonsRunTheirCalcLines() throws Exception {
		launch();
		Image result = forms[0].textBoxes[2].image;
		Emulator.moveCursor(desktop, 15, 55);
		Emulator.press(desktop, Canvas.FIRE);
		assertTrue(forms[0].buttonPressed[0]);
		Emulator.release(desktop, Canvas.FIRE);
		assertFalse(forms[0].buttonPressed[0]);
		assertEquals("5.0", forms[0].textContents[2]);
		// A new image object shows the text box was drawn again.
		assertNotSame(result, forms[0].textBoxes[2].image);

		// (70,105) is a button of window 1, which writes its text box 2.
		Emulator.fireAt(desktop, 70, 105);
		assertEquals("Телефон", forms[1].textContents[2]);
	}

	@Test
	public void fireOnATextBoxEditsItsText() throws Exception {
		launch();
		Image box = forms[0].textBoxes[0].image;
		// (20,30) is window 0's text box 0; the input opens filled with its text "2".
		Emulator.fireAt(desktop, 20, 30);
		TextBox input = textInput();
		assertEquals("Введите текст:", input.getTitle());
		assertEquals(255, input.getMaxSize());
		assertEquals("2", input.getString());

		enter(input, "42");
		assertEquals("42", forms[0].textContents[0]);
		assertNotSame(box, forms[0].textBoxes[0].image);

		// A sign that the font has no glyph for is kept and drawn as nothing.
		Emulator.fireAt(desktop, 20, 30);
		enter(textInput(), "№ 7");
		assertEquals("№ 7", forms[0].textContents[0]);
	}

	@Test
	public void fireNearAScrollArrowStepsTheValue() throws Exception {
		launch();
		ScrollBar bar = forms[2].scrollBars[0];
		Emulator.fireAt(desktop, 110, 130);
		// Window 2's bar changes by one per FIRE: 4.0, then 5.0.
		assertEquals(4.0, (Double) Emulator.get(bar, "value"), 0);
		Emulator.fireAt(desktop, 110, 175);
		assertEquals(5.0, (Double) Emulator.get(bar, "value"), 0);
	}

	@Test
	public void aWindowThatMovedUpStillGetsItsResultsAndText() throws Exception {
		launch();
		ScriptPage joiner = forms[1];
		// (90,10) is window 0's close button, so window 1 moves into slot 0 as the same object.
		Emulator.fireAt(desktop, 90, 10);
		assertSame(joiner, forms[0]);

		Image result = joiner.textBoxes[2].image;
		Emulator.fireAt(desktop, 70, 105);
		assertEquals("Телефон", joiner.textContents[2]);
		assertNotSame(result, joiner.textBoxes[2].image);

		// (70,80) is the moved window's text box 0.
		Emulator.fireAt(desktop, 70, 80);
		enter(textInput(), "Радио");
		assertEquals("Радио", joiner.textContents[0]);
	}
}
