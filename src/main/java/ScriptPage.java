/*
 * Builds a scripted window from a text resource. The constructor reads header lines for the size,
 * title, icon and control counts. parseScript then scans the body for button, text and scroll
 * blocks and for button click handlers. render paints the controls, a tiled frame, a gradient
 * title bar, the icon and the title into a new off-screen image, and paint copies that image to
 * the screen with the min, max and close sprites. click hit-tests buttons and scroll bars and runs
 * a button's handler, whose calc lines read and write text fields; every script access goes
 * through readLine, which rereads the resource from its start.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import util.text.parse.TokenReader;

public final class ScriptPage {
	private BitmapFont font = new BitmapFont();
	public Image canvasImage;
	public Graphics canvasGraphics;
	/**
	 * The three counts first size the arrays from the header; parseScript then resets them and
	 * counts only the create blocks it stores without an exception.
	 */
	public int pageId, width, newWidth, contentHeight, x,
			headerHeight, index, buttonCount, textCount, scrollCount;
	/**
	 * render adds x and y to the title-button sprite positions because those sprites paint
	 * straight onto the screen Graphics, so these fields should equal the coordinates later passed
	 * to paint.
	 */
	public int y;
	public ButtonRenderer[] buttons;
	public TextBox2[] textBoxes;
	public ScrollBar[] scrollBars;
	private String title, script;
	/**
	 * Control geometry is in canvas coordinates: the create blocks in parseScript add 2 to x, and
	 * headerHeight plus 4 to y.
	 */
	public int[] buttonX, buttonY, buttonWidth, buttonHeight, textX, textY,
			textWidth, textHeight, scrollX, scrollY, scrollWidth,
			scrollHeight;
	/**
	 * cursor is the loop counter shared by render and parseScript; firstLine is where the body
	 * scan starts, and endLine is the first line whose whole text is end.
	 */
	private int cursor, firstLine, endLine;
	public boolean[] buttonPressed;
	private boolean stopReading, scanDone;
	public String[] buttonLabels, textContents;
	private boolean iconReady = false;
	private Image buttonImage, minImage, maxImage, closeImage, iconImage;
	public Sprite minSprite, maxSprite, closeSprite;
	/**
	 * buttonClickLine holds the script line of each button's sub header, or -1 for a button
	 * without one.
	 */
	private int[] buttonClickLine, textLine, scrollLine;

	/**
	 * scriptPath is used as a resource path by readLine. Header lines: 0 must parse as a number, 1
	 * is the icon image name, 2 is width, 3 is height, 4 is title, and 5 to 7 are the
	 * button, text and scroll counts. Any failure skips the rest of this block, but parseScript
	 * still runs; the icon is loaded last, so a missing one leaves the window without an icon.
	 */
	public ScriptPage(String scriptPath, int pageIdentifier) {
		try {
			this.pageId = pageIdentifier;
			this.script = scriptPath;

			// A non-numeric count throws here and skips the whole block, which leaves every array
			// null.
			buttonCount = Integer.parseInt(readLine(script, 5));
			textCount = Integer.parseInt(readLine(script, 6));
			scrollCount = Integer.parseInt(readLine(script, 7));
			Double.parseDouble(readLine(script, 0));

			newWidth = Integer.parseInt(readLine(script, 2));
			contentHeight = Integer.parseInt(readLine(script, 3)) + 2;
			width = newWidth;
			headerHeight = 17;

			title = readLine(script, 4);
			buttonImage = Image.createImage("/button.png");
			minImage = Image.createImage("/min.png");
			maxImage = Image.createImage("/max.png");
			closeImage = Image.createImage("/clo.png");
			Image.createImage("/cur2.png");

			// Each title-button image is cut into 15 by 13 frames, and frame 0 is shown.
			minSprite = new Sprite(minImage, 15, 13);
			maxSprite = new Sprite(maxImage, 15, 13);
			closeSprite = new Sprite(closeImage, 15, 13);

			minImage = null;
			maxImage = null;
			closeImage = null;

			minSprite.setVisible(true);
			maxSprite.setVisible(true);
			closeSprite.setVisible(true);

			minSprite.setFrame(0);
			maxSprite.setFrame(0);
			closeSprite.setFrame(0);

			// These starting spots are relative to the header width; render moves the sprites to
			// screen coordinates on each call.
			closeSprite.setPosition(width - 18, 2);
			maxSprite.setPosition(width - 36, 2);
			minSprite.setPosition(width - 52, 2);

			font.load("ArialNarrow8");
			font.setColor(255, 0, 0, 0);

			buttonPressed = new boolean[buttonCount];

			buttonX = new int[buttonCount];
			buttonY = new int[buttonCount];
			buttonWidth = new int[buttonCount];
			buttonHeight = new int[buttonCount];
			textX = new int[textCount];
			textY = new int[textCount];
			textWidth = new int[textCount];
			textHeight = new int[textCount];
			scrollX = new int[scrollCount];
			scrollY = new int[scrollCount];
			scrollWidth = new int[scrollCount];
			scrollHeight = new int[scrollCount];

			buttonClickLine = new int[buttonCount];
			textLine = new int[textCount];
			scrollLine = new int[scrollCount];

			// -1 marks a control with no script line; click runs a handler only when the entry
			// differs from -1.
			for (index = 0; index < buttonCount; index++) {
				buttonClickLine[index] = -1;
			}

			for (index = 0; index < textCount; index++) {
				textLine[index] = -1;
			}

			for (index = 0; index < scrollCount; index++) {
				scrollLine[index] = -1;
			}

			buttonLabels = new String[buttonCount];
			textContents = new String[textCount];
			buttons = new ButtonRenderer[buttonCount];
			textBoxes = new TextBox2[textCount];
			scrollBars = new ScrollBar[scrollCount];
			firstLine = 9;
			iconImage = Image.createImage("/" +
					readLine(script, 1));
		} catch (Exception ex) {
			System.err.println("Ошибка: " + ex);
		}

		// parseScript runs even after a failed header, and its writes into arrays that were never
		// sized throw and are dropped by its catches.
		parseScript();
	}

	/**
	 * Draws width + 1 vertical lines and linearly interpolates each RGB channel per column; with
	 * width 100 and red going from 0 to 16, the step is 0.16, so column 50 gets 8. Each line is
	 * height + 1 pixels tall because drawLine includes both ends.
	 */
	private static void drawGradient(Graphics g, int startR, int startG,
			int startB, int endR, int endG, int endB, int x, int y, int width,
			int height) {
		float deltaR = (float) (endR - startR) / width;
		float deltaG = (float) (endG - startG) / width;
		float deltaB = (float) (endB - startB) / width;

		for (int i = 0; i < width + 1; i++) {
			g.setColor((int) (startR + deltaR * i), (int) (startG + deltaG * i),
					(int) (startB + deltaB * i));
			g.drawLine(x + i, y, x + i, y + height);
		}
	}

	/**
	 * contentWidth is stored as newWidth, and height is the body below the 17-pixel header. A
	 * new canvas image is built on every call.
	 */
	public final void render(boolean isActive, int contentWidth, int height) {
		this.newWidth = contentWidth;

		// The icon is shrunk to 10 by 10 once, on the first render after it loaded, and the scaled
		// copy replaces the original.
		if (!iconReady & iconImage != null) {
			iconImage = resizeImage(iconImage, 10, 10);
			iconReady = true;
		}

		// The canvas is 4 pixels larger than content plus header in each direction, which leaves a
		// 2-pixel frame on every side; content 200 by 100 gives 204 by 121.
		canvasImage = Image.createImage(contentWidth + 4, headerHeight +
				height + 4);
		canvasGraphics = canvasImage.getGraphics();
		canvasGraphics.setColor(236, 236, 236);
		canvasGraphics.fillRect(0, 0, contentWidth + 4, headerHeight +
				height + 4);

		// Controls are drawn first so the border and title bar overlay anything reaching the
		// edges.
		for (cursor = 0; cursor < buttonCount; cursor++) {
			// Each slot below the count is dereferenced, so render expects parseScript to have
			// filled every index from 0 to count - 1.
			canvasGraphics.drawImage(buttons[cursor].image, buttonX[cursor],
					buttonY[cursor], Graphics.TOP | Graphics.LEFT);
		}

		for (cursor = 0; cursor < textCount; cursor++) {
			canvasGraphics.drawImage(textBoxes[cursor].image, textX[cursor], textY[cursor],
					Graphics.TOP | Graphics.LEFT);
		}

		for (cursor = 0; cursor < scrollCount; cursor++) {
			canvasGraphics.drawImage(scrollBars[cursor].image, scrollX[cursor],
					scrollY[cursor], Graphics.TOP | Graphics.LEFT);
		}

		// buttonImage serves as a 4 by 4 frame atlas, and its four 2 by 2 quadrants become the
		// corners.
		canvasGraphics.drawRegion(buttonImage, 0, 0, 2, 2, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.drawRegion(buttonImage, 2, 0, 2, 2, 0, contentWidth + 2,
				0, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.drawRegion(buttonImage, 0, 2, 2, 2, 0, 0, headerHeight +
				height + 2, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.drawRegion(buttonImage, 2, 2, 2, 2, 0, contentWidth + 2,
				headerHeight + height + 2, Graphics.TOP | Graphics.LEFT);

		// The top and bottom edges stretch the atlas's middle column at x 1 across the width; the
		// two side loops below stretch its middle row at y 1 down the height.
		for (int k = 1; k < contentWidth + 2; k++) {
			canvasGraphics.drawRegion(buttonImage, 1, 0, 1, 2, 0, k, 0, Graphics.TOP | Graphics.LEFT);
		}

		for (int l = 1; l < contentWidth + 2; l++) {
			canvasGraphics.drawRegion(buttonImage, 1, 2, 1, 2, 0, l,
					headerHeight + height + 2, Graphics.TOP | Graphics.LEFT);
		}

		for (int i1 = 1; i1 < headerHeight + height + 2; i1++) {
			canvasGraphics.drawRegion(buttonImage, 0, 1, 2, 1, 0, 0, i1, Graphics.TOP | Graphics.LEFT);
		}

		for (int j1 = 1; j1 < headerHeight + height + 2; j1++) {
			canvasGraphics.drawRegion(buttonImage, 2, 1, 2, 1, 0,
					contentWidth + 2, j1, Graphics.TOP | Graphics.LEFT);
		}

		// The gradient fills the title bar inside the frame, in blue tones when active and in grey
		// otherwise.
		if (isActive)
			drawGradient(canvasGraphics, 0, 0, 128, 16, 132, 208, 2, 2,
					contentWidth, headerHeight);
		else {
			drawGradient(canvasGraphics, 128, 128, 128, 181, 181, 181, 2, 2,
					contentWidth, headerHeight);
		}

		if (iconImage != null)
			canvasGraphics.drawImage(iconImage, 6, 6, Graphics.TOP | Graphics.LEFT);

		// The title is drawn in white, and the font is then set back to the color the constructor
		// gave it.
		font.setColor(255, 255, 255, 255);
		font.drawString(canvasGraphics, title, 19, 3);
		font.setColor(255, 0, 0, 0);

		// With contentWidth 200 and x 10, the close sprite sits at 194, max at 176 and min at 160.
		closeSprite.setPosition(contentWidth - 16 + x, 4 + y);
		maxSprite.setPosition(contentWidth - 34 + x, 4 + y);
		minSprite.setPosition(contentWidth - 50 + x, 4 + y);
	}

	/**
	 * Draws the rendered window at (x, y), then its title buttons.
	 */
	public final void paint(Graphics g, int x, int y) {
		// render must have run first, since canvasImage is created only there; the sprites keep
		// the positions render gave them and ignore these arguments.
		g.drawImage(canvasImage, x, y, Graphics.TOP | Graphics.LEFT);
		minSprite.paint(g);
		maxSprite.paint(g);
		closeSprite.paint(g);
	}

	public final void click(int clickX, int clickY) {
		// Control y values already include the header, so the click is shifted by the same amount.
		clickY = clickY + headerHeight;

		// Hit tests are strict, so a click on a control's exact edge misses it; a button at x 12
		// with width 40 takes clicks from 13 to 51.
		for (index = 0; index < buttonCount; index++) {
			if ((clickX > buttonX[index]) & (clickY > buttonY[index]) &
					(clickX < buttonX[index] + buttonWidth[index]) &
					(clickY < buttonY[index] + buttonHeight[index])) {
				// The button is redrawn unpressed before its handler runs.
				buttonPressed[index] = false;
				buttons[index].drawButton(buttonLabels[index],
						buttonWidth[index], buttonHeight[index],
						buttonPressed[index]);

				// Handler lines start right after the stored sub header and run until a line whose
				// whole text is end sub.
				if (buttonClickLine[index] != -1) {
					int scriptLineIndex = buttonClickLine[index];
					scriptLineIndex++;

					boolean subEnded = false;

					// Runs the click handler line by line until "end sub"
					while (!subEnded) {
						String currentLine = readLine(script, scriptLineIndex);

						try {
							// calc is a prefix test; the line is reread, split with a space
							// delimiter, and its first token, the command word, is skipped.
							if (matchesPrefix(currentLine, "calc", false)) {
								TokenReader tokenReader = new TokenReader(
										readLine(script, scriptLineIndex), " ");

								tokenReader.nextToken();

								// The second token picks the mode by its first byte; an empty
								// token throws, and the catch below skips the line.
								byte[] tokenData = tokenReader.nextToken().getBytes();

								// '$' concatenates text fields
								if (tokenData[0] == '$') {
									// Tokens run operand, skipped token, operand, skipped token,
									// target; calc $ tex.text(0) + tex.text(1) = tex.text(2)
									// stores field 0 followed by field 1 in field 2.
									String firstOperand = getText(tokenReader
											.nextToken());

									tokenReader.nextToken();

									String secondOperand = getText(tokenReader
											.nextToken());

									tokenReader.nextToken();

									setText(tokenReader.nextToken(), firstOperand +
											secondOperand);
								}

								// '#' does arithmetic on numeric text fields
								if (tokenData[0] == '#') {
									// Tokens run operand, operator, operand, skipped token,
									// target; with fields 4 and 2.5, calc # tex.text(0) *
									// tex.text(1) = tex.text(2) stores 10.0, and unreadable fields
									// count as 0.
									float firstNumber = getNumber(tokenReader
											.nextToken());
									byte[] operatorData = tokenReader.nextToken()
											.getBytes();
									float secondNumber = getNumber(tokenReader
											.nextToken());

									tokenReader.nextToken();

									// An unknown operator writes nothing. Results are float text,
									// so 2 + 3 is stored as "5.0".
									if (operatorData[0] == '+') {
										setText(tokenReader.nextToken(), String
												.valueOf(firstNumber +
														secondNumber));
									}

									if (operatorData[0] == '-') {
										setText(tokenReader.nextToken(), String
												.valueOf(firstNumber -
														secondNumber));
									}

									// Float division by a zero field does not throw; it stores
									// Infinity or NaN as text.
									if (operatorData[0] == '/') {
										setText(tokenReader.nextToken(), String
												.valueOf(firstNumber /
														secondNumber));
									}

									if (operatorData[0] == '*') {
										setText(tokenReader.nextToken(), String
												.valueOf(firstNumber *
														secondNumber));
									}
								}
							}
						} catch (Exception ex) {
						}

						try {
							// The end test runs after the calc test on the same line, and the line
							// index advances in both cases.
							if (matchesPrefix(currentLine, "end sub", true)) {
								subEnded = true;
							}
						} catch (Exception ex) {
						}

						scriptLineIndex++;
					}
				}
			}
		}

		// Clicking a scroll bar only redraws it with both arrows in frames 0 and 1; its value is
		// not changed.
		for (index = 0; index < scrollCount; index++) {
			if ((clickX > scrollX[index]) & (clickY > scrollY[index]) &
					(clickX < scrollX[index] + scrollWidth[index]) &
					(clickY < scrollY[index] + scrollHeight[index])) {
				scrollBars[index].update(false, false, scrollWidth[index],
						scrollHeight[index]);
			}
		}
	}

	/**
	 * Returns the 0-based line lineIndex by opening the resource afresh and reading every line up
	 * to it; lines past the end, or a missing resource, give an empty string.
	 */
	private String readLine(String resourcePath, int lineIndex) {
		DataInputStream inputStream = new DataInputStream(getClass()
				.getResourceAsStream(resourcePath));

		// A local counter, as click's button loop runs on the index field around each call.
		for (int line = 0; line < lineIndex + 1; line++) {
			stopReading = false;

			StringBuffer lineBuilder = new StringBuffer();
			int bytesRead;

			try {
				// Because & evaluates both sides, the condition reads one more byte after a
				// terminator has set stopReading; this swallows the \n of a \r\n pair, so lines
				// are expected to end in \r\n.
				while ((bytesRead = inputStream.read()) != -1 &
						!stopReading) {
					if ((bytesRead != '\r') & (bytesRead != '\n') &
							(bytesRead != -1)) {
						// Maps Windows-1251 Cyrillic letters to Unicode
						if (bytesRead >= 192 && bytesRead <= 255) {
							// Byte 192 becomes char 1040, and byte 255 becomes char 1103.
							bytesRead = bytesRead + 848;
						}

						lineBuilder.append((char) bytesRead);
					} else {
						stopReading = true;
					}
				}

				// Earlier lines are built and then discarded; only the requested line is returned.
				if (line == lineIndex) {
					inputStream.close();

					return lineBuilder.toString();
				}
			} catch (Exception ex) {
				System.err.println("Ошибка: " + ex);
			}
		}

		return "";
	}

	private void parseScript() {
		// The counts restart at 0 and rise by one per stored create block, so after parsing they
		// count blocks rather than the header values.
		scanDone = false;
		buttonCount = 0;
		textCount = 0;
		scrollCount = 0;

		cursor = firstLine;

		// The first pass sets endLine to the first line from firstLine whose whole text is end;
		// end sub does not match because the lengths must be equal.
		while (!scanDone) {
			try {
				if (matchesPrefix(readLine(script, cursor), "end", true)) {
					endLine = cursor;
					scanDone = true;
				}
			} catch (Exception ex) {
			}

			cursor++;
		}

		// In the second pass, each create keyword is followed by lines holding index, x, y, width
		// and height, then type-specific values; the index line is reread for every array write.
		for (cursor = firstLine; cursor < endLine; cursor++) {
			String currentLine = readLine(script, cursor);

			try {
				// The block lines are index, x, y, width, height and label, and x 10 with y 5
				// lands at 12 and 26 on the canvas. An index beyond the header count throws on the
				// first write, the catch drops the block, and buttonCount is not raised.
				if (matchesPrefix(currentLine, "buttoncreate", true)) {
					buttonPressed[Integer.parseInt(readLine(script, cursor + 1))] = false;
					buttonX[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 2)) + 2;
					buttonY[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 3)) +
							headerHeight + 4;
					buttonWidth[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 4));
					buttonHeight[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 5));
					buttonLabels[Integer.parseInt(readLine(script, cursor + 1))] = readLine(
							script, cursor + 6);
					buttons[Integer
							.parseInt(readLine(script, cursor + 1))] = new ButtonRenderer(
							buttonLabels[Integer.parseInt(readLine(script,
									cursor + 1))],
							buttonWidth[Integer.parseInt(readLine(script,
									cursor + 1))],
							buttonHeight[Integer.parseInt(readLine(script,
									cursor + 1))]);
					buttonCount++;
				}
			} catch (Exception ex) {
			}

			try {
				// The layout matches a button block, with the initial text at cursor + 6.
				if (matchesPrefix(currentLine, "textcreate", true)) {
					textX[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 2)) + 2;
					textY[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 3)) +
							headerHeight + 4;
					textWidth[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 4));
					textHeight[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 5));
					textContents[Integer.parseInt(readLine(script, cursor + 1))] = readLine(
							script, cursor + 6);
					textBoxes[Integer
							.parseInt(readLine(script, cursor + 1))] = new TextBox2(
							textContents[Integer.parseInt(readLine(script,
									cursor + 1))],
							textWidth[Integer.parseInt(readLine(script,
									cursor + 1))],
							textHeight[Integer.parseInt(readLine(script,
									cursor + 1))]);
					textCount++;
				}
			} catch (Exception ex) {
			}

			try {
				// After width and height come three integer lines, the minimum, maximum and
				// current value passed to ScrollBar.
				if (matchesPrefix(currentLine, "scrollcreate", true)) {
					scrollX[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 2)) + 2;
					scrollY[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 3)) +
							headerHeight + 4;
					scrollWidth[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 4));
					scrollHeight[Integer.parseInt(readLine(script, cursor + 1))] = Integer
							.parseInt(readLine(script, cursor + 5));
					scrollBars[Integer
							.parseInt(readLine(script, cursor + 1))] = new ScrollBar(
							scrollWidth[Integer.parseInt(readLine(script,
									cursor + 1))],
							scrollHeight[Integer.parseInt(readLine(script,
									cursor + 1))],
							Integer.parseInt(readLine(script, cursor + 6)),
							Integer.parseInt(readLine(script, cursor + 7)),
							Integer.parseInt(readLine(script, cursor + 8)));
					scrollCount++;
				}
			} catch (Exception ex) {
			}

			try {
				// This is a prefix match. The index lies between the 14-character head sub
				// but.click( and the last character, so sub but.click(3) maps button 3 to this
				// line.
				if (matchesPrefix(currentLine, "sub but.click", false)) {
					byte[] lineBytes = readLine(script, cursor).getBytes();
					int lineLength = lineBytes.length;
					buttonClickLine[Integer.parseInt(readLine(script, cursor)
							.substring(14, lineLength - 1))] = cursor;
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Field names take the form tex.text(N): the text from index 9 up to the last character is
	 * parsed as N, so tex.text(12) reads textContents[12]. Unknown names or bad indices give an
	 * empty string.
	 */
	private String getText(String fieldName) {
		int nameLength = fieldName.getBytes().length;

		try {
			if (matchesPrefix(fieldName, "tex.text", false)) {
				return textContents[Integer.parseInt(fieldName.substring(9,
						nameLength - 1))];
			}
		} catch (Exception ex) {
		}

		return "";
	}

	/**
	 * Stores the value in the named field, then passes 1, the field index and pageId to
	 * Main.instance.refreshCell; the text box image is not redrawn here, and unknown names are
	 * ignored.
	 */
	private void setText(String fieldName, String value) {
		int nameLength = fieldName.getBytes().length;

		try {
			if (matchesPrefix(fieldName, "tex.text", false)) {
				textContents[Integer.parseInt(fieldName.substring(9,
						nameLength - 1))] = String.valueOf(value);
				Main.instance.refreshCell((byte) 1, Integer.parseInt(fieldName
						.substring(9, nameLength - 1)), pageId);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Parses the field as a double and narrows it to float; a bad name or non-numeric text such as
	 * abc gives 0.0.
	 */
	private float getNumber(String fieldName) {
		int nameLength = fieldName.getBytes().length;

		try {
			if (matchesPrefix(fieldName, "tex.text", false)) {
				return (float) Double.parseDouble(textContents[Integer
						.parseInt(fieldName.substring(9, nameLength - 1))]);
			}
		} catch (Exception ex) {
		}

		return 0.0F;
	}

	/**
	 * Compares the prefix with the text byte by byte, and a text shorter than the prefix throws
	 * inside and returns false. With exactMatch the lengths must also agree, so end sub matches
	 * the prefix end only when exactMatch is false.
	 */
	private static boolean matchesPrefix(String text, String prefix,
			boolean exactMatch) {
		try {
			byte[] textBytes = text.getBytes();
			byte[] prefixBytes = prefix.getBytes();
			boolean matches = true;

			for (int i = 0; i < prefixBytes.length; i++) {
				if (prefixBytes[i] != textBytes[i]) {
					matches = false;
				}
			}

			if (exactMatch && (prefixBytes.length != textBytes.length)) {
				matches = false;
			}

			if (text == "") {
				matches = false;

				if (prefix == "") {
					matches = true;
				}
			}

			return matches;
		} catch (Exception ex) {
		}

		return false;
	}

	/**
	 * Scales by nearest neighbour: each target pixel copies the source pixel at its proportional
	 * row and column, so going from 32 by 32 to 10 by 10, target row 3 comes from source row 9.
	 * The true flag keeps alpha.
	 */
	private static Image resizeImage(Image sourceImage, int targetWidth,
			int targetHeight) {
		int[] rgbData = new int[sourceImage.getWidth() * sourceImage.getHeight()];

		sourceImage.getRGB(rgbData, 0, sourceImage.getWidth(), 0, 0,
				sourceImage.getWidth(), sourceImage.getHeight());

		int sourceHeight = sourceImage.getHeight();
		int sourceWidth = sourceImage.getWidth();
		int[] resizedData = new int[targetWidth * targetHeight];

		for (int y = 0; y < targetHeight; y++) {
			int sourceRow = y * sourceHeight / targetHeight;

			for (int x = 0; x < targetWidth; x++) {
				int sourceCol = x * sourceWidth / targetWidth;
				resizedData[y * targetWidth + x] = rgbData[sourceRow *
						sourceWidth + sourceCol];
			}
		}

		return Image.createRGBImage(resizedData, targetWidth, targetHeight, true);
	}
}
