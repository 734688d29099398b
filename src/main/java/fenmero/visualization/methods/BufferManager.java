/*
 * Keeps an ordered list of BufferZone tiles and paints them onto a panel. Each tile is drawn from
 * its finished image, from its previous image with status text, or as an outline with status text.
 * Changes to the list and whole-list passes take this manager's write hold, while painting and
 * snapshots take its read hold. Each zone is prepared or reset under its own lock, taken inside
 * the manager's. Because SyncSection write holds nest for one thread, prepareBuffers can hold a
 * zone's write hold while BufferZone.prepare takes it again.
 */
package fenmero.visualization.methods;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class BufferManager
    extends SyncSection
{
    /**
     * Raw Vector whose elements get and the array copies treat as BufferZone.
     */
    Vector vecBuffers = new Vector();
    
    //***********************************************************************
    public void prepareBuffers() {
        try {
            this.getWritePermission();
        
            // The pass runs over an array copied at the current size; an empty list gives an empty
            // pass.
            BufferZone[] buffs = new BufferZone[vecBuffers.size()];
            vecBuffers.copyInto(buffs);

            for(int index = 0, count = buffs.length; index < count; index++) {
                BufferZone buff = buffs[index];
                buff.getWritePermission();
                // prepare takes the zone's write hold again; this nests, because the same thread
                // already holds it.
                buff.prepare();
                buff.releaseWritePermission();
            }
            
        } catch(InterruptedException ine)
        {
        }

        this.releaseWritePermission();
    }
    
    //***********************************************************************
    public void resetBuffers() {
        try {
            this.getWritePermission();
        
            BufferZone[] buffs = new BufferZone[vecBuffers.size()];
            vecBuffers.copyInto(buffs);

            for(int index = 0, count = buffs.length; index < count; index++) {
                BufferZone buff = buffs[index];
                buff.getWritePermission();
                // Clears both images and the ready flag; zone positions and sizes are kept.
                buff.reset();
                buff.releaseWritePermission();
            }
            
        } catch(InterruptedException ine)
        {
        }

        this.releaseWritePermission();
    }

    //***********************************************************************
    public void clearBuffers() {
        try {
            this.getWritePermission();
            vecBuffers.clear();
        } catch(InterruptedException ine)
        {}
        this.releaseWritePermission();
    }

    //***********************************************************************************
    public void addBuffers(int count, int w, int h) {
        try {
            this.getWritePermission();
            
            // Replaces the whole list with count new zones of w by h, all at 0,0, since that
            // constructor leaves x and y unset; a count of zero or less leaves the list empty.
            vecBuffers.clear();
        
            for(int index = 0; index < count; index++) {
                BufferZone buff = new BufferZone(w, h);
                vecBuffers.add(buff);
            }
        
        } catch(InterruptedException ine)
        {}
        this.releaseWritePermission();
    }

    //***********************************************************************************
    public void addBuffer(BufferZone buff) {
        // Takes the manager lock, so a snapshot taken under it never sees the list grow.
        try {
            this.getWritePermission();
            vecBuffers.add(buff);
        } catch(InterruptedException ine)
        {}
        this.releaseWritePermission();
    }

    //***********************************************************************************
    public void addBuffers(BufferZone[] buffs) {
        // A null array throws NullPointerException, before the lock is taken.
        int count = buffs.length;
        try {
            this.getWritePermission();
            for(int i = 0; i < count; i++) {
                vecBuffers.add(buffs[i]);
            }
        } catch(InterruptedException ine)
        {}
        this.releaseWritePermission();
    }

    //***********************************************************************************
    public int count() {
        // Reads the size without a lock; paintBuffers calls it while holding its read hold.
        return vecBuffers.size();
    }

    //***********************************************************************************
    public void removeBuffer(int index) {
        try {
            this.getWritePermission();
            vecBuffers.remove(index);
        } catch(InterruptedException ine)
        {}
        this.releaseWritePermission();
    }
                                                    
    //***********************************************************************************
    public BufferZone getBuffer(int index) {
        // Takes no lock and throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // count()-1.
        return (BufferZone)vecBuffers.get(index);
    }
    
    //***********************************************************************************
    public BufferZone[] getAllBuffers() {
        // Stays null if the read hold is interrupted, so callers can receive null instead of an
        // array.
        BufferZone[] buffs = null;
        try {
            this.getReadPermission();
            buffs = new BufferZone[vecBuffers.size()];
            vecBuffers.copyInto(buffs);
        } catch(InterruptedException ine)
        {}
        this.releaseReadPermission();
        return buffs;
    }

    //***********************************************************************************
    public void paintBuffers(Graphics gr) {
        try {
            this.getReadPermission();
        
            // count and getBuffer are called while the read hold keeps other threads from changing
            // the list.
            int count = count();
            for(int i = 0; i < count; i++) {
                BufferZone buffer = getBuffer(i);
                Image img = buffer.getImage();

                // With no image yet, the zone is outlined and its status text is shown.
                if(img == null) {
                    gr.drawRect(buffer.getX(), buffer.getY(),
                        buffer.getWidth(), buffer.getHeight());
                    drawInsideText(gr, buffer.getStatusMessage(),
                        buffer.getX(), buffer.getY(),
                        buffer.getWidth(), buffer.getHeight());
                } else {
                    // Before commit, the previous frame is stretched to the zone with the status
                    // over it; a committed image is drawn at its own size at the zone's origin.
                    if(!buffer.isReady()) {
                    	gr.drawImage(img,
                        	buffer.getX(), buffer.getY(),
                        	buffer.getWidth(), buffer.getHeight(), null);
                    	drawInsideText(gr, buffer.getStatusMessage(),
                            buffer.getX(), buffer.getY(),
                            buffer.getWidth(), buffer.getHeight());
                    }
                    else
                    	gr.drawImage(img,
                        	buffer.getX(), buffer.getY(), null);
                    
                }
            }
        
        } catch(InterruptedException ine)
        {
        }

        this.releaseReadPermission();
    }

	//************************************************************
	private void drawInsideText(Graphics gr, String text, int x, int y,
				int w, int h)
	{
		// Same centring as the renderer's drawInsideText, with the caller's clip restored
		// afterwards.
		Shape shape = gr.getClip();
		gr.setClip(x, y, w, h);
		
		FontMetrics metrics = gr.getFontMetrics();
		Rectangle2D rect = metrics.getStringBounds(text, gr);
		
		int height = (int)rect.getHeight();
		int width = (int)rect.getWidth();
		gr.drawString(text, x+(w-width)/2, y+(h+height)/2);
		gr.setClip(shape);
	}
} // class BufferManager
