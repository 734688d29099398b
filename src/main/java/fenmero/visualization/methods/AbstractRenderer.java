/*
 * Shows a DataSet in a panel, building its graphics on a low-priority background thread and
 * painting them from a BufferManager once they are ready. Data set events arrive through
 * IModelListener. A reset marks the graphics invalid before the change; after it,
 * onDataSourceReset runs and a new thread starts, while other changes go to the abstract handlers.
 * The thread runs prepareGraphicsData and then paintBuffers, and paintComponent shows placeholder
 * text until bolGraphicsData is set. That flag and threadBG are guarded by the panel's own
 * reader/writer lock, which works like SyncSection's and lets the writing thread nest write holds
 * without blocking.
 */
package fenmero.visualization.methods;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import fenmero.visualization.IModelListener;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.data.DataSetChange;

public abstract class AbstractRenderer
	extends JPanel
	implements IModelListener, Runnable,
				ComponentListener
{
	//*************************************
	private		int		intReading			= 0;
	/**
	 * Read hold count, and the nested write count of writingThread, which is the only thread let
	 * through while writes are held.
	 */
	private		int		intWriting			= 0;
	private		Thread	writingThread;
	//*************************************
	private boolean bolGraphicsData;
	/**
	 * The background thread whose results count; a reset or a finished run clears it, so a
	 * replaced thread sees isThisThreadProcessing return false.
	 */
	private Thread threadBG;
	protected DataSet ds;

	/**
	 * Holds the image zones that paintComponent draws; it is locked by its own SyncSection, not by
	 * this panel's lock.
	 */
	protected BufferManager buffers = new BufferManager();

	//***********************************************************************************
	protected AbstractRenderer()
	{
		// The panel listens to its own size changes so that a resize can restart graphics
		// preparation.
		addComponentListener(this);
	}
	
	//***********************************************************************************
	protected void setGraphicsAvailability(boolean ready) {
		bolGraphicsData = ready;
	}
	
	//***********************************************************************************
	public void setDataSet(DataSet ds) {
		// Stops listening to the previous set, if any, before the swap.
		if(this.ds != null)
			this.ds.removeDataListener(this);
		
		try {
			this.writingThread = null;
			this.getWritePermission();
			// The swap and clearing the flag happen under one write hold, so paint shows the
			// placeholder until the new thread finishes.
			this.ds = ds;
			this.bolGraphicsData = false;
		} catch(InterruptedException ine)
		{}
		this.releaseWritePermission();
		// Runs onDataSourceReset and starts the preparing thread; ds must not be null, since the
		// listener is then added on it.
		this.afterDataSourceReset();
		ds.addDataListener(this);
	}

	//***********************************************************************************
	public DataSet getDataSet() {
		return ds;
	}
	
	//***********************************************************************************
	protected void onClassNameChange(DataClass dc)
	{
		repaint();
	}

	//***********************************************************************************
	protected void onClassColorChange(DataClass dc)
	{
		repaint();
	}

	//***********************************************************************************
	protected void onAttributeNameChange(DataAttribute da)
	{
		repaint();
	}

	/* IModelListener interface */
	//***********************************************************************************
	public void afterModelChange(Object model, Object eventArgs)
		{
			// eventArgs must be a DataSetChange, otherwise the cast throws ClassCastException.
			DataSetChange dsc = (DataSetChange)eventArgs;
			// A selection change is checked on its own. Visibility, record and reset changes form one
			// else chain.
			if(dsc.getChangeCode() == DataSetChange.SELECTION_CHANGE)
				onDataSelectionChange();
			
			if(dsc.getChangeCode() == DataSetChange.VISIBILITY_CHANGE)
				onDataVisibilityChange();
			else
				if(dsc.getChangeCode() == DataSetChange.RECORD_CHANGE)
					onRecordSetChange();
				else
					if(dsc.getChangeCode() == DataSetChange.DATA_RESET)
						afterDataSourceReset();
		}

	//***********************************************************************************
	public void beforeModelChange(Object model, Object eventArgs)
		{
			DataSetChange dsc = (DataSetChange)eventArgs;
			// Only a reset needs work beforehand: graphics are marked invalid and the running
			// thread stops counting as current.
			if(dsc.getChangeCode() == DataSetChange.DATA_RESET)
				beforeDataSourceReset();
		}
	
	//***********************************************************************************
	private void beforeDataSourceReset()
	{
		try {
			this.getWritePermission();
			this.bolGraphicsData = false;
			this.threadBG = null;
		} catch(InterruptedException ine)
		{}
		this.releaseWritePermission();
	}
	
	//***********************************************************************************
	private void afterDataSourceReset()
	{
		// The subclass resets its state first, so the thread started next prepares from the new
		// state.
		onDataSourceReset();
		startBackGroundThread();
	}
	
	//***********************************************************************************
	protected void paintComponent(Graphics gr)
	{
		super.paintComponent(gr);
		
		// Buffers are painted under BufferManager's own read hold; only the subclass details take
		// this panel's read hold.
		if(bolGraphicsData) {
			buffers.paintBuffers(gr);
			
			try {
				this.getReadPermission();
				paintOtherDetails(gr);
			} catch(InterruptedException ine) {}
			
			this.releaseReadPermission();
		} else
			drawInsideText(gr,
				"Prepairing graphical data . . .",
				0, 0, this.getWidth(), this.getHeight());
	}

	/* Change event handling methods */
	//***********************************************************************************
	protected abstract void onDataSourceReset();

	//***********************************************************************************
	protected abstract void onRecordSetChange();

	//***********************************************************************************
	protected abstract void onDataSelectionChange();
	
	//***********************************************************************************
	protected abstract void onDataVisibilityChange();

	//***********************************************************************************
	protected abstract void prepareGraphicsData();

	//***********************************************************************************
	protected abstract void paintBuffers();
	
	//***********************************************************************************
	protected abstract void paintOtherDetails(Graphics gr);
	
	//***********************************************************************************
	protected void startBackGroundThread() {
		try {
			this.getWritePermission();
			this.threadBG = new Thread(this);
			// Minimum priority keeps preparation from competing with painting; a caller already
			// holding the write hold, as componentResized does, nests here instead of blocking.
			this.threadBG.setPriority(Thread.MIN_PRIORITY);
			this.threadBG.start();
		} catch(InterruptedException ine) {}
		this.releaseWritePermission();
	}
	
	//***********************************************************************************
	protected boolean isThisThreadProcessing() {
		// Gives false for a thread that a later start replaced or a reset cleared, so code running
		// on that thread can tell its work is stale.
		return this.threadBG == Thread.currentThread();
	}
	
	//***********************************************************************************
	public void run()
	{
		// If the data is already marked ready, preparation is skipped and only paintBuffers and
		// the repaints run.
		if(!bolGraphicsData)
		{
			prepareGraphicsData();
			try {
				this.getWritePermission();
				// A reset since this thread started has replaced it, and its data is for the old
				// data source, so only the current thread marks the data ready.
				if(isThisThreadProcessing())
					this.bolGraphicsData = true;
			} catch(InterruptedException ie)
			{}
			this.releaseWritePermission();
			repaint();
		}
		
		// paintBuffers and its repaint run even if this thread has been replaced in the meantime.
		paintBuffers();
		repaint();
		
		try {
			// threadBG is cleared only if no newer thread has taken its place, so componentResized
			// sees that no preparation is running.
			this.getWritePermission();
			if(isThisThreadProcessing())
				this.threadBG = null;
		} catch(InterruptedException ie)
		{}
		
		this.releaseWritePermission();
	}

	//***********************************************************************************
	protected void drawInsideText(Graphics gr, String text, int x, int y,
									int w, int h)
	{
		// Centres the text by its string bounds, with drawString's y as the baseline: a 200x100
		// box at 0,0 and text 100 wide and 20 high draw at 50,60. The clip is narrowed to the box,
		// then restored.
		Shape shape = gr.getClip();
		gr.setClip(x, y, w, h);
		FontMetrics metrics = gr.getFontMetrics();
		Rectangle2D rect = metrics.getStringBounds(text, gr);
		int height = (int)rect.getHeight();
		int width = (int)rect.getWidth();
		gr.drawString(text, x + (w - width) / 2, y + (h +height) / 2);
		gr.setClip(shape);
	}
	
	//***********************************************************************************
	public void componentHidden(ComponentEvent c)
		{}
	
	//***********************************************************************************
	public void componentMoved(ComponentEvent c)
		{}
	
	//***********************************************************************************
	public void componentShown(ComponentEvent c)
		{}
		
	//***********************************************************************************
	public void componentResized(ComponentEvent c)
	{
		// Restarts when graphics are ready or still being prepared, since the preparing thread may
		// have read the old size. Under one write hold, the thread it replaces cannot mark its
		// graphics ready between the flag being cleared and the new thread starting.
		try {
			this.getWritePermission();
			if(bolGraphicsData || threadBG != null) {
				this.bolGraphicsData = false;
				startBackGroundThread();
			}
		} catch(InterruptedException ine) {}
		this.releaseWritePermission();
	}
	
	/* synchronization mechanism */
    //************************************************************	
    public synchronized void getReadPermission()
                                    throws InterruptedException
    {
        // Readers wait while anyone writes, except the writing thread itself, which may read
        // inside its own write hold.
        while(intWriting > 0) {
			if(writingThread == Thread.currentThread())
				break;
			wait();
		}
        intReading++;
        notify();
    }
    
    //************************************************************	
    public synchronized void releaseReadPermission()
    {
        intReading--;
        notify();
    }
    
    //************************************************************	
    public synchronized void getWritePermission()
                                throws InterruptedException
    {
        // A writer waits until no reads or writes are held, unless it is already the writer, in
        // which case its count nests.
        while(intWriting > 0 || intReading > 0) {
			if(writingThread == Thread.currentThread())
				break;
			wait();
		}
        intWriting++;
        writingThread = Thread.currentThread();
    }
    
    //************************************************************	
    public synchronized void releaseWritePermission()
    {
        // Ownership ends only when the outermost write hold is released; notify wakes one waiting
        // thread, which rechecks its loop condition.
        intWriting--;
        if(intWriting == 0)
           	writingThread = null;
        notify();
    }

    //************************************************************
	protected void printDebug(String msg)
	{
		System.out.println(toString() + ": " + msg);
	}
}
