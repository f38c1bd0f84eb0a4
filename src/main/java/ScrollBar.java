/*
 * Draws a vertical scroll bar into an image that callers blit: a tiled background, up and down
 * arrow sprites at the top and bottom, and a black line marking value within minValue to maxValue.
 * The constructor loads the art and builds the image. update moves value one step toward a bound
 * when asked, picks the arrow frames and rebuilds the image at the given size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollBar {
	public Image image;
	private Sprite upArrow;
	private Sprite downArrow;
	private Image backgroundTile;
	private double minValue;
	private double maxValue;
	private double value;

	public ScrollBar(int width, int height, double minValue, double maxValue,
			double currentValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		value = currentValue;

		try {
			Image.createImage("/scroll.png");
			backgroundTile = Image.createImage("/scrollback.png");
			// Both arrows share one strip of 17 by 16 frames; 0 and 1 are shown at rest, and
			// update shows 2 and 3 while scrolling.
			upArrow = new Sprite(Image.createImage("/scrollupdown.png"), 17, 16);
			downArrow = new Sprite(Image.createImage("/scrollupdown.png"), 17, 16);
		} catch (Exception ex) {
		}

		upArrow.setFrame(0);
		downArrow.setFrame(1);

		rebuild(width, height);
	}

	private void rebuild(int width, int height) {
		Image canvas = Image.createImage(width, height);
		Graphics graphics = canvas.getGraphics();

		// The background tile is stamped every 2 pixels in both directions.
		for (int i = 0; i < width; i += 2) {
			for (int j = 0; j < height; j += 2) {
				graphics.drawImage(backgroundTile, i, j, Graphics.TOP | Graphics.LEFT);
			}
		}

		graphics.setColor(0, 0, 0);
		// Maps value between the arrows. Example: height 100, min 0, max 10 and value 5 give 66 /
		// 10 * (5 - 0) + 16 = 49.
		graphics.drawLine(0,
				(int) ((height - 34) / (maxValue - minValue) * (value - minValue) + 16.0), 17,
				(int) ((height - 34) / (maxValue - minValue) * (value - minValue) + 16.0));

		upArrow.setPosition(0, 0);
		downArrow.setPosition(0, height - 16);
		upArrow.paint(graphics);
		downArrow.paint(graphics);

		image = canvas;
	}

	public final void update(boolean scrollingUp, boolean scrollingDown,
			int width, int height) {
		if (scrollingUp) {
			// The value moves one unit per call, and only while it is strictly inside the bound.
			if (value > minValue) {
				value -= 1.0;
			}

			upArrow.setFrame(2);
		} else {
			upArrow.setFrame(0);
		}

		if (scrollingDown) {
			if (value < maxValue) {
				value += 1.0;
			}

			downArrow.setFrame(3);
		} else {
			downArrow.setFrame(1);
		}

		rebuild(width, height);
	}
}
