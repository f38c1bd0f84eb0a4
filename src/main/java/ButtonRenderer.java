import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Клавиша рисуется в оперативной памяти и выдаётся в виде изображения
 */
public final class ButtonRenderer
{
	// Шрифт для рисования текста на кнопке:
	private BitmapFont font = new BitmapFont();
	
	// Спрайт для кнопок:
	private Image button;
	
	// Кнопка:
	public Image image;
	
	/**
	 * @param str текст кнопки
	 * @param width ширина
	 * @param height высота
	 */
	public ButtonRenderer(String str, int width, int height)
	{
		// The font image in BitmapFont is static, so this load replaces it for every BitmapFont.
		font.load("ArialNarrow8");
		font.setColor(255, 0, 0, 0);
		
		try
		{
			button = Image.createImage("/button.png");
		}
		catch(Exception e)
		{}
		
		drawButton(str, width, height, false);
	}
	
	/** 
	 * Рисуем клавишу с заданным текстом
	 * 
	 * @param text текст
	 * @param width ширина
	 * @param height высота
	 * @param pressed true - кнопка нажата
	 */
	public final void drawButton(String text, int width, int height, boolean pressed)
	{
		// Получаем ширину нашего текста:
		int textWidth = font.measureString(Image.createImage(1, 1).getGraphics(), text);
		// A fixed 14 px is used for vertical centring, not the height read from the font data.
		int fontHeight = 14;
		
		// Создаём изображение кнопки:
		Image buttonImage = Image.createImage(width, height);
		Graphics g = buttonImage.getGraphics();
		
		// Если кнопка отпущена:
		if (pressed == false)
		{
			// Face colour is filled first so text and border tiles draw over it.
			g.setColor(195, 199, 203);   
			g.fillRect(0, 0, width, height);
			
			// Рисуем текст:
			font.drawString(g, text, width / 2 - textWidth / 2, height / 2 - fontHeight / 2);
			
			// Released frame lies in sprite x 0..3: 2x2 corners at (0,0), (2,0), (0,2) and (2,2),
			// edge tiles taken one pixel in.
			g.drawRegion(button, 0, 0, 2, 2, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(button, 2, 2, 2, 2, 0, width - 2, height - 2, Graphics.TOP | Graphics.LEFT);
			
			g.drawRegion(button, 0, 2, 2, 2, 0, 0, height - 2, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(button, 2, 0, 2, 2, 0, width - 2, 0, Graphics.TOP | Graphics.LEFT);
			
			// Edges are tiled in 2 px steps between the corners, e.g. width 10 places tiles at x
			// 2, 4 and 6.
			int k = 2;
			while (k < width - 2)
			{
				g.drawRegion(button, 1, 0, 2, 2, 0, k, 0, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
			
			k = 2;
			while (k < width - 2)
			{
				g.drawRegion(button, 1, 2, 2, 2, 0, k, height - 2, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
			
			k = 2;
			while (k < height - 2)
			{
				g.drawRegion(button, 0, 1, 2, 2, 0, 0, k, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
			
			k = 2;
			while (k < height - 2)
			{
				g.drawRegion(button, 2, 1, 2, 2, 0, width - 2, k, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
		}
		// Если кнопка нажата:
		else
		{
			g.setColor(195, 199, 203);   
			g.fillRect(0, 0, width, height);
			
			// Рисуем текст:
			font.drawString(g, text, width / 2 - textWidth / 2 + 2, height / 2 - fontHeight / 2 + 2);
			
			// Pressed frame lies in sprite x 5..10, y 0..5.
			g.drawRegion(button, 5, 0, 2, 2, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(button, 5, 4, 2, 2, 0, 0, height - 2, Graphics.TOP | Graphics.LEFT);
			
			g.drawRegion(button, 9, 4, 2, 2, 0, width - 2, height - 2, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(button, 9, 0, 2, 2, 0, width - 2, 0, Graphics.TOP | Graphics.LEFT);
			
			int k = 2;
			while (k < width - 2)
			{
				g.drawRegion(button, 7, 0, 2, 2, 0, k, 0, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
			
			k = 2;
			while (k < width - 2)
			{
				g.drawRegion(button, 7, 4, 2, 2, 0, k, height - 2, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
			
			k = 2;
			while (k < height - 2)
			{
				g.drawRegion(button, 5, 2, 2, 2, 0, 0, k, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
			
			k = 2;
			while (k < height - 2)
			{
				g.drawRegion(button, 9, 2, 2, 2, 0, width - 2, k, Graphics.TOP | Graphics.LEFT);
				k = k + 2;
			}
		}
		
		// Сохраняем кнопку:
		image = buttonImage;
	}
}
