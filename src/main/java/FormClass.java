/*
 * Builds a window-like form as one cached image: a framed body, two buttons, and a gradient title
 * bar with icon and caption. Minimize, maximize and close sprites are drawn over it. The
 * constructor loads images, font and the button geometry arrays. resize_form must run before
 * paint, since only it creates formi and repositions the sprites. mouse_down and mouse_up hit-test
 * the button rectangles and rebuild a button's pressed or raised image. That change reaches the
 * screen only when resize_form paints the buttons into formi again. paint can also draw the text
 * of the Main.script resource over the form.
 */
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class FormClass extends Object
{
	public BitmapFont fc = new BitmapFont();
	public Image formimg,formi,mini,maxi,cloi,formico,cur2;
	public Sprite min,max,clo;
	/**
	 * polh is the title bar height, 17 px; polx and poly offset the sprites when resize_form
	 * places them.
	 */
	public int polw,polh,formw,formh,polx,poly;
	public Graphics h;
	public String form_caption;
	public Button but[];
	public int bx[],by[],bw[],bh[];
	public boolean md[];
	public String butcaption[];
	/**
	 * Becomes true once the icon is scaled, so later resize_form calls keep the 10x10 copy.
	 */
	boolean iconinit = false;
	boolean showText;

	public FormClass(String iconPath, String name,int width,int height, boolean showText)
	{
		this.showText = showText;
		formh = height;
		polw = width;
		formw = polw;
		polh = 17;
		form_caption = name;
				
		// The icon is loaded last, so a missing one leaves the frame images loaded and the form
		// without an icon.
		try
		{
			formimg = Image.createImage("/button.png");
			mini = Image.createImage("/min.png");
			maxi = Image.createImage("/max.png");
			cloi = Image.createImage("/clo.png");
			cur2 = Image.createImage("/cur2.png");
			formico = Image.createImage(iconPath);
		}catch (Exception e){e.printStackTrace();}

		
		// Each image is a strip of 15x13 frames, and frame 0 is selected below.
		min = new Sprite(mini,15,13);
		max = new Sprite(maxi,15,13);
		clo = new Sprite(cloi,15,13);
		mini = null;maxi = null;cloi = null;
		min.setVisible(true);
		max.setVisible(true);
		clo.setVisible(true);
		min.setFrame(0);
		max.setFrame(0);
		clo.setFrame(0);
		// Initial places are 18, 36 and 52 px left of the right edge. resize_form moves them to
		// 16, 34 and 50 px left of width plus polx.
		clo.setPosition(polw-18,2);
		max.setPosition(polw-36,2);
		min.setPosition(polw-52,2);
		fc.load("ArialNarrow8");
		fc.setColor(255,0,0,0);
	
		// There are ten slots, and only slots 0 and 1 are filled. The rest keep zero width, so x >
		// bx and x < bx + bw can never both hold for them.
		md = new boolean[10];
		bx = new int[10];
		by = new int[10];
		bw = new int[10];
		bh = new int[10];
		butcaption = new String[10];
		
		md[0] = false;
		bx[0] = 12;
		by[0] = 29;
		bw[0] = 50;
		bh[0] = 30;
		butcaption[0] = "Кнопка";
		
		md[1] = false;
		bx[1] = 12;
		by[1] = 60;
		bw[1] = 50;
		bh[1] = 30;
		butcaption[1] = "Кнопка2";

		but = new Button[10];
		but[0] = new Button(butcaption[0],bw[0],bh[0]);
		but[1] = new Button(butcaption[1],bw[1],bh[1]);
	}
	public void gradient(Graphics h,int colorStart_r,int colorStart_g,int colorStart_b,int colorEnd_r,int colorEnd_g,int colorEnd_b,int x,int y,int width,int height)
	{
			// Colour step per column. The loop runs i from 0 to width inclusive, so the last
			// column gets the end colour. Example: red from 0 to 16 over width 100 steps 0.16 per
			// column and reaches 8 at i = 50.
			float colorDiff_r = (float)(colorEnd_r - colorStart_r) / width;
	        float colorDiff_g = (float)(colorEnd_g - colorStart_g) / width;
	        float colorDiff_b = (float)(colorEnd_b - colorStart_b) / width;

	        for(int i = 0; i < width+1; i++)
	        {
	                h.setColor((int)(colorStart_r +(colorDiff_r * i)),
	                                (int)(colorStart_g +(colorDiff_g * i)),
	                                (int)(colorStart_b +(colorDiff_b * i)));
	                // drawLine includes both endpoints, so each column is height+1 pixels tall.
	                h.drawLine(x+i,y,x+i,y+height);
	        }
	}
	
	public void paint(Graphics h, int x, int y)
	{
	this.h = h;
	this.h.drawImage(formi,x,y,Graphics.TOP|Graphics.LEFT);
	min.paint(this.h);
	max.paint(this.h);
	clo.paint(this.h);

	if(showText) {
	fc.setColor(255,0,0,0);
	// The resource is read again on every paint while showText is set; if it can't be read, an
	// empty string is drawn.
	String s = getText("/Main.script");
	fc.drawString(this.h, s, 20, 50);
	}

	}
	
	public static Image resize_image(Image imagem, int width, int height)
	{
      int w = imagem.getWidth();
     	int h = imagem.getHeight();
     	int[] rgbs = new int[w*h];
     	boolean processAlpha = true;
     	// Reads every pixel as ARGB, so processAlpha can keep transparency in the scaled copy.
     	imagem.getRGB(rgbs, 0, w, 0, 0, w, h);
     	rgbs = reescalaArray(rgbs, w, h, width, height);
     	return Image.createRGBImage(rgbs, width, height, processAlpha);
	}

	//Nearest-neighbour scaling of an ARGB pixel array
	private static int[] reescalaArray (int[] ini, int x, int y, int x2, int y2) {
	     int[] out = new int[x2*y2];
	     for (int yy = 0; yy < y2; yy++) {
         // Integer division maps each target pixel back to a source pixel. Scaling 20 px down to
         // 10 gives dx = xx*20/10, so target 3 reads source 6.
         int dy = yy * y / y2;
         for (int xx = 0; xx < x2; xx++) {
         int dx = xx * x / x2;
         out[(x2 * yy) + xx] = ini[(x * dy) + dx];
              }
          }
		return out;
   	}

public void resize_form(boolean a,int width,int height)
{
formw = width;

if (iconinit == false & formico != null)
	{
	// The icon is shrunk to 10x10 and drawn at 6,6 inside the title bar.
	formico = resize_image(formico,10,10);
	iconinit = true;
	}

// Adds 2 px of frame on each side of the body and title bar: width 200 and height 100 give 204 x
// 121.
formi = Image.createImage(formw+4,polh+height+4);
h = formi.getGraphics();

h.setColor(236,236,236);	
h.fillRect(0,0,width+4,polh+height+4);	
h.drawRegion(formimg,0,0,2,2,0,0,0, Graphics.TOP|Graphics.LEFT);
h.drawRegion(formimg,2,0,2,2,0,width+2,0, Graphics.TOP|Graphics.LEFT);
h.drawRegion(formimg,0,2,2,2,0,0,polh+height+2, Graphics.TOP|Graphics.LEFT);
h.drawRegion(formimg,2,2,2,2,0,width+2,polh+height+2, Graphics.TOP|Graphics.LEFT);

// Edges are tiled 1 px at a time, using the middle column or row of each 2x2 corner tile, to fill
// between the corners.
for (int q = 1; q<width+2;q++)
{
	h.drawRegion(formimg,1,0,1,2,0,q,0, Graphics.TOP|Graphics.LEFT);
}
for (int q = 1; q<width+2;q++)
{
	h.drawRegion(formimg,1,2,1,2,0,q,polh+height+2, Graphics.TOP|Graphics.LEFT);
}
for (int q = 1; q<polh+height+2;q++)
{
	h.drawRegion(formimg,0,1,2,1,0,0,q, Graphics.TOP|Graphics.LEFT);
}
for (int q = 1; q<polh+height+2;q++)
{
	h.drawRegion(formimg,2,1,2,1,0,width+2,q, Graphics.TOP|Graphics.LEFT);
}

// bx and by are form-image coordinates: by[0] = 29 lies below the title bar, which spans rows 2 to
// 19.
but[0].paint(h,bx[0],by[0]);
but[1].paint(h,bx[1],by[1]);


if (a == true)
{
	// The active title bar blends dark blue to light blue; the inactive one blends two greys.
	gradient(h,0,0,128,16,132,208,2,2,formw,polh);
}
else
{
	gradient(h,128,128,128,181,181,181,2,2,formw,polh);
}

if (formico != null)
	h.drawImage(formico,6,6,Graphics.TOP|Graphics.LEFT);
// The caption is drawn in white, then fc is reset to black for the text that paint draws.
fc.setColor(255,255,255,255);

fc.drawString(h, form_caption, 19, 3);
fc.setColor(255,0,0,0);

clo.setPosition(width+polx-16,poly+4);
max.setPosition(width+polx-34,poly+4);
min.setPosition(width+polx-50,poly+4);
}
public void mouse_down(int x,int y)
{
// Shifts screen coordinates into form-image coordinates before the hit test, as mouse_up does.
y += 17;
// The inequalities are strict, so the button's outermost pixels miss. Every button hit gets md set
// and its image rebuilt.
for (int q = 0; q<=9; q++)
{
boolean b1i = (x>bx[q]);
boolean b1j = (y>by[q]);
boolean b2i = (x<bx[q]+bw[q]);
boolean b2j = (y<by[q]+bh[q]);
if (b1i&b1j&b2i&b2j)
{
	md[q] = true;
	but[q].resize(butcaption[q],bw[q],bh[q],md[q]);
}
}
}
public void mouse_up(int x,int y)
{
y += 17;

for (int q = 0; q<=9; q++)
{
boolean b1i = (x>bx[q]);
boolean b1j = (y>by[q]);
boolean b2i = (x<bx[q]+bw[q]);
boolean b2j = (y<by[q]+bh[q]);
if (b1i&b1j&b2i&b2j)
{
	// A release raises a button only if the pointer is still inside it; releasing outside leaves
	// md true.
	md[q] = false;
	but[q].resize(butcaption[q],bw[q],bh[q],md[q]);
}
}
}

	public String getText(String path)
	{
		try
		{
		// Decodes the resource as UTF-8 one char at a time. Any exception, including a missing
		// resource, returns an empty string.
		InputStreamReader isr= new InputStreamReader(getClass().getResourceAsStream(path),"Utf-8");
		StringBuffer buf=new StringBuffer();
		for(int ch = isr.read();ch != -1;ch = isr.read())
		{
		buf.append((char)ch);
		}
		isr.close();
		return buf.toString();
		}
		catch(Exception e)
		{
		return "";
		}
	}









}
