import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A blank screen: its paint draws nothing.
 */
public class logo_end extends Canvas
{
	public logo_end(boolean issplash)
	{

	}
	public void paint(Graphics h)
	{

	}
}
