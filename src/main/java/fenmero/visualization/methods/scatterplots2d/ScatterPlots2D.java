/*
 * Lets the user draw a rectangle or a line on the selected plot of a scatter-plot matrix, turns
 * that pixel shape into a classifier in attribute value units, and can turn a classifier back into
 * a pixel shape. A left press inside the selected plot, with one of the two toggle buttons on,
 * anchors the shape at ptStart. Drags reshape it, clamped to the plot, while the renderer's write
 * permission is held. The release converts it into the stored classifier. The pop-up query records
 * which side of the shape was clicked, and "Select this side" marks that group of visible records
 * as selected.
 */
package fenmero.visualization.methods.scatterplots2d;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

import fenmero.visualization.AbstractMethod;
import fenmero.visualization.data.AttributeCollection;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.decisiontree.IClassifier;

public class ScatterPlots2D extends AbstractMethod
	implements ActionListener, MouseListener, MouseMotionListener {
	
	/**
	 * The renderer owns the data set view, the selected plot index and the current selection shape
	 * that all the mouse handlers read and write.
	 */
	private GraphicRenderer panGraph;
	private static String strName = "Scatter-Plots 2D";
	private JMenu[] mnuMenus;
	private JMenuItem mnuSelectSide;
	private Component[] comToolBar;
	private JToggleButton butSquare, butLine;
	/**
	 * Group index (0 or 1) set by getPopUpMenuItems and later used by onSelectSide to pick one of
	 * the two groups classifyRecords returns.
	 */
	private int intSelectSide;
    /**
     * Drag anchor in pixels; it is non-null only from a press inside the plot until the release
     * handler finishes, so drags and releases without a valid press are ignored.
     */
    private Point ptStart;
    /**
     * Set from the shape on each completed release and cleared when another plot is activated;
     * setCurrentClassifier does not assign it.
     */
    private IClassifier classifier;
    
	public ScatterPlots2D() {
		Toolkit.getDefaultToolkit();
		panGraph = new GraphicRenderer();		
		panGraph.addMouseListener(this);
		panGraph.addMouseMotionListener(this);
		mnuSelectSide = new JMenuItem("Select this side");
		mnuSelectSide.addActionListener(this);
		butSquare = new JToggleButton();
		butSquare.setIcon(createImageIcon("rectangle.png"));
		butSquare.setToolTipText("Rectangle classifier");
		butSquare.addActionListener(this);	
        butLine = new JToggleButton();
        butLine.setIcon(createImageIcon("line.png"));
        butLine.setToolTipText("Line classifier");
        butLine.addActionListener(this);   
		comToolBar = new Component[] {butSquare, butLine};
	}
	
	/**
	 * The path is resolved relative to this class's package; when it is missing, the error is
	 * printed and null is returned, so the button is left without an icon.
	 */
	protected static ImageIcon createImageIcon(String path) {
		URL imgURL = ScatterPlots2D.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	public IClassifier getCurrentClassifier() {
		return classifier;
	}

	/**
	 * Dispatches on the runtime type and only redraws the matching shape; null and other
	 * classifier types are ignored.
	 */
	public void setCurrentClassifier(IClassifier classifier) {
        if (classifier == null)
            return;
        if (classifier instanceof RectangleClassifier) {
            setRectangleClassifier((RectangleClassifier)classifier);
        }
        else if (classifier instanceof LineClassifier) {
            setLineClassifier((LineClassifier)classifier);
        }        
	}

	/**
	 * Maps the classifier's value-space box to pixels on the plot showing its two attributes,
	 * returning silently when an attribute name is unknown or no plot shows that pair. Example: X
	 * values 0..10 on a plot at x=100 with width 200, with minX 2 and rangeX 3, give X=140 and
	 * width 60.
	 */
	private void setRectangleClassifier(RectangleClassifier cfRect) {
        AttributeCollection attCol = super.getDataSet().getAttributeCollection();
        DataAttribute daX = attCol.getAttribute(cfRect.getAttrXName());
        DataAttribute daY = attCol.getAttribute(cfRect.getAttrYName());
        if ((daX == null) || (daY == null))
            return;
        int plotIndex = panGraph.computePlotIndexByAttributes(daX, daY);
        if (plotIndex == -1)
            return;
        panGraph.setSelectedPlotIndex(plotIndex);
        Rectangle rect = panGraph.computeSelectedPlotPosition();
        float minX = daX.getFloatValue(daX.getMinValue());
        float maxX = daX.getFloatValue(daX.getMaxValue());
        float minY = daY.getFloatValue(daY.getMinValue());
        float maxY = daY.getFloatValue(daY.getMaxValue());
        float width = (float)cfRect.getRangeX()/(maxX-minX)*(float)rect.getWidth();
        float height = (float)cfRect.getRangeY()/(maxY-minY)*(float)rect.getHeight();
        float X = ((float)cfRect.getMinX()-minX)/(maxX-minX)*(float)rect.getWidth() + (float)rect.getX();
        // Pixel y grows downward, so the box's top edge is measured up from the plot bottom.
        // Example: Y values 0..10, plot y=50 height 100, minY 4, rangeY 2 give height 20 and
        // Y=-40+50-20+100=90, so value 4 lands on the bottom edge at 110.
        float Y = -((float)cfRect.getMinY()-minY)/(maxY-minY)*(float)rect.getHeight();
        Y += ((float)rect.getY()) - height + (float)rect.getHeight();
        panGraph.setSelectionShape(new Rectangle((int)X, (int)Y, (int)width, (int)height));
	}
	
	/**
	 * The classifier is the line a*x+b*y+c=0; it is clipped to the attributes' value box to get
	 * two endpoints, which are then mapped to pixels.
	 */
	private void setLineClassifier(LineClassifier cfLine) {
        AttributeCollection attCol = super.getDataSet().getAttributeCollection();
        DataAttribute daX = attCol.getAttribute(cfLine.getAttrXName());
        DataAttribute daY = attCol.getAttribute(cfLine.getAttrYName());
        if ((daX == null) || (daY == null))
            return;
        int plotIndex = panGraph.computePlotIndexByAttributes(daX, daY);
        if (plotIndex == -1)
            return;
        panGraph.setSelectedPlotIndex(plotIndex);
        Rectangle rect = panGraph.computeSelectedPlotPosition();
        float minX = daX.getFloatValue(daX.getMinValue());
        float maxX = daX.getFloatValue(daX.getMaxValue());
        float minY = daY.getFloatValue(daY.getMinValue());
        float maxY = daY.getFloatValue(daY.getMaxValue());
        float X1, X2, Y1, Y2;
        // With a zero, the line is horizontal at y=-c/b and spans the full X range; with b zero,
        // it is vertical at x=-c/a.
        if (cfLine.getAValue() == 0) {
            X1 = minX;
            X2 = maxX;
            Y1 = Y2 = (float)(-cfLine.getCValue()/cfLine.getBValue());
        }
        else if (cfLine.getBValue() == 0) {
            Y1 = minY;
            Y2 = maxY;
            X1 = X2 = (float)(-cfLine.getCValue()/cfLine.getAValue());
        }
        else if (cfLine.getAValue()*cfLine.getBValue() < 0) {
            X1 = minX;
            Y1 = -(float)(X1*cfLine.getAValue() + cfLine.getCValue())/(float)cfLine.getBValue();
            if ((Y1 < minY) || (Y1 > maxY)) {
                Y1 = minY;
                X1 = -(float)(Y1*cfLine.getBValue() + cfLine.getCValue())/(float)cfLine.getAValue();
            }           
            X2 = maxX;
            Y2 = -(float)(X2*cfLine.getAValue() + cfLine.getCValue())/(float)cfLine.getBValue();                  
            if ((Y2 < minY) || (Y2 > maxY)) {
                Y2 = maxY;
                X2 = -(float)(Y2*cfLine.getBValue() + cfLine.getCValue())/(float)cfLine.getAValue();
            }           
        }
        else {
            X1 = minX;
            Y1 = -(float)(X1*cfLine.getAValue() + cfLine.getCValue())/(float)cfLine.getBValue();
            if ((Y1 < minY) || (Y1 > maxY)) {
                Y1 = maxY;
                X1 = -(float)(Y1*cfLine.getBValue() + cfLine.getCValue())/(float)cfLine.getAValue();
            }           
            X2 = maxX;
            Y2 = -(float)(X2*cfLine.getAValue() + cfLine.getCValue())/(float)cfLine.getBValue();                  
            if ((Y2 < minY) || (Y2 > maxY)) {
                Y2 = minY;
                X2 = -(float)(Y2*cfLine.getBValue() + cfLine.getCValue())/(float)cfLine.getAValue();
            }           
        }       
        // Value to pixel, with Y inverted so minY lands on the plot's bottom edge, rect.y+height.
        X1 = (X1-minX)/(maxX-minX)*(float)rect.getWidth() + (float)rect.getX();
        X2 = (X2-minX)/(maxX-minX)*(float)rect.getWidth() + (float)rect.getX();
        Y1 = -(Y1-minY)/(maxY-minY)*(float)rect.getHeight() + (float)(rect.getY()+rect.getHeight());
        Y2 = -(Y2-minY)/(maxY-minY)*(float)rect.getHeight() + (float)(rect.getY()+rect.getHeight());
        panGraph.setSelectionShape(new Line2D.Float(X1, Y1, X2, Y2));       
	}
	
	//--------------- AbstractMethod Methods ---------------
	
	public JMenu[] getMenus() {
		return mnuMenus;
	}
	
	public Component getViewComponent() {
		return panGraph;
	}
	
	public String getName() {
		return strName;
	}
	
	public Component[] getToolBarComponents() {
		return comToolBar;
	}

	/**
	 * The item is returned only when a shape exists and (x,y) lies in the selected plot. The click
	 * decides the side: for a line by the sign of relativeCCW, for a rectangle 0 means inside.
	 */
	public JMenuItem[] getPopUpMenuItems(int x, int y) {
		Shape select = panGraph.getSelectionShape();
		Rectangle rect = panGraph.computeSelectedPlotPosition();
		if((select == null) || (rect == null))
		    return null;
        if(rect.contains(x,y)) {
		    if (select instanceof Line2D) {
	            Line2D theLine = (Line2D)select;
	            intSelectSide = (theLine.relativeCCW(x, y) < 0) ? 0 : 1;
	        }
	        else {
	            Rectangle2D theRect = (Rectangle2D)select;
	            intSelectSide = theRect.contains(x,y) ? 0 : 1;
	        }
		    return new JMenuItem[] {mnuSelectSide};
		}
		else
		    return null;
	}

	//------------ AbstractMethod Event Methods ------------
	
	public void setDataSet(DataSet ds) {
		// Keeps the base class and the renderer on the same data set.
		super.setDataSet(ds);
		panGraph.setDataSet(ds);
	}
	
	protected void onRecordSelectionChange() {
	}

	protected void onDataSourceReset() {
	}

	/**
	 * Names, colours and attribute labels are drawn by the renderer, so a repaint is enough to
	 * show the change.
	 */
	protected void onClassNameChange(DataClass dc) {
		panGraph.repaint();
	}

	protected void onClassColorChange(DataClass dc) {
		panGraph.repaint();
	}

	protected void onAttributeNameChange(DataAttribute da) {
		panGraph.repaint();
	}

	//----------- MouseListener Event Methods ---------------
	
	public void mouseClicked(MouseEvent e) {
		if(e.getButton() != MouseEvent.BUTTON1)
			return;
		int theX = e.getX();
        int theY = e.getY();
        // Activate plot where the click occured
        int selectedIndex = panGraph.computePlotIndexAtCoordinates(theX, theY);
        // Only a positive index switches the active plot; switching drops the classifier so
        // "Select this side" cannot apply one built on another plot.
        if (selectedIndex > 0) {
            panGraph.setSelectedPlotIndex(selectedIndex);
        	classifier = null;
        }
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if(e.getButton() != MouseEvent.BUTTON1)
			return;
        // Presses start a shape only while one of the two classifier buttons is on.
        if (!(butSquare.isSelected() || butLine.isSelected()))
            return;
        // Start the selection shape at the click position only if the
        // click position is within the plot area
        Rectangle rect = panGraph.computeSelectedPlotPosition();
        int x1 = (int)rect.getX();
        int x2 = x1+(int)rect.getWidth();
        int y1 = (int)rect.getY();
        int y2 = y1+(int)rect.getHeight();
        int theX = e.getX();
        int theY = e.getY();
        // The bounds test includes both edges; the new shape has zero size at the press point and
        // grows as the mouse is dragged.
        if ((x1<=theX) && (theX<=x2) && (y1<=theY) && (theY<=y2)) {
            ptStart = new Point(theX, theY);
            Shape select;
            if (butSquare.isSelected())
            	select = new Rectangle(theX, theY, 0, 0);
            else
            	select = new Line2D.Float(theX, theY, theX, theY);
            panGraph.setSelectionShape(select);
        }
	}

	/**
	 * A failed getWritePermission is swallowed, so the previous classifier stays and ptStart is
	 * not cleared.
	 */
	public void mouseReleased(MouseEvent e) {
		try{
            Shape select = panGraph.getSelectionShape();
            if((ptStart == null) || (select == null)) 
                return;
            // pair[0] is the attribute on the horizontal axis and pair[1] the one on the vertical
            // axis, matching how the converters use da1 and da2.
            int pair[] = panGraph.computeAttributePair(panGraph.getSelectedPlotIndex());
            Rectangle rect = panGraph.computeSelectedPlotPosition();
            if((pair == null) || (rect == null)) {
                return;
            }
            panGraph.getWritePermission();
            DataAttribute[] attrs = getDataSet().getAllAttributes();
            DataAttribute da1 = attrs[pair[0]];
            DataAttribute da2 = attrs[pair[1]];
            if (select instanceof Line2D) {
            	Line2D theLine = (Line2D)select;
            	classifier = getLineClassifier(theLine, rect, da1, da2); 
            }
            else {
            	Rectangle2D theRect = (Rectangle2D)select;
            	classifier = getRectangleClassifier(theRect, rect, da1, da2);
            }
            ptStart = null;
            panGraph.releaseWritePermission();
		}
        catch(InterruptedException ex){} 
	}
	
	/**
	 * Inverse of setRectangleClassifier: pixel offsets inside the plot are scaled to attribute
	 * ranges. Example: plot x=100 width 200, values 0..10, and a box at x=140 width 60 give minX 2
	 * and rangeX 3. The Y minimum comes from the box's bottom edge measured up from the plot
	 * bottom.
	 */
	private RectangleClassifier getRectangleClassifier(Rectangle2D theRect, Rectangle rect,
		DataAttribute da1, DataAttribute da2) {
            
        float min1 = da1.getFloatValue(da1.getMinValue());
        float max1 = da1.getFloatValue(da1.getMaxValue());
        float min2 = da2.getFloatValue(da2.getMinValue());
        float max2 = da2.getFloatValue(da2.getMaxValue());
		
        double x = (theRect.getX()-rect.getX())/rect.getWidth()*(max1-min1)+min1;
        double y = (rect.getHeight()+rect.getY()-theRect.getY()-theRect.getHeight())/rect.getHeight()*(max2-min2)+min2;
        double rX = theRect.getWidth()/rect.getWidth()*(max1-min1);
        double rY = theRect.getHeight()/rect.getHeight()*(max2-min2);
        RectangleClassifier classifier = new RectangleClassifier();
        classifier.setAttrXName(da1.getName());
        classifier.setAttrYName(da2.getName());
        classifier.setMinX(x);
        classifier.setMinY(y);
        classifier.setRangeX(rX);
        classifier.setRangeY(rY);
        return classifier;
	}
	
	/**
	 * Both pixel endpoints are mapped to value space, and a, b and c are then fitted so that
	 * a*x+b*y+c=0 passes through them.
	 */
	private LineClassifier getLineClassifier(Line2D theLine, Rectangle rect,
		DataAttribute da1, DataAttribute da2) {
            
        float min1 = da1.getFloatValue(da1.getMinValue());
        float max1 = da1.getFloatValue(da1.getMaxValue());
        float min2 = da2.getFloatValue(da2.getMinValue());
        float max2 = da2.getFloatValue(da2.getMaxValue());
		
        double x1 = (theLine.getX1()-rect.getX())/rect.getWidth()*(max1-min1)+min1;
        double x2 = (theLine.getX2()-rect.getX())/rect.getWidth()*(max1-min1)+min1;
        double y1 = (rect.getHeight()-theLine.getY1()+rect.getY())/rect.getHeight()*(max2-min2)+min2;
        double y2 = (rect.getHeight()-theLine.getY2()+rect.getY())/rect.getHeight()*(max2-min2)+min2;
        LineClassifier line = new LineClassifier();
        line.setAttrXName(da1.getName());
        line.setAttrYName(da2.getName());
        // Multiplying by a factor near one separates equal coordinates unless they are zero, so
        // the line is not exactly vertical or horizontal in value space.
        if (x1 == x2)
        	x1 *= 1.000001;
        if (y1 == y2)
        	y1 *= 1.000001;
        // A nonzero determinant lets c be fixed at 1. Example: points (0,1) and (1,0) give
        // b=(0-1)/(1-0)=-1, and since x1 is 0, a=-(0+1)/1=-1, so -x-y+1=0.
        if (x1*y2 != x2*y1) { 
            line.setCValue(1);
            line.setBValue((x1-x2)/(x2*y1-x1*y2)); 
            // a is solved from whichever endpoint has a nonzero x, to avoid dividing by zero.
            if (x1 != 0)
                line.setAValue(-(line.getBValue()*y1+1)/x1);                    
            else
                line.setAValue(-(line.getBValue()*y2+1)/x2);                
        }
        else {
            // A zero determinant means the endpoints are collinear with the origin, so c is 0 and
            // a is fixed at 1.
            line.setAValue(1);
            if (x1 != 0)
                line.setBValue(-y1/x1);                    
            else
                line.setBValue(-y2/x2);                
            line.setCValue(0);
        }
        return line;
	}
	
	//----------- MouseMotionListener Event Methods ---------------
	
	public void mouseDragged(MouseEvent e) {
		Shape select = panGraph.getSelectionShape();
        if ((ptStart == null) || (select == null))
            return;
            
        Rectangle rect = panGraph.computeSelectedPlotPosition();
        int x1 = (int)rect.getX();
        int x2 = x1+(int)rect.getWidth();
        int y1 = (int)rect.getY();
        int y2 = y1+(int)rect.getHeight();
        
        int theX = e.getX();
        int theY = e.getY();
        // The pointer is clamped to the plot rectangle so the shape never extends past the active
        // plot.
        if (theX < x1)
            theX = x1;
        else if (theX > x2)
            theX = x2;
        if (theY < y1)
            theY = y1;
        else if (theY > y2)
            theY = y2;
        
        try {
            panGraph.getWritePermission();
            // The branch follows which toggle button is on, and the shape from getSelectionShape
            // is changed in place rather than passed back with setSelectionShape.
            if (butSquare.isSelected()) {
                Rectangle theRect = (Rectangle)select;
                // The +1 counts both corner pixels. Example: start x=10 and pointer x=14 give x=10
                // and width 5.
                theRect.setBounds(Math.min(ptStart.x, theX), Math.min(ptStart.y, theY),
                    Math.abs(ptStart.x-theX)+1, Math.abs(ptStart.y-theY)+1);
            }
            else {
                Line2D theLine = (Line2D)select;
                theLine.setLine(ptStart, new Point(theX, theY));
            }
            panGraph.releaseWritePermission();
        }
        catch(InterruptedException ie) {}
        // Repaint only the plot area
        panGraph.repaint(x1, y1, x2-x1+1, y2-y1+1);
	}

	public void mouseMoved(MouseEvent e) {
	}
	
	/**
	 * Keeps at most one classifier button on; switching one off leaves both off, and presses are
	 * then ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (butLine == source) {
		    if (butLine.isSelected())
		        butSquare.setSelected(false);
		}
		else if (butSquare == source) {
		    if (butSquare.isSelected())
		        butLine.setSelected(false);		        
		}
		else if(mnuSelectSide == source)  { 
			onSelectSide();
		}
	}
	
	/**
	 * Needs a classifier from a completed drag. Selection is cleared on every visible record
	 * before the chosen group is marked, and listeners are notified once at the end; records that
	 * are not visible keep their state.
	 */
	private void onSelectSide() {
		if (classifier == null)
			return;
		DataRecord[] recs = getDataSet().getVisibleRecords();
		DataRecord[][] theRecs = classifier.classifyRecords(recs);
		DataRecord[] seleRecs = theRecs[intSelectSide];		
		int count = recs.length;
		for (int index = 0; index < count; index++)
		    recs[index].setSelected(false);
		int countSele = seleRecs.length;
		for (int index = 0; index < countSele; index++)
		    seleRecs[index].setSelected(true);
        getDataSet().notifySelectionChange();
	}
}
