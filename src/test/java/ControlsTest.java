import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The rules under the windows' controls, on Test.script: text boxes 0 to 3 hold "6", "abc", "0"
 * and "", and button N runs a calc line into text box 3. In Overlap.script two buttons lie on one
 * spot and each doubles text box 0; NoIcon.script names an icon that is not there.
 */
public class ControlsTest {
	@BeforeClass
	public static void start() throws Exception {
		// Images need MicroEmulator's device; no desktop is started.
		Emulator.start();
	}

	@Test
	public void parseKeepsTheDeclarationsAndDropsABadIndex() {
		ScriptPage page = new ScriptPage("/Test.script", 9);

		assertEquals(5, page.buttonCount);
		assertEquals(4, page.textCount);
		assertEquals(1, page.scrollCount);
		assertArrayEquals(new String[] { "6", "abc", "0", "" }, page.textContents);
		assertArrayEquals(new int[] { 4, 28, 52, 76 }, page.textX);
		assertEquals(23, page.textY[0]);
		assertEquals("4", page.buttonLabels[4]);
		assertEquals(47, page.buttonY[4]);
		assertEquals(82, page.scrollX[0]);

		ScriptPage noIcon = new ScriptPage("/NoIcon.script", 9);
		noIcon.render(false, noIcon.width, noIcon.contentHeight);
		// The title bar shows where the icon would be.
		assertEquals(Emulator.pixel(noIcon.canvasImage, 8, 3), Emulator.pixel(noIcon.canvasImage, 8, 8));
	}

	@Test
	public void calcOperatorsNonNumbersAndDivisionByZero() {
		ScriptPage page = new ScriptPage("/Test.script", 9);
		String[] expected = { "Infinity", "6.0", "6.0", "36.0", "-6.0" };

		for (int button = 0; button < expected.length; button++) {
			page.click(page.buttonX[button] + 1, page.buttonY[button] + 1 - 17);
			assertEquals("button " + button, expected[button], page.textContents[3]);
		}

		ScriptPage overlap = new ScriptPage("/Overlap.script", 9);
		overlap.click(overlap.buttonX[0] + 1, overlap.buttonY[0] + 1 - 17);
		assertEquals("aaaa", overlap.textContents[0]);
	}

	@Test
	public void scrollBarStaysInsideMinToMax() {
		ScrollBar bar = new ScrollBar(17, 40, 0, 2, 1);

		bar.update(true, false, 17, 40);
		bar.update(true, false, 17, 40);
		assertEquals(0.0, (Double) Emulator.get(bar, "value"), 0);

		for (int step = 0; step < 3; step++) {
			bar.update(false, true, 17, 40);
		}
		assertEquals(2.0, (Double) Emulator.get(bar, "value"), 0);

		// The marker of value 11 on 10..12 lies halfway between the arrows, at 16 + 6 / 2 * 1.
		assertEquals(0, Emulator.pixel(new ScrollBar(17, 40, 10, 12, 11).image, 8, 19));
	}
}
