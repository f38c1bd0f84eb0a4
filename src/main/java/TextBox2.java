/*
 * Renders a fixed-size text box image: a white fill, the content in black at (4, 4), then a
 * 3-pixel frame cut from textbox.png. The constructor loads the font and frame art and renders
 * once; redraw can be called again with new content or a new size and replaces image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox2 {
	public Image image;
	private Image frame;
	private BitmapFont font = new BitmapFont();

	public TextBox2(String content, int width, int height) {
		font.load("ArialNarrow8");
		font.setColor(255, 0, 0, 0);

		try {
			frame = Image.createImage("/textbox.png");
		} catch (Exception ex) {
		}

		redraw(content, width, height);
	}

	public final void redraw(String content, int width, int height) {
		Image canvas = Image.createImage(width, height);
		Graphics graphics = canvas.getGraphics();

		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, width, height);

		// Text is drawn before the frame, so the border covers any text that runs to the edges.
		font.drawString(graphics, content, 4, 4);

		// The frame image serves as a 6 by 6 atlas: its 3 by 3 quadrants are the corners, and the
		// loops below stretch its column 2 and row 2 along the edges.
		graphics.drawRegion(frame, 0, 0, 3, 3, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(frame, 3, 3, 3, 3, 0, width - 3, height - 3, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(frame, 0, 3, 3, 3, 0, 0, height - 3, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(frame, 3, 0, 3, 3, 0, width - 3, 0, Graphics.TOP | Graphics.LEFT);

		for (int x = 3; x < width - 3; x++) {
			graphics.drawRegion(frame, 2, 0, 1, 3, 0, x, 0, Graphics.TOP | Graphics.LEFT);
		}

		for (int x = 3; x < width - 3; x++) {
			graphics.drawRegion(frame, 2, 3, 1, 3, 0, x, height - 3, Graphics.TOP | Graphics.LEFT);
		}

		for (int y = 3; y < height - 3; y++) {
			graphics.drawRegion(frame, 0, 2, 3, 1, 0, 0, y, Graphics.TOP | Graphics.LEFT);
		}

		for (int y = 3; y < height - 3; y++) {
			graphics.drawRegion(frame, 3, 2, 3, 1, 0, width - 3, y, Graphics.TOP | Graphics.LEFT);
		}

		image = canvas;
	}
}
