/*
 * Stand-in for the host, not part of the program: a MicroEmulator device whose mutable images
 * draw drawRGB as MIDP says (clipped, translated, blended where processAlpha is true).
 * MicroEmulator 2.0.4 writes those pixels straight into the image instead.
 */
package midpdevice;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceDisplay;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class MidpDevice extends J2SEDevice {
	private DeviceDisplay display;

	public DeviceDisplay getDeviceDisplay() {
		if (display == null) {
			display = new J2SEDeviceDisplay(getEmulatorContext()) {
				public Image createImage(int width, int height) {
					return new MidpImage(width, height);
				}
			};
		}
		return display;
	}

	static class MidpImage extends J2SEMutableImage {
		MidpImage(int width, int height) {
			super(width, height);
		}

		public Graphics getGraphics() {
			J2SEDisplayGraphics graphics = (J2SEDisplayGraphics) super.getGraphics();
			return new J2SEDisplayGraphics(graphics.getGraphics(), this) {
				public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y,
						int width, int height, boolean processAlpha) {
					int[] packed = new int[width * height];
					for (int row = 0; row < height; row++) {
						System.arraycopy(rgb, offset + row * scanlength, packed, row * width, width);
					}
					drawImage(Image.createRGBImage(packed, width, height, processAlpha), x, y,
							TOP | LEFT);
				}
			};
		}
	}
}
