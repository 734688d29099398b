/*
 * Provides a reader/writer lock on the object's monitor: any number of readers, or one writing
 * thread that may nest write holds and take read holds inside them. Subclasses call get and
 * release in pairs around guarded work.
 */
package fenmero.visualization.methods;

public class SyncSection {
	//*************************************
	private		int		intReading			= 0;
	private		int		intWriting			= 0;
	private		Thread	writingThread;
	//*************************************
    public synchronized void getReadPermission()
                                    throws InterruptedException
    {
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
        // The current writer passes straight through and its count rises, so nested holds need as
        // many releases.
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
        // Ownership is dropped only at the outermost release; notify then wakes one waiter to
        // recheck its condition.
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
