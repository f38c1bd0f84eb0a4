/**
 * sle sleeps the calling thread for the given milliseconds, ignoring interruption.
 */
public class logothread extends java.lang.Thread
{
	public void sle(int a)
	{

			try
			{
			Thread.sleep(a);
			}catch (InterruptedException e) {}
			 

	}
	

}
