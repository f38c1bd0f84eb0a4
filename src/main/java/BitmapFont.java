import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Класс для печати строки растровым шрифтом
 */
public final class BitmapFont
{
	// Данные шрифта (смещения и ширины символов):
	private byte[] dat = new byte[6 * 128];
	
	// Шрифт:
	private static Image font = null;
	
	// Буфер, one for each font: Main.commandAction redraws a window on the host's input thread
	// while paint draws the clock on the event thread
	private int[] pixels;

	private int width = 0;
	
	private int color = 0;
	
	private int height;
	
	private int space = 0;
	
	/**
	 * Устанавливаем цвет шрифта:
	 * 
	 * @param a
	 *            - прозрачность (не используется)
	 * @param r
	 *            - красный
	 * @param g
	 *            - зелёный
	 * @param b
	 *            - синий
	 */
	public final void setColor(int a, int r, int g, int b)
	{
		// Packs to 0xFFRRGGBB; setColor(255, 0, 0, 0) gives 0xFF000000, opaque black. Components
		// are expected in 0..255.
		color = b;
		color |= (g << 8);
		color |= (r << 16);
		color |= 0xFF000000; // всегда непрозрачный
	}
	
	/**
	 * Рисуем символ
	 */
	private int drawChar(Graphics g, char c, int x, int y)
	{
		int charWidth = 0;
		
		// Without a loaded font image every character advances 0 px.
		if (font != null)
		{
			int idx;
			int i;
			
			char cc = c;
			
			// Переводим символы U+0400 и U+0450 в коды шрифта:
			if (cc == '\u0400') cc = 0x00A7;
			if (cc == '\u0450') cc = 0x00B7;
			
			// Выбираем смещение:
			int offset = 0;
			// Codes above U+0400 are shifted down by 0x350, e.g. U+0410 becomes 0xC0 and idx =
			// (192 - 32) * 3 = 480. The 768-byte table covers offsets 32..287; a character outside
			// it has no glyph and advances 0 px.
			if (cc > '\u0400') offset = cc - 0x0350;
			else offset = cc;
			
			idx = (offset - 32) * 3;
			if (idx < 0 || idx >= dat.length) return 0;
			
			// Вычисляем координаты:
			// Glyph x is stored little-endian: bytes 0x2C, 0x01 give 300.
			i = ((dat[idx + 1] & 0xFF) << 8);
			i = i + (dat[idx + 0] & 0xFF);
			
			// Переносим регион в массив:
			font.getRGB(pixels, 0, dat[idx + 2] + space, i - 2, 0, dat[idx + 2] + space, height);
			
			// Меняем цвет у копируемых пикселей:
			for (int ii = 0; ii < pixels.length; ii++)
			{
				// Black source pixels become opaque ink in color; all others get alpha 0 and
				// drawRGB skips them.
				int rgb = pixels[ii] & 0x00FFFFFF;

				if (rgb == 0)
				{
					rgb = color;
				}

				pixels[ii] = rgb;
			}
			
			// Переносит рисунок на canvas, учитывая прозрачность спрайта:
			g.drawRGB(pixels, 0, dat[idx + 2] + space, x, y, dat[idx + 2] + space, height, true);
			
			charWidth = dat[idx + 2] + space;
			
			if (c == ' ')
			{
				// A space advances height / 4, e.g. 4 px at height 16, whatever its table width.
				charWidth = height >> 2;
			}
		}
		
		return charWidth;
	}
	
	/**
	 * Рисуем строку
	 * 
	 * @param g графика
	 * @param str строка
	 * @param x координаты
	 * @param y координаты
	 */
	public final void drawString(Graphics g, String str, int x, int y)
	{
		int startX = x;
		
		for (int c = 0; c < str.length(); c++)
		{
			int advanceX = drawChar(g, str.charAt(c), startX, y);
			startX = startX + advanceX;
		}
		
		// Stores the end x, not the string width, unless x was 0.
		width = startX;
	}
	
	/**
	 * Загрузка шрифта
	 * 
	 * @param name название файла
	 */
	public final void load(String name)
	{
		try
		{
			font = Image.createImage("/" + name + ".png");
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		InputStream is = getClass().getResourceAsStream("/" + name + ".dat");
		try
		{
			int bytesRead = 0;
			int offset = 0;
			while ((bytesRead = is.read(dat, offset, dat.length - offset)) > 0)
			{ offset += bytesRead; }; // читаем данные
			is.close();
			// Bytes 0 and 1 are read as line height and the extra-spacing flag.
			height = dat[0];
			if (dat[1] == 1)
			{ // дополнительный интервал между символами
				// With the flag set every glyph gets height / 4 extra pixels, e.g. 3 px at height
				// 12.
				space = height / 4;
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception: " + e.toString());
		}
		
		// Выделяем память под пиксели: the widest glyph with its spacing, height rows
		int widest = height;
		for (int i = 2; i < dat.length; i += 3)
		{
			if (dat[i] + space > widest) widest = dat[i] + space;
		}
		pixels = new int[widest * height];
	}
	
	/**
	 * Измеряем длину строки
	 * 
	 * @param g
	 *            графика
	 * @param str
	 *            строка
	 * @return - длина строки в пикселях
	 */
	public final int measureString(Graphics g, String str)
	{
		int startY = 0;
		int posX = 0;
		
		for (int c = 0; c < str.length(); c++)
		{
			// Measuring also draws each glyph into g; ButtonRenderer passes a 1x1 image so that
			// output is discarded.
			int advanceX = drawChar(g, str.charAt(c), posX, startY);
			posX = posX + advanceX;
		}
		
		width = posX;
		
		return width;
	}
}
