package fenmero.visualization.methods.parallelcoor;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import fenmero.visualization.AbstractRenderer;
import fenmero.visualization.IModelListener;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.data.DataSetChange;

/**
 * Draws each record as a polyline across one vertical axis per attribute, plus a final class axis.
 * Each gap between neighbouring axes is rendered off-screen into its own image by a background
 * thread and later stretched into place on paint.
 */
public class GraphicRenderer extends AbstractRenderer
	implements IModelListener, Runnable {
    public static final long serialVersionUID = 2005112600L;
    //Override the inherited SERIALVERSIONUID
    // Threads
    private Thread currentThread = null;

    // Data
    private boolean bolDataReady = false;
    private float[][] recValues; //Normalized attribute values of all records
    private DataClass[] recClasses; //An array of the class of records
    private DataClass[] classes;
    private DataAttribute[] attrs;
    private DataAttribute grSelectedAttribute;
	float grMinSelected, grMaxSelected;
	float[] fltMaxVals, fltMinVals, fltMinSelect, fltMaxSelect;
	boolean bolSelected = true;
    boolean bolSelectionUpdated = true;
    private int[] grAxisPos; // Position of attribute names and values (including class values)
    private int[] grClassPos; // position of class names and values
    private int grAxisMaxY;
    private int grAxisMinY;
    private int grFontHeight;
    private int grClassNameWidth = 100;
    private int grMargin = 10;
    private int grValueMargin = 10;
    private int grSpacing = 5;

    // Repainting
    private BufferedImage[] grBufferedFrames;
    private boolean[] grBufferedReady;

    // Colors
    private Color grColorSelection = new Color(0, 0, 0,170);
    private Color grColorSelected = new Color(136, 136, 136);
    private Color grColorAttrLabel = new Color(0, 0, 0);
    private Color grColorAttrAxis = new Color(102, 102, 102,136);
    private Color grColorClassAxis = new Color(170, 170, 170);
    
    
    DataSet ds;

    protected String getRendererName() {
        return "Parallel Coordinates";
    }

    public GraphicRenderer() {
        //Nothing to do
    }

    /**
     * The listener leaves the old data set before the swap. The swap and reload run under write
     * permission so a paint never sees half-updated fields.
     */
    public void setDataSet(DataSet ds) {
        if (this.ds != null)
        	this.ds.removeDataListener(this);
        try{
        	this.getWritePermission();
        	this.ds = ds;
        	afterDataSourceReset();
        	this.releaseWritePermission();
        }catch (InterruptedException e){}
    	ds.addDataListener(this);
    }

    /**
     * Re-paint the screen depending on the modify code of the eventargs
     * @param model    The model that has been modified
     * @param eventArgs  DataSetChange that fired the event
     */
    public void afterModelChange(Object model, Object eventArgs) {
    	DataSetChange dsc = (DataSetChange)eventArgs;
        if (dsc.getChangeCode() == DataSetChange.SELECTION_CHANGE)
            onDataSelectionChange();
        if (dsc.getChangeCode() == DataSetChange.VISIBILITY_CHANGE)
            onDataVisibilityChange();
        else if (dsc.getChangeCode() == DataSetChange.RECORD_CHANGE)
            onRecordSetChange();
        else if (dsc.getChangeCode() == DataSetChange.DATA_RESET)
            afterDataSourceReset();
    }

    /**
     * Prepare to change the movel and re-paint the screen
     * @param model    The model that has been modified
     * @param eventArgs  DataSetChange that fired the event
     */
    public void beforeModelChange(Object model, Object eventArgs) {
    	DataSetChange dsc = (DataSetChange)eventArgs;
        if (dsc.getChangeCode() == DataSetChange.DATA_RESET)
            beforeDataSourceReset();
    }

    public int getColumnIndexAtX(int Xval, int delta) {
    	int colIndex = 0;
    	int x1 = Xval - delta;
    	int x2 = Xval + delta;
    	// Returns the first axis, the class axis included, lying within delta pixels of Xval on
    	// either side, or -1 if none does. E.g. axes at 60 and 270 with Xval 265 and delta 5 give
    	// 1.
    	while (colIndex < grAxisPos.length && (x1 > grAxisPos[colIndex]|| grAxisPos[colIndex] > x2))
    	    colIndex++;
    	if (colIndex == grAxisPos.length)
    	    return -1;
    	else
    	    return colIndex;
    }

    private void beforeDataSourceReset() {
        try{
        	this.getWritePermission();
            // The frames are dropped so the next layout pass reallocates them.
            bolDataReady = false;
        	grBufferedFrames = null;
        }catch (InterruptedException e){}
        this.releaseWritePermission();
        repaint();
    }

    private void afterDataSourceReset() {
        this.classes = ds.getAllClasses();
        this.attrs = ds.getAllAttributes();
        repaintBuffer();
    }
    /**
     * Set the current visible attributes to display visualization
     * @param das the attributes to show
     */
    public void setVisibleAttributes(DataAttribute[] das){
        try{
        	this.getWritePermission();
        	bolDataReady = false;
        	grBufferedFrames = null;
        	this.attrs = das;
        }catch (InterruptedException e){}
    	this.releaseWritePermission();
    	repaintBuffer();
    }
    /**
     * Return the list of attribute containing in the visualization
     * @return the visible attributes
     */
    
    public DataAttribute[] getVisibleAttributes(){
    	return attrs;
    }

    // Repaint
    private void onDataSelectionChange() {
        try{
        	this.getWritePermission();
	        bolSelected = false;
	        // Before the first layout, or right after a reset, there are no frames to mark.
	        for (int index = 0; grBufferedFrames != null && index < grBufferedFrames.length; index++)
	            grBufferedReady[index] = false;
        }catch (InterruptedException e){}
    	this.releaseWritePermission();
    	repaintBuffer();
    }

    private void onDataVisibilityChange() {
        try{
        	this.getWritePermission();
	        bolSelected = false;
	        // Before the first layout, or right after a reset, there are no frames to mark.
	        for (int index = 0; grBufferedFrames != null && index < grBufferedFrames.length; index++)
	            grBufferedReady[index] = false;
	    }catch (InterruptedException e){}
    	this.releaseWritePermission();
        repaintBuffer();
    }

    private void onRecordSetChange() {
        beforeDataSourceReset();
        repaintBuffer();
    }

    public void repaintBuffer() {
        // Each call starts a fresh worker and makes it the current one. Older workers see they are
        // no longer currentThread and return early from their loops, so only the latest request
        // runs to the end.
        currentThread = new Thread(this);
        currentThread.setPriority(Thread.MIN_PRIORITY);
        currentThread.start();
        repaint();
    }

    // Threaded methods and utilities
    public synchronized void run() {
        try{
        	if (!bolDataReady) {
	            this.getWritePermission();
	            prepareRecordData();
	            this.releaseWritePermission();
	            prepareGraphicData();
	        }
	        this.getWritePermission();
	        paintBufferedFrames();
	        this.releaseWritePermission();
        }catch(InterruptedException e) { }
    }

    private void prepareRecordData() {
        // Compute class positions
        int classCount = classes.length;
        // Class positions are spaced evenly inside (0, 1), e.g. 3 classes give 0.25, 0.5, 0.75.
        float fltClassDistance = 1F/(classCount + 1);
        Hashtable hstClassPos = new Hashtable();
        for (int index = 0; index < classCount; index++) {
            hstClassPos.put(classes[index], new Float((index+1) * fltClassDistance));
        }

        // Get max and min values
        int intAttrCount = attrs.length;
        fltMaxVals = new float[intAttrCount];
        fltMinVals = new float[intAttrCount];
        fltMinSelect = new float[intAttrCount];
        fltMaxSelect = new float[intAttrCount];
        for (int index = 0; index < intAttrCount; index++){
        	fltMaxVals[index] = attrs[index].getFloatValue(attrs[index].getMaxValue());
            fltMinVals[index] = attrs[index].getFloatValue(attrs[index].getMinValue());
            fltMinSelect[index] = fltMaxSelect[index] = 0;            
        }
        // Computing values
        DataRecord[] recs = ds.getAllRecords();
        recValues = new float[recs.length][];
        recClasses = new DataClass[recValues.length];
        
        int recCount = recs.length;
        
        // Each record row has one extra slot after the attributes that holds its class position.
        // The last frame, between the last attribute axis and the class axis, reads that slot.
        int classPosIndex = intAttrCount; // The position of the value store the class position
        
        for (int recIndex = 0; recIndex < recCount; recIndex++) {
            if (Thread.currentThread() != currentThread ) {
    			return;
    		}
            DataRecord rec = recs[recIndex];
            float[] fltRecData = new float[intAttrCount+1];
            for (int attrIndex = 0; attrIndex < intAttrCount; attrIndex++) {
            	fltRecData[attrIndex] = attrs[attrIndex].getFloatValue(rec.getAttributeValue(attrs[attrIndex]));
            }
            recValues[recIndex] = fltRecData;
            recClasses[recIndex] = rec.getDataClass();
            // Every record's class must be in ds.getAllClasses(), or the lookup gives null and
            // unboxing throws.
            Float fltPosition = (Float)hstClassPos.get(recClasses[recIndex]);
            recValues[recIndex][classPosIndex] = fltPosition.floatValue();
        }
        // Scale the recValues to [0, 1]
        bolSelected = true;
        for (int attrIndex = 0; attrIndex < intAttrCount; attrIndex++) {
            if (Thread.currentThread() != currentThread ) {
                return;
            }
            // Values map to (v - min) / range, e.g. min 10, max 30, v 15 gives 0.25. A constant
            // attribute uses range 1, so all its values become 0 instead of dividing by zero. The
            // class slot is not rescaled; it already lies in (0, 1).
            float range = fltMaxVals[attrIndex]-fltMinVals[attrIndex];
            // If the range is 0, there is no need to scale
            if (range == 0) {
            	range = 1;
            }
            for (int recIndex = 0; recIndex < recCount; recIndex++)
                recValues[recIndex][attrIndex] = (recValues[recIndex][attrIndex]-fltMinVals[attrIndex])/range;
                
        }
        bolSelectionUpdated = true;
        bolDataReady = true;
    }

    /**
     * This checks if a BufferedFrame is suitalbe fot paiting of that needs a new one
    */

    private void prepareBufferedData() {
    	if (!bolDataReady)
    	    return;
    	// Images are reallocated only when the attribute count changes. A new array starts with
    	// every frame marked not ready.
    	if (grBufferedFrames == null || grBufferedFrames.length != attrs.length) {
    	    grBufferedFrames = new BufferedImage[attrs.length];
    	    grBufferedReady = new boolean[grBufferedFrames.length];
        }
        int height = grAxisMaxY - grAxisMinY - (2 * grValueMargin);
        if (height < 10)
            height = 10;
        for (int index = 0; index < grBufferedFrames.length; index++) {
            int width = grAxisPos[index+1] - grAxisPos[index] + 1;
            if (width < 10)
                width = 10;
            boolean bolCreateNew = grBufferedFrames[index] == null;
            if (!bolCreateNew) {
                float currentWidth = grBufferedFrames[index].getWidth();
                float currentHeight = grBufferedFrames[index].getHeight();
                // An existing image is reused while its aspect ratio stays within 0.7 to 1.3 of
                // the target and each side is within half to double. Otherwise it is recreated and
                // marked not ready. For example, a 100x200 image for a 120x200 gap gives ratios
                // 0.83, 0.83 and 1, so it is kept and stretched on paint.
                float ratio = (currentWidth/currentHeight) * height/width;
                float ratioW = currentWidth/width;
                float ratioH = currentHeight/height;
                bolCreateNew =
                    0.7f > ratio || ratio > 1.3f ||
                    ratioW < 0.5f || ratioW > 2f ||
                    ratioH < 0.5f || ratioH > 2f;
            }
            if (bolCreateNew) {
                grBufferedFrames[index] = new BufferedImage(
                    width, height, BufferedImage.TYPE_3BYTE_BGR);
                grBufferedReady[index] = false;
            }
        }
    }

    public void prepareGraphicData() {
        //Get the layot information
        if (!bolDataReady)
    	    return;
    	try{
        	this.getWritePermission();
        	// A fixed label height is used rather than a measured one.
        	grFontHeight = 20;
	        grAxisMinY = grMargin + grFontHeight + grSpacing;
	        grAxisMaxY = getHeight() - grMargin - grValueMargin;

	        grAxisPos = new int[attrs.length + 1];

	        int initValue = grMargin + (grClassNameWidth / 2);
	        // The first axis sits half a class-name width in from the margin. The rest are spaced
	        // evenly, leaving one and a half class-name widths plus both margins. The extra last
	        // entry is the class axis. E.g. width 800 with 3 attributes: start 60, step 630/3 =
	        // 210, axes at 60, 270, 480, 690.
	        int increase = getWidth() - (2 * grMargin) - ((grClassNameWidth * 3)/2);
	        increase = increase / attrs.length;
	        for (int index = 0; index < grAxisPos.length; index++) {
	          grAxisPos[index] = initValue + (index * increase);
	        }

	        // Class label positions depend on the axis extents, so they are dropped here and
	        // recomputed on the next paint.
	        grClassPos = null; // Do not compute them. Only compute them when they are needed.
	        prepareBufferedData();
	    }catch(InterruptedException e){}
        this.releaseWritePermission();
        repaint();
    }

    // Painting components
    protected void paintComponent(Graphics g) {
        long lngStartTime = System.currentTimeMillis();
        super.paintComponent(g);
        // Painting goes to a copy, which is disposed below, so the toolkit's own Graphics stays
        // usable for the border and children.
        g = g.create();
        try{
        	this.getReadPermission();
	        // Painting holds read permission so layout and data fields cannot change mid-paint. The
	        // frames exist only once the layout step that follows the record data has run.
	        if (!bolDataReady || grBufferedFrames == null) {
	        	String strNotReady = "Data is not ready";
	        	FontMetrics metrics = g.getFontMetrics();
	            Rectangle2D rect = metrics.getStringBounds(strNotReady,g);
	            g.drawString(strNotReady, (int)(getWidth()-rect.getWidth())/2, (int)(getHeight()-rect.getHeight())/2);
	        } else{
	            paintAttributeNames(g);
	            paintClassNames(g);
	            paintRecords(g);
	            paintSelection(g);
	            paintVerticleAxises(g);
	        }
	        g.dispose();
	    }catch(InterruptedException e){}
    	this.releaseReadPermission();
    	long lngElapsed = System.currentTimeMillis() - lngStartTime;
    	System.out.println("ParalelCoorditates: paintComponent "+ String.valueOf(lngElapsed) + "ms");
    }

    //Paint components of the screen
    
    private void paintVerticleAxises(Graphics gr) {
    	int y1 = grAxisMinY;
        int y2 = grAxisMaxY;
        int delimWidth = 3;
        gr.setColor(grColorAttrAxis);
        //Paint the axes
        for (int index = 0; index < grAxisPos.length-1; index++) {
        	int horPos = grAxisPos[index];
            gr.drawLine(horPos, y1, horPos, y2);
            /*Draw three seperator lines. One in the middle, one
            in "grValueMargin" up, and one at "grValueMargin" down*/
            gr.drawLine(horPos-delimWidth, y1+grValueMargin, horPos+delimWidth, y1+grValueMargin);
            gr.drawLine(horPos-delimWidth, y2-grValueMargin, horPos+delimWidth, y2-grValueMargin);
            gr.drawLine(horPos-delimWidth, (y2+y1)/2, horPos+delimWidth, (y2+y1)/2);
            // Draw the selected interval if required
            if (attrs[index] == grSelectedAttribute) {
                int range = grAxisMaxY - grAxisMinY - (2*grValueMargin);
    	        // Draws the selected interval as a four-pixel band around the axis, with 1 at the
    	        // top of the value range.
    	        int yMin = (int)((1-grMinSelected)*range)+grAxisMinY+grValueMargin;
    	        int yMax = (int)((1-grMaxSelected)*range)+grAxisMinY+grValueMargin;
    	        Color old = gr.getColor();
    	        gr.setColor(grColorSelection);
    	        gr.drawLine(horPos-2, yMin, horPos-2, yMax);
    	        gr.drawLine(horPos-1, yMin, horPos-1, yMax);
    	        gr.drawLine(horPos+1, yMin, horPos+1, yMax);
    	        gr.drawLine(horPos+2, yMin, horPos+2, yMax);
    	        gr.setColor(old);
    	    }
        }
    	//Draw the class axis
    	gr.setColor(grColorClassAxis);
    	int horPos = grAxisPos[grAxisPos.length-1];
    	gr.drawLine(horPos, y1, horPos, y2);
    }

    private void paintAttributeNames(Graphics gr) {
    	FontMetrics fontMetrics = gr.getFontMetrics();
    	int y = grMargin + grFontHeight;
        gr.setColor(grColorAttrLabel);
        //Paint attributes' names
        for (int index = 0; index < grAxisPos.length - 1; index++) {
            DataAttribute da = attrs[index];
            String strLabel = da.getName();
            //Draw the string centered above its axis
            //To center the string, we need to measure its width
            int x1 = grClassNameWidth;
            int x2 = (int)fontMetrics.getStringBounds(strLabel, 0, strLabel.length(), gr).getWidth();
            // The label shift is half its width, but never more than half of grClassNameWidth, so
            // long labels are not pushed far left.
            int x = grAxisPos[index] - Math.min(x1, x2)/2;
            gr.drawString(strLabel, x, y);
    	}
    }

    private void paintClassNames(Graphics gr) {
        // Need to compute class position if that has not been done
        if (grClassPos == null)
            computeClassPosition();
        // The x position to draw id the same as the position of last verticle line
        int x = grAxisPos[grAxisPos.length-1] + grSpacing;
        // We need to recenter the y position of the text so pass in the half
        int fontHeight = (int)gr.getFontMetrics().getMaxCharBounds(gr).getHeight()/2;
    	int classCount = classes.length;
    	for (int index = 0; index<classCount; index++) {
    	    DataClass theClass = classes[index];
    		gr.setColor(theClass.getColor());
    		gr.drawString(theClass.getName(), x, grClassPos[index]+fontHeight);
    	}
    }

    private void paintRecords(Graphics gr) {
    	int yMin = grAxisMinY + grValueMargin;
    	int yMax = grAxisMaxY - grValueMargin;
    	int grAxisLength = yMax - yMin + 1;
    	int axeCount = grAxisPos.length;
    	gr.setColor(grColorAttrAxis);
    	// If the buffered frame is not present, calculate its position to draw a
    	// string message
    	FontMetrics metrics = gr.getFontMetrics();
        String strPending = "Pending ... ";
        Rectangle2D rect = metrics.getStringBounds(strPending, gr);
        int strWidth = (int)rect.getWidth();
        int strY = yMin + (grAxisLength + (int)rect.getHeight())/2;
    	int x1 = grAxisPos[0];
        for (int attIndex = 1; attIndex<axeCount; attIndex++) {
            int x2 = grAxisPos[attIndex];
            // Frame i spans axes i and i+1. A frame that is not ready shows a placeholder centred
            // in its gap.
            if (grBufferedReady[attIndex-1]) {
                BufferedImage img = grBufferedFrames[attIndex-1];
                gr.drawImage(img, x1, yMin, x2-x1+1, grAxisLength, null);
            } else
                gr.drawString(strPending, (x1+x2-strWidth)/2, strY);
            x1 = x2;
        }
    }

    private void paintSelection(Graphics gr) {
    	int yMin = grAxisMinY + grValueMargin;
    	int yMax = grAxisMaxY - grValueMargin;
        int axisLength = yMax - yMin;
    	int intAttrCount = attrs.length;
    	// The polygon runs left to right along the max-selection heights, then back right to left
    	// along the min-selection heights, which closes a band. With 3 attributes, axis 0 is both
    	// point 0 and point 5.
    	int intLastPoint = intAttrCount*2 - 1;
    	int[] theX = new int[intLastPoint + 1];
        int[] theY = new int[intLastPoint + 1];
        for (int index = 0; index < intAttrCount; index++) {
        	int i = grAxisPos[index];
            theX[intLastPoint - index] = theX[index] = i;
            theY[index] = yMax - (int)(fltMaxSelect[index] * axisLength);
            theY[intLastPoint - index] = yMax - (int)(fltMinSelect[index] * axisLength);
        }
        gr.setColor(grColorSelection);
        gr.fillPolygon(theX, theY, intLastPoint + 1);
    }

    private void paintBufferedFrames() {
    	// Now paint the buffered frames if needed
        if (grBufferedFrames !=  null) {
            int frameCount = grBufferedFrames.length;
            for (int frameIndex = 0; frameIndex < frameCount; frameIndex++)
                if (!grBufferedReady[frameIndex])
                    paintBufferedFrame(frameIndex);
        }
        repaint();
    }

    private void paintBufferedFrame(int frameIndex) {
        BufferedImage img = grBufferedFrames[frameIndex];

        // Obtain graphics of the image to paint to
        int intRecCount  = recValues.length;
        int theWidth = img.getWidth() - 1;
        int theHeight = img.getHeight() - 1;
        int att1 = frameIndex;
        int att2 = att1 + 1;

        Graphics gr = img.getGraphics();
        gr.setColor(getBackground());
        gr.fillRect(0, 0, theWidth + 1, theHeight + 1);
        DataRecord[] recs = ds.getAllRecords();
        for (int recIndex = 0; recIndex < intRecCount; recIndex++) {
        	// A newer worker has started, so this frame is left not ready and will be redrawn by
        	// that worker.
        	if (currentThread != Thread.currentThread()) {
        	    System.out.println("No need for more execution.");
        	    gr.dispose();
        		return;
        	}
            DataRecord rec = recs[recIndex];
            // Hidden records are skipped, and selected ones use the selection grey instead of
            // their class colour.
            if (!rec.getVisible())
        		continue;
        	float[] theRec = recValues[recIndex];
            // 1 maps to the top row. Because theHeight is the size minus one, 1.0 lands on row 0
            // and 0.0 on the last row.
            int y1 = (int)((1-theRec[att1])*theHeight);
            int y2 = (int)((1-theRec[att2])*theHeight);
            DataClass theClass = recClasses[recIndex];
            if (rec.getSelected())
            	gr.setColor(grColorSelected);
            else
            	gr.setColor(theClass.getColor());
            gr.drawLine(0, y1, theWidth, y2);
        }
        gr.dispose();
        grBufferedReady[frameIndex] = true;
        // Only the screen strip covered by this frame is repainted.
        repaint(grAxisPos[frameIndex], grAxisMinY,
            grAxisPos[frameIndex+1] - grAxisPos[frameIndex]+1,
            grAxisMaxY - grAxisMinY + 1);
    }

    // Class position
    private void computeClassPosition() {
    	//calculate the postition for class
        int y1 = grAxisMinY + grValueMargin;
        int y2 = grAxisMaxY - grValueMargin;
        int classCount = classes.length;
    	grClassPos = new int[classCount];
        //Compute the "area" for each classes
    	int intSpacing = (y2 - y1)/(classCount+1);
    	for (int index = 0; index < classCount; index++) {
    		grClassPos[index] = (y2 - (index+1)*intSpacing);
    	}
    }
    
    public DataAttribute[] getShowingAttributes(){
    	return this.attrs;
    }
    
    /**
     * set the showing attributes
     * @param attributes the attributes to show
     */
    public void setShowingAttributes(DataAttribute[] attributes){
    	try{
    		this.getWritePermission();
    		this.bolDataReady = false;
    		// The frames of the previous attributes must not be shown for the new ones.
    		this.grBufferedFrames = null;
    		this.attrs = attributes;
    	}catch (InterruptedException e){}
        this.releaseWritePermission();
    	repaintBuffer();
    }
    /**
     * Return the attribute name properly at the given screen location, given a range
     * around that location in pixel.
     * @param x The x coordinate regarding the y axis right above the attribute
     * @param y Used for preliminary checking
     * @param distance Search for a region of 2*distance + 1 regarding x
     * @return null if such an attribute does not exist. Otherwise the attribute is returned
     */
    public DataAttribute getAttributeAt(int x, int y, int distance){
    	DataAttribute da = null;
    	try{
    		System.out.println("Checking attribute at " + String.valueOf(x) + ":" + String.valueOf(y));
            this.getReadPermission();
            if (bolDataReady && grAxisMinY <= y && y <= grAxisMaxY){
                    // Only attribute axes are searched, and the first one within distance wins. y
                    // must lie inside the axis span.
                    for (int index = 0; (index<attrs.length) && (da == null); index++){
                            if (Math.abs(grAxisPos[index] - x) <= distance)
                                    da = attrs[index];
                    }
    		}
    	}catch(InterruptedException e){}
    	this.releaseReadPermission();
        return da;
    }
    
    public DataAttribute getSelectedAttribute(){
    	return grSelectedAttribute;
    }
    
    public void setSelectedAttribute(DataAttribute da){
    	this.grSelectedAttribute = da;
    	// Changing the attribute clears the selected interval to 0.
    	grMaxSelected = grMinSelected = 0;
    	repaint();
    }
    
    public float getMaxSelected(){
    	return this.grMaxSelected;
    }
    
    public void setMaxSelected(float value){
    	grMaxSelected = value;
    	repaintBuffer();
    }
    
    public float getMinSelected(){
    	return grMinSelected;
    }
    
    public void setMinSelected(float value){
    	grMinSelected = value;
    	repaintBuffer();
    }
    public float getAxisValue(int verCoor){
    	if (bolDataReady && verCoor >= grAxisMinY+grValueMargin){
    		if (verCoor>grAxisMaxY-grValueMargin)
    			return 0;
    		// This is the inverse of the value-to-pixel mapping: the top of the value range gives
    		// 1 and the bottom gives 0. Points below the range return 0; points above it, or any
    		// point before data is ready, return 1.
    		return (float)(grAxisMaxY-grValueMargin-verCoor)/(grAxisMaxY-grAxisMinY-2*grValueMargin);
    	}
    	return 1;
    }
}
