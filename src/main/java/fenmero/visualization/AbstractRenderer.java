package fenmero.visualization;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

/**
 * Base class for renderer that may be used in methods in order to display data set.
 */
public abstract class AbstractRenderer 
	extends JPanel {
	
	/** Number of simulatneous reading threads. */
	private int intReading = 0;
	
	/** Number of simulatneous writing threads. */
	private int intWriting = 0;
	
	/** Thread the current writing is associated with. */
	private Thread writingThread;
	
	/** Request indicating that another process/thread wants to read the data set. */
	public synchronized void getReadPermission() throws InterruptedException {
		// The thread holding write permission may also read, so a writer can call read code
		// without waiting on itself.
		while ((intWriting > 0) && (writingThread != Thread.currentThread())) {
			wait();
		}
		
		intReading++;
		// notify wakes a single waiter. Every get call must be paired with its release call, or
		// the counters never return to zero.
		notify();
	}
	
	/** Signals that the reading process is done. */
	public synchronized void releaseReadPermission() {
		intReading--;
		notify();
	}
	
	/** Request indicating that another process/thread wants to write the data set. */
	public synchronized void getWritePermission() throws InterruptedException {
		// Waits until no thread at all holds read or write permission.
		while ((intWriting > 0) || (intReading > 0)) {
			wait();
		}
		
		intWriting++;
		writingThread = Thread.currentThread();
	}
	
	/** Signals that the writing process is done. */
	public synchronized void releaseWritePermission() {
		intWriting--;
		writingThread = null;
		
		notify();
	}
	
	/**
	 * Returns the name of the renderer for message purposes.
	 */
	protected abstract String getRendererName();
	
	/**
	 * Sends a the specified string with the renderers name to the console window.
	 */
	protected void printDebug(String msg){
		System.out.println(getRendererName() + ": " + msg);
	}
	
	/** Alignment constants. */
	protected final int POSITION_TOP = 1;
	/**
	 * The values are distinct bits so one vertical and one horizontal position can be combined.
	 * For example, POSITION_TOP | POSITION_LEFT = 9.
	 */
	protected final int POSITION_MIDDLE = 2;
	protected final int POSITION_BOTTOM = 4;
	protected final int POSITION_LEFT = 8;
	protected final int POSITION_CENTER = 16;
	protected final int POSITION_RIGHT = 32;
	
	protected void drawTextWithin(Graphics gr, String text, int x, int y,
			                      int width, int height, int pos, double rotate){
		// gr must be a Graphics2D.
		Graphics2D g = (Graphics2D)gr;
		
		// store old clip and transformationen
		Shape theClip = gr.getClip();
		AffineTransform theTransform = g.getTransform();
		
		// back transformation
		g.setTransform(theTransform);
		gr.setClip(theClip);
	}
}
