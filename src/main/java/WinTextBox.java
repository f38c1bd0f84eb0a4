/*
 * Draws a bordered box with text into an off-screen image that paint copies in one call. It uses
 * the same tile sheet and framing as Button, with pa choosing the raised or sunken tile set.
 * Unlike Button, the text is not measured or centred; it sits at a fixed inset from the top-left
 * corner.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WinTextBox extends Object
{
	public Image butimg,but;
	public BitmapFont fc = new BitmapFont();
	public WinTextBox(String text,int width,int height)
	{
		//SetFont
		fc.load("ArialNarrow8");
		fc.setColor(255,0,0,0);
		try
		{
		//LoadImages
		butimg = Image.createImage("/button.png");
		}catch (Exception exception){}
		resize(text,width,height,false);
		
	}
	public void paint(Graphics h,int x,int y)
	{
		h.drawImage(but,x,y,Graphics.TOP|Graphics.LEFT);
	}
	public void resize(String text,int width,int height,boolean pa)
	{
		but = buttoncreate(text,width,height,pa);
	}
	
	public Image buttoncreate(String text,int width,int height,boolean pa)
	{
		//GetButtonSize
		Image button = Image.createImage(width,height);
		Graphics h = button.getGraphics();
		if (pa == false)
		{
			h.setColor(195,199,203);
			h.fillRect(0,0,width,height);
			// Raised corners come from the sheet area (0,0)-(3,3). The loops then tile 2 px edge
			// strips between them.
			h.drawRegion(butimg,0,0,2,2,0,0,0, Graphics.TOP|Graphics.LEFT);
			h.drawRegion(butimg,2,2,2,2,0,width-2,height-2, Graphics.TOP|Graphics.LEFT);
			h.drawRegion(butimg,0,2,2,2,0,0,height-2, Graphics.TOP|Graphics.LEFT);
			h.drawRegion(butimg,2,0,2,2,0,width-2,0, Graphics.TOP|Graphics.LEFT);	
			for (int q = 2; q<width-2;q+=2)
			{
				h.drawRegion(butimg,1,0,2,2,0,q,0, Graphics.TOP|Graphics.LEFT);
			}
			for (int q = 2; q<width-2;q+=2)
			{
				h.drawRegion(butimg,1,2,2,2,0,q,height-2, Graphics.TOP|Graphics.LEFT);
			}
			for (int q = 2; q<height-2;q+=2)
			{
				h.drawRegion(butimg,0,1,2,2,0,0,q, Graphics.TOP|Graphics.LEFT);
			}
			for (int q = 2; q<height-2;q+=2)
			{
				h.drawRegion(butimg,2,1,2,2,0,width-2,q, Graphics.TOP|Graphics.LEFT);
			}
			
			// Text is drawn after the frame, 5 px in from the top-left, so text reaching the edges
			// lies over the border.
			fc.drawString(h, text, 5, 5);
		}
		
		else
		{
			// The sunken look takes corners and edges from sheet columns 5 to 10.
			h.setColor(195,199,203);
			h.fillRect(0,0,width,height);
			h.drawRegion(butimg,5,0,2,2,0,0,0, Graphics.TOP|Graphics.LEFT);
			h.drawRegion(butimg,5,4,2,2,0,0,height-2, Graphics.TOP|Graphics.LEFT);
			h.drawRegion(butimg,9,4,2,2,0,width-2,height-2, Graphics.TOP|Graphics.LEFT);
			h.drawRegion(butimg,9,0,2,2,0,width-2,0, Graphics.TOP|Graphics.LEFT);	
			
			for (int q = 2; q<width-2;q+=2)
			{
				h.drawRegion(butimg,7,0,2,2,0,q,0, Graphics.TOP|Graphics.LEFT);
			}
			for (int q = 2; q<width-2;q+=2)
			{
				h.drawRegion(butimg,7,4,2,2,0,q,height-2, Graphics.TOP|Graphics.LEFT);
			}
			for (int q = 2; q<height-2;q+=2)
			{
				h.drawRegion(butimg,5,2,2,2,0,0,q, Graphics.TOP|Graphics.LEFT);
			}
			for (int q = 2; q<height-2;q+=2)
			{
				h.drawRegion(butimg,9,2,2,2,0,width-2,q, Graphics.TOP|Graphics.LEFT);
			}
			
			// Pressed text sits 2 px further in, at 7,7.
			fc.drawString(h, text, 7, 7);		
		}
		
		h = null;
		return button;
	}
}
