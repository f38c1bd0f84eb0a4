/*
 * Renders a text button into an off-screen image that paint later copies in one call. The
 * constructor loads the font and the button.png tile sheet, then calls resize. resize stores the
 * result of buttoncreate in but, where pa set to true gives the pressed look and false the raised
 * one. buttoncreate fills the face grey, centres the caption and frames it with 2x2 tiles cut from
 * the sheet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Button extends Object
{
	public Image butimg,but;
	public BitmapFont fc = new BitmapFont();
	public Button(String text,int width,int height)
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
		// measureString takes a Graphics, so a throwaway 1x1 image supplies one before the button
		// image exists; g is the caption width in pixels.
		Graphics gs = Image.createImage(1,1).getGraphics();
		int g = fc.measureString(gs,text);
		//GetButtonSize
		Image button = Image.createImage(width,height);
		Graphics h = button.getGraphics();
		if (pa == false)
		{
			h.setColor(195,199,203);
			h.fillRect(0,0,width,height);
			// Centres by halves: width 50 and a 30 px caption give x = 25 - 15 = 10; the baseline
			// sits 7 px above mid-height.
			fc.drawString(h, text, (width/2)-(g/2), (height/2)-7);
			// Raised corners come from the sheet area (0,0)-(3,3). The edge loops then tile 2 px
			// strips from 2 up to the far corner.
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
		}
		
		else
		{
			h.setColor(195,199,203);
			h.fillRect(0,0,width,height);
			// The pressed caption sits 2 px right and 2 px lower than the raised one. The pressed
			// corners and edges come from sheet columns 5 to 10.
			fc.drawString(h, text, (width/2)-(g/2)+2, (height/2)-5);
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
					
		}
		
		h = null;
		return button;
	}
}
