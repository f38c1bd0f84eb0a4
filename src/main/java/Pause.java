/**
 * Sleeps the calling thread for the given milliseconds and ignores any interrupt.
 */
public final class Pause extends Thread {
	public static void sleep(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException ex) {
		}
	}
}
