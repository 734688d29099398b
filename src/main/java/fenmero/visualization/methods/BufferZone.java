/*
 * Describes one rectangular tile of a rendering: its position and size, a main image being drawn,
 * a temporary image holding the last finished frame, a ready flag and status text. prepare creates
 * a fresh main image and moves a committed main image into the temporary slot. The drawer fills
 * the new image and calls commit, after which getImage returns it instead of the temporary one.
 * reset drops both images.
 */
package fenmero.visualization.methods;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class BufferZone
    extends SyncSection
{
    /**
     * Position and size in the panel's coordinates; prepare sizes the main image from w and h.
     */
    int x, y, w, h;
    Image imgMain, imgTemp;
    /**
     * Set by commit and cleared by prepare and reset; it decides which image getImage returns.
     */
    boolean bolReady;
    String strStatus = PENDING;
    
    /**
     * Default status text, which BufferManager shows over a zone that has no committed image.
     */
    public static String PENDING = "pending ...";
    
    //*******************************************************
    public BufferZone() {
        this.x = this.y =
        this.w = this.h = 0;
    }
    
    //*******************************************************
    public BufferZone(int w, int h) {
        // x and y keep their default of 0.
        setWidth(w);
        setHeight(h);
    }

    //*******************************************************
    public String getStatusMessage() {
        return strStatus;
    }
    
    //*******************************************************
    public void setStatusMessage(String msg) {
        this.strStatus = msg;
    }

    //*******************************************************
    public Image getBuffer() {
        return imgMain;
    }
    
    //*******************************************************
    public Image getTemp() {
        return imgTemp;
    }
    
    //*******************************************************
    public void setTemp(Image img) {
        imgTemp = img;
    }

    //*******************************************************
    public Image getImage()
    {
        // After prepare on a committed zone, the old frame sits in imgTemp and is returned until
        // commit; a zone that was never committed returns null.
        Image imgRet = null;
        if(bolReady)
            imgRet = imgMain;
        else
            if(imgTemp != null)
                imgRet = imgTemp;
        return imgRet;
    }
    
    //*******************************************************
    public int getX() {
        return x;
    }
    
    //*******************************************************
    public void setX(int val) {
        x = val;
    }

    //*******************************************************
    public int getY()
    {
        return y;
    }
    
    //*******************************************************
    public void setY(int val)
    {
        y = val;
    }

    //*******************************************************
    public int getWidth()
    {
        return w;
    }
    
    //*******************************************************
    public void setWidth(int val)
    {
        w = val;
    }

    //*******************************************************
    public int getHeight()
    {
        return h;
    }
    
    //*******************************************************
    public void setHeight(int val)
    {
        h = val;
    }

    //*******************************************************
    public void reset()
    {
        imgMain = null;
        imgTemp = null;
        bolReady = false;
    }
    
    //*******************************************************
    public boolean isReady() {
        return bolReady;
    }
    
    //*******************************************************
    public void commit()
    {
        // Takes no lock; the caller marks the zone ready after drawing into the image from
        // getBuffer.
        bolReady = true;
    }

    //*******************************************************
    public void prepare()
    {
        try {
            this.getWritePermission();

            // Only a committed image becomes the temporary one, so two prepare calls without a
            // commit keep the older finished frame in imgTemp.
            if(imgMain != null)
                if(bolReady)
                	imgTemp = imgMain;
            // A new image is created on every call at the current size, at least 1x1, since a
            // side <= 0 makes the BufferedImage constructor throw with the lock held.
            imgMain = new BufferedImage(Math.max(w, 1), Math.max(h, 1),
				BufferedImage.TYPE_3BYTE_BGR);
            bolReady = false;
        } catch(InterruptedException ie)
        {
            // Nothing was acquired, so nothing is released; the interrupt is kept for the caller.
            Thread.currentThread().interrupt();
            return;
        }
        
        this.releaseWritePermission();
    }
} // class BufferZone
