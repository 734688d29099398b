package fenmero.visualization.methods.scatterplots2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.methods.AbstractRenderer;
import fenmero.visualization.methods.BufferZone;

/**
 * Renders every pair of attributes as a small scatter plot in a lower-triangular matrix, plus one
 * enlarged "grand" plot of the selected pair. Each plot is drawn into its own buffer zone.
 */
public class GraphicRenderer extends AbstractRenderer {

	public static final long serialVersionUID = 2005112900L;

	//////////////////////////////////////////////////////////////////////////////////
	// The data properties needed for rendering the scatter plots                   //
	//////////////////////////////////////////////////////////////////////////////////

	private DataClass[] classes; // The array of all data classes
	private DataAttribute[] attrs; // The array of all attributes
	/**
	 * Indexed [attribute][record] in the order of ds.getAllRecords(). Each value is normalised to
	 * 0..1 by prepareRecordData. paintScatterPlot relies on the same record order.
	 */
	private float[][] recValues; // The converted data values
	/**
	 * True once recValues for that attribute has been filled. Values are prepared lazily, the
	 * first time a plot needs that attribute.
	 */
	private boolean[] bolValues; // The flags indicating values prepared for attributes
	private DataClass[] recClasses; // Classes of data records
	float[] fltMaxVals; // Maximum attribute values
	float[] fltMinVals; // Minimum attribute values

	//////////////////////////////////////////////////////////////////////////////////
	// Layout, selection and appearance properties                                  //
	//////////////////////////////////////////////////////////////////////////////////

	private int grOutterTextHeight = 15; // The height space for showing text description
	private int grOutterTextWidth = 150; // The width space for showing text description
	private float grGraphRatio = 1.00f; // The ratio of graph area to the whole display area
	private int grGraphSpacing = 5; // The space between graph to text descriptions
	/**
	 * A 1-based plot index (see computeAttributePair). A negative value means no plot is selected,
	 * and the grand plot is then neither painted nor bordered.
	 */
	private int grSelectedPlot = -1; // The index of the selected scatter plot
	private Shape grShapeSelection;

	private int grX = 0; // The x position of the renderer window
	private int grY = 0; // The y position of the renderer window
	private int grWidth = 300; // The width of the renderer window
	private int grHeight = 300; // The height of the renderer window
	private int grMargin = 10; // The margin of the plot matrix from the renderer window
	private int grPlotSpacing = 5; // The spacing between scatter plots
	int grPlotsReady = -1; // The number of ready scatter plots

	private Font grFont = new Font("Tahoma", Font.PLAIN, 12); // The Font
	private Color grColorSelection = new Color(255, 255, 255, 102); // The color
																	// for the
																	// selection
																	// shape
	private Color grColorSelected = new Color(255, 255, 255); // The color for
																// displaying
																// the selected
																// in the
																// grand plot
	private Color grColorAttrLabel = new Color(0, 0, 0); // The color for
															// attribute labels
	private Color grColorSelectedPlot = new Color(170, 68, 68); // The color for
																// the
																// highlighted
																// plot border

	//////////////////////////////////////////////////////////////////////////////////
	// Some properties cached for efficiency                                        //
	//////////////////////////////////////////////////////////////////////////////////

	int tableX, tableY, tableWidth, tableHeight;
	int plotStartX, plotStartY, plotWidth, plotHeight;

	//////////////////////////////////////////////////////////////////////////////////
	// Following is the definition of all necessary methods                         //
	//////////////////////////////////////////////////////////////////////////////////

	protected String getRendererName() {
		return "Scatter-Plots 2D";
	}

	public Shape getSelectionShape() {
		return grShapeSelection;
	}

	public void setSelectionShape(Shape shape) {
		try {
			getWritePermission();
			grShapeSelection = shape;
		} catch (InterruptedException e) {
		}
		releaseWritePermission();

		repaint();
	}

	public int getSelectedPlotIndex() {
		return grSelectedPlot;
	}

	/**
	 * The caller passes a 1-based plot index, so the small plot's buffer is at index - 1. The
	 * grand plot always uses the last buffer.
	 */
	public void setSelectedPlotIndex(int index) {
		try {
			getWritePermission();
			grSelectedPlot = index;
			// The old selection shape was in the previous grand plot's coordinates, so it is
			// dropped.
			grShapeSelection = null;
			// Start re-rendering the grand scatter plot
			BufferZone grand = buffers.getBuffer(buffers.count() - 1);
			grand.prepare();
			BufferZone tiny = buffers.getBuffer(index - 1);
			// Show the small plot's image in the grand zone until the background thread repaints
			// it.
			grand.setTemp(tiny.getImage());
		} catch (InterruptedException e) {
		}
		releaseWritePermission();

		// Now update the screen twice
		repaint();
		startBackGroundThread();
	}

	protected void onRecordSetChange() {
		// Do the exact same thing as if the data was reset;
		onDataSourceReset();
	}

	protected void onDataSourceReset() {
		try {
			getWritePermission();

			// Cache some values for later use
			classes = ds.getAllClasses();
			// prepare data in the internal data structure
			DataAttribute[] daAll = ds.getAllAttributes();
			attrs = new DataAttribute[daAll.length];
			for (int attIndex = 0; attIndex < attrs.length; attIndex++)
				attrs[attIndex] = daAll[attIndex];
			int intAttrCount = attrs.length;
			bolValues = new boolean[intAttrCount];
			fltMaxVals = new float[intAttrCount];
			fltMinVals = new float[intAttrCount];
			for (int index = 0; index < intAttrCount; index++) {
				fltMaxVals[index] = attrs[index].getFloatValue(attrs[index].getMaxValue());
				fltMinVals[index] = attrs[index].getFloatValue(attrs[index].getMinValue());
				bolValues[index] = false;
			}

			DataRecord[] recs = ds.getAllRecords();
			int recCount = recs.length;
			recValues = new float[intAttrCount][recCount];
			recClasses = new DataClass[recCount];
			for (int recIndex = 0; recIndex < recCount; recIndex++)
				recClasses[recIndex] = recs[recIndex].getDataClass();

			// Rebuild the buffers
			buffers.clearBuffers();
			// One buffer per attribute pair plus one for the grand plot. For example, 4 attributes
			// give 4*3/2 + 1 = 7 buffers. The 50x50 size is replaced when prepareGraphicsData lays
			// out the zones.
			buffers.addBuffers((daAll.length * (daAll.length - 1) / 2 + 1), 50, 50);
			buffers.prepareBuffers();

			// Flush the selection area properties; a single attribute makes no plot to select
			grSelectedPlot = intAttrCount > 1 ? 1 : -1;
			grShapeSelection = null;

			// Have the graphics not ready any more
			setGraphicsAvailability(false);
		} catch (InterruptedException e) {
		}
		releaseWritePermission();
	}

	protected void onDataSelectionChange() {
		try {
			getWritePermission();

			// Reset the buffers and start drawing
			buffers.resetBuffers();
			buffers.prepareBuffers();
		} catch (InterruptedException e) {
		}
		releaseWritePermission();

		startBackGroundThread();
	}

	protected void onDataVisibilityChange() {
		// Repaint images for the plot matrix
		try {
			getWritePermission();

			// Reset the buffers and start drawing
			buffers.resetBuffers();
			buffers.prepareBuffers();
		} catch (InterruptedException e) {
		}
		releaseWritePermission();

		startBackGroundThread();
		startBackGroundThread();
	}

	/**
	 * Buffers 0..n(n-1)/2-1 follow the same column-by-column pair order as prepareGraphicsData, so
	 * buffer k holds plot k+1.
	 */
	protected void paintBuffers() {
		BufferZone[] zones = buffers.getAllBuffers();

		int plotIndex = 0;
		int attCount = attrs.length;
		for (int att1 = 0; att1 < attCount - 1; att1++) {
			for (int att2 = att1 + 1; att2 < attCount; att2++) {
				// Stop as soon as this thread is no longer the processing one.
				if (!isThisThreadProcessing())
					return;
				BufferZone zone = zones[plotIndex++];
				if (!zone.isReady()) {
					try {
						// Lock order is the renderer first, then the zone. Releases happen in
						// reverse after the try, so they still run when the wait is interrupted.
						getReadPermission();
						zone.getReadPermission();
						// Paint the scatter plot onto buffer after checking
						// value preparation
						if (!bolValues[att1] || !bolValues[att2]) {
							if (!bolValues[att1])
								prepareRecordData(att1);
							if (!bolValues[att2])
								prepareRecordData(att2);
							// Make the client repaint the temporary image
							zone.setStatusMessage("prepairing data . . .");
							repaint(zone.getX(), zone.getY(), zone.getWidth(), zone.getHeight());
						}
						paintScatterPlot(zone, att1, att2);
					} catch (InterruptedException e) {
					}
					zone.releaseReadPermission();
					releaseReadPermission();
					// Make the client paint the buffer on screen
					repaint(zone.getX(), zone.getY(), zone.getWidth(), zone.getHeight());
				}
			}
		}
		// Reserve the last buffer for the grand scatter plot
		BufferZone zone = zones[plotIndex];
		if (zone.isReady() || grSelectedPlot < 0)
			return;
		try {
			getReadPermission();
			zone.getReadPermission();

			// A replaced thread leaves the plot to the newer one, and still releases both locks.
			if (isThisThreadProcessing()) {
				int[] atts = computeAttributePair(grSelectedPlot);
				paintScatterPlot(zone, atts[0], atts[1]);
			}
		} catch (InterruptedException e) {
		}
		zone.releaseReadPermission();
		releaseReadPermission();
	}

	protected void paintOtherDetails(Graphics gr) {
		// Show the border of the renderer window
		gr.setColor(Color.BLACK);
		gr.drawRect(grX, grY, grWidth, grHeight);
		// Paint attribute names
		paintAttributeNames(gr);
		// Paint class names
		paintClassNames(gr);
		// Paint the attributes of the selected scatter plot
		if (grSelectedPlot >= 0) {
			paintSelectedAttributes(gr);
			// Paint the border of the selected scatter plot
			paintSelectedPlotBorder(gr);
		}
		// Paint the selected area
		if (grShapeSelection != null) {
			gr.setColor(grColorSelection);
			if (grShapeSelection instanceof Line2D)
				((Graphics2D) gr).draw(grShapeSelection);
			else
				((Graphics2D) gr).fill(grShapeSelection);
		}
	}

	private void prepareRecordData(int attIndex) {
		DataRecord[] recs = ds.getAllRecords();
		int recCount = recs.length;
		float[] fltAtt1Values = recValues[attIndex];
		DataAttribute da = attrs[attIndex];
		for (int recIndex = 0; recIndex < recCount; recIndex++) {
			DataRecord rec = recs[recIndex];
			float fltAtt1Value = da.getFloatValue(rec.getAttributeValue(da));
			// Guards against division by zero. When every record has the same value, all of them
			// map to 0. For example, with min 10 and max 30, a value of 20 maps to 0.5.
			float range = fltMaxVals[attIndex] - fltMinVals[attIndex];
			if (range == 0)
				range = 1;
			fltAtt1Values[recIndex] = (fltAtt1Value - fltMinVals[attIndex]) / range;
		}
		bolValues[attIndex] = true;
	}

	protected void prepareGraphicsData() {
		try {
			getWritePermission();

			int textHeight = grOutterTextHeight;
			int textWidth = grOutterTextWidth;
			int width = this.getWidth() - 2;
			int height = this.getHeight() - 2;
			if (width < textHeight * 2 + (5 + grPlotSpacing) * attrs.length) {
				// The return skips the release after the try block, so it must happen here.
				releaseWritePermission();
				return;
			}
			int tableWidth; // The width for the positions table
			// The table is kept square. Whichever of height or width (minus text space) is smaller
			// sets its side.
			if ((height + textWidth + textHeight) < width)
				tableWidth = height - textHeight * 2;
			else
				tableWidth = (width - textWidth - textHeight);
			grX = (width - tableWidth - textWidth - textHeight) / 2;
			grY = (height - tableWidth - textHeight * 2) / 2;
			grWidth = tableWidth + textWidth + textHeight;
			grHeight = tableWidth + textHeight * 2;

			int attCount = attrs.length;
			int tableX = grX + grMargin + grGraphSpacing + grOutterTextHeight;
			int tableY = grY + grMargin + grGraphSpacing;
			tableWidth = grWidth - 2 * (grMargin + grGraphSpacing) - grOutterTextWidth - grOutterTextHeight;
			int tableHeight = grHeight - 2 * (grMargin + grGraphSpacing) - grOutterTextHeight;

			// If the selection area was not null, re-compute its position
			// from the previous grand plot area to the new one
			if (grShapeSelection != null)
				if (grShapeSelection instanceof Rectangle)
					grShapeSelection = transformShape(
							(Rectangle) grShapeSelection,
							this.tableX + this.tableWidth / 2,
							this.tableY,
							this.tableWidth / 2,
							this.tableHeight / 2,
							tableX + tableWidth / 2,
							tableY,
							tableWidth / 2,
							tableHeight / 2);
				else if (grShapeSelection instanceof Line2D)
					grShapeSelection = transformShape(
							(Line2D) grShapeSelection,
							this.tableX + this.tableWidth / 2,
							this.tableY,
							this.tableWidth / 2,
							this.tableHeight / 2,
							tableX + tableWidth / 2,
							tableY,
							tableWidth / 2,
							tableHeight / 2);

			this.tableX = tableX;
			this.tableY = tableY;
			this.tableWidth = tableWidth;
			this.tableHeight = tableHeight;

			plotStartX = tableX;
			plotStartY = tableY + (int) ((1.0f - grGraphRatio) * tableHeight);
			// Room left after the gaps is shared between attCount cells. For example, (400 - 3*5)
			// / 4 = 96 for 4 attributes on a 400 px table. The result is clamped to at least 5 px.
			plotWidth = (int) ((grGraphRatio * tableWidth - (attCount - 1) * grPlotSpacing) / attCount);
			plotHeight = (int) ((grGraphRatio * tableHeight - (attCount - 1) * grPlotSpacing) / attCount);
			plotWidth = Math.max(plotWidth, 5);
			plotHeight = Math.max(plotHeight, 5);

			int plotIndex = 0;
			for (int att1 = 0; att1 < attCount - 1; att1++) {
				// Column att1 holds every pair whose first attribute is att1. Rows start at att2
				// >= 1, so row 0 and the last column stay empty.
				int plotX = tableX + att1 * plotWidth + att1 * grPlotSpacing;
				for (int att2 = att1 + 1; att2 < attCount; att2++) {
					int plotY = plotStartY + att2 * plotHeight + att2 * grPlotSpacing;
					BufferZone zone = buffers.getBuffer(plotIndex++);
					zone.setX(plotX);
					zone.setY(plotY);
					zone.setWidth(plotWidth);
					zone.setHeight(plotHeight);
					zone.prepare();
				}
			}
			// Cache the coordinates of the grand scatter plot
			BufferZone zone = buffers.getBuffer(plotIndex);
			// Only cells below the diagonal are used, which leaves the upper-right quarter free
			// for the grand plot.
			zone.setX(tableX + tableWidth / 2);
			zone.setY(tableY);
			zone.setWidth(tableWidth / 2);
			zone.setHeight(tableHeight / 2);
			zone.prepare();
		} catch (InterruptedException e) {
		}
		releaseWritePermission();
	}

	private Rectangle transformShape(
			Rectangle rect,
			int x1,
			int y1,
			int w1,
			int h1,
			int x2,
			int y2,
			int w2,
			int h2) {
		// Transform the selection rectangle between two coordinate systems
		double ratioW = (double) w2 / (double) w1;
		// Maps a point by scaling its offset from the old origin. For example, with old x 100,
		// width 200 and new x 150, width 100, x = 200 becomes 150 + 100*0.5 = 200.
		double ratioH = (double) h2 / (double) h1;
		int x = x2 + (int) ((rect.getX() - x1) * ratioW);
		int y = y2 + (int) ((rect.getY() - y1) * ratioH);
		int w = (int) (rect.getWidth() * ratioW);
		int h = (int) (rect.getHeight() * ratioH);
		return new Rectangle(x, y, w, h);
	}
	private Line2D transformShape(
			Line2D line,
			int x1,
			int y1,
			int w1,
			int h1,
			int x2,
			int y2,
			int w2,
			int h2) {
		// Transform the selection line between two coordinate systems
		double ratioW = (double) w2 / (double) w1;
		double ratioH = (double) h2 / (double) h1;
		int x12 = x2 + (int) ((line.getX1() - x1) * ratioW);
		int y12 = y2 + (int) ((line.getY1() - y1) * ratioH);
		int x22 = x2 + (int) ((line.getX2() - x1) * ratioW);
		int y22 = y2 + (int) ((line.getY2() - y1) * ratioH);
		return new Line2D.Float(x12, y12, x22, y22);
	}

	private void paintScatterPlot(BufferZone zone, int att1, int att2) {
		// Get necessary objects and variables
		Image img = zone.getBuffer();
		Graphics gr = img.getGraphics();
		int width = zone.getWidth();
		int height = zone.getHeight();

		int pointNum = ds.getVisibleRecords().length;
		// Point size shrinks as the count grows, and the divisor is never below 100. For example,
		// width 200 with 400 visible records gives 200/100 = 2 px, while 40000 records give
		// 200/200 = 1 px.
		int pointWidth = Math.max(1, width / Math.max((int) Math.sqrt(pointNum), 100));
		int haftPointWidth = pointWidth / 2;
		// Start filling data points
		int recCount = ds.getAllRecords().length;
		DataRecord[] recs = ds.getAllRecords();
		float[] fltAtt1 = recValues[att1];
		float[] fltAtt2 = recValues[att2];
		for (int recIndex = 0; recIndex < recCount; recIndex++) {
			int theX = (int) (fltAtt1[recIndex] * width);
			// Screen y grows downward, so the normalised value is flipped to put larger values on
			// top.
			int theY = (int) ((1 - fltAtt2[recIndex]) * height);
			DataRecord rec = recs[recIndex];
			if (rec.getVisible()) {
				if (!rec.getSelected()) {
					gr.setColor(recClasses[recIndex].getColor());
				} else {
					gr.setColor(grColorSelected);
				}
				// The square is centred on the data point.
				gr.fillRect(theX - haftPointWidth, theY - haftPointWidth, pointWidth, pointWidth);
			}
		}
		// Release the graphics object
		gr.dispose();
		// Commit the buffer zone
		zone.commit();
	}

	private void paintClassNames(Graphics gr) {
		int theX = tableX + tableWidth + grGraphSpacing;
		int lineHeight = grPlotSpacing + (int) (gr.getFontMetrics().getMaxCharBounds(gr).getHeight());
		int theStartY = tableY + lineHeight;
		for (int index = 0; index < classes.length; index++) {
			DataClass theClass = classes[index];
			gr.setColor(theClass.getColor());
			gr.drawString(theClass.getName(), theX, theStartY + index * lineHeight);
		}
	}

	private void paintAttributeNames(Graphics gr) {
		// Show names of attributes
		int attCount = attrs.length;
		// Initialize the string representation for attributes
		gr.setColor(grColorAttrLabel);
		gr.setFont(grFont);
		FontMetrics fontMetrics = gr.getFontMetrics();
		int textHeight = (int) fontMetrics.getMaxCharBounds(gr).getHeight();

		// Paint the horizontal attributes
		int theY = tableY + tableHeight + grGraphSpacing + textHeight;
		// Columns show attributes 0..n-2, and rows show 1..n-1, matching the matrix cells.
		for (int att = 0; att < attCount - 1; att++) {
			// Paint horizontal attributes
			String strText = attrs[att].getName();
			int textWidth = (int) fontMetrics.getStringBounds(strText, gr).getWidth();
			int theX = tableX + att * (plotWidth + grPlotSpacing) + plotWidth / 2 - textWidth / 2;
			gr.drawString(strText, theX, theY);
		}
		// Paint the vertical attributes
		Graphics2D g2 = (Graphics2D) gr;
		int theX = tableX - grGraphSpacing;
		for (int att = 1; att < attCount; att++) {
			// Paint vertical attributes
			String strText = attrs[att].getName();
			int textWidth = (int) fontMetrics.getStringBounds(strText, 0, strText.length(), gr).getWidth();
			theY =
					plotStartY
							+ att * plotHeight
							+ att * grPlotSpacing
							+ plotHeight / 2
							+ textWidth / 2;
			// Rotating about the text origin makes the label run upward. Rotating back restores
			// the transform for later drawing.
			g2.rotate(-Math.PI / 2, theX, theY);
			gr.drawString(strText, theX, theY);
			g2.rotate(Math.PI / 2, theX, theY);
		}
	}

	private void paintSelectedAttributes(Graphics gr) {
		// Get the indexes of the selected plot
		int[] atts = computeAttributePair(grSelectedPlot);
		int att1 = atts[0];
		int att2 = atts[1];
		// Get the coordinates of the grand scatter plot
		int plotX = tableX + tableWidth / 2;
		int plotY = tableY;
		int theWidth = tableWidth / 2;
		int theHeight = tableHeight / 2;
		// Paint the names of selected attributes
		String strHor = attrs[att1].getName();
		String strVer = attrs[att2].getName();
		FontMetrics metrics = gr.getFontMetrics();
		Rectangle2D recHor = metrics.getStringBounds(strHor, gr);
		Rectangle2D recVer = metrics.getStringBounds(strVer, gr);
		int verX = (plotX - grPlotSpacing);
		// After rotation the text runs upward from verY, so starting half its length below the
		// centre centres it.
		int verY = plotY + (theHeight + (int) recVer.getWidth()) / 2;
		// Paint horizontal attributes
		gr.setFont(grFont);
		gr.setColor(grColorAttrLabel);
		gr.drawString(
				strHor,
				(plotX + theWidth / 2 - (int) recHor.getWidth() / 2),
				plotY + theHeight + grPlotSpacing + (int) recHor.getHeight());
		// Paint vertical attributes (rotate the coordinates)
		Graphics2D g2 = (Graphics2D) gr;
		g2.rotate(-Math.PI / 2, verX, verY);
		gr.drawString(strVer, verX, verY);
		g2.rotate(Math.PI / 2, verX, verY);
	}

	private void paintSelectedPlotBorder(Graphics gr) {
		int[] cors = computePlotCoordinates(grSelectedPlot);
		gr.setColor(grColorSelectedPlot);
		gr.drawRect(cors[0], cors[1], plotWidth, plotHeight);
		// The second, inset rectangle gives a 2 px border.
		gr.drawRect(cors[0] + 1, cors[1] + 1, plotWidth - 2, plotHeight - 2);
	}

	/**
	 * Plot indexes are 1-based and counted column by column. With 4 attributes, 1..3 are
	 * (0,1),(0,2),(0,3), 4..5 are (1,2),(1,3) and 6 is (2,3). Each pass subtracts the size of one
	 * column.
	 */
	public int[] computeAttributePair(int plotIndex) {
		int att1, att2;
		att1 = 0;

		// Plot indexes are 1-based, counted column by column
		int intLeft = plotIndex;
		int intCurrent = (attrs.length - 1);
		while (intLeft > intCurrent) {
			intLeft -= intCurrent;
			intCurrent--;
			att1++;
		}
		att2 = att1 + intLeft;

		int[] ret = new int[2];
		ret[0] = att1;
		ret[1] = att2;

		return ret;
	}

	private int[] computePlotCoordinates(int plotIndex) {
		int[] ret = new int[2];
		int[] atts = computeAttributePair(plotIndex);
		int att1 = atts[0];
		int att2 = atts[1];
		ret[0] = plotStartX + att1 * (plotWidth + grPlotSpacing);
		ret[1] = plotStartY + att2 * (plotHeight + grPlotSpacing);
		return ret;
	}

	/**
	 * Returns the 1-based index of the small plot under (x, y), or -1 when the point lies in a gap
	 * or outside the matrix.
	 */
	public int computePlotIndexAtCoordinates(int x, int y) {
		int ret = -1;
		int attCount = attrs.length;
		int plotIndex1 = 0;
		int plotIndex2 = 0;
		for (int att1 = 0; att1 < attCount - 1; att1++) {
			// Running total of plots up to and including this column. Subtracting this column's
			// size below gives the index before its first plot.
			plotIndex1 += attCount - 1 - att1;
			int plotX = tableX + att1 * (plotWidth + grPlotSpacing);
			if (x < plotX) {
				break;
			} else if (x <= plotX + plotWidth) {
				plotIndex2 = 0;
				for (int att2 = att1 + 1; att2 < attCount; att2++) {
					plotIndex2++;
					int plotY = plotStartY + att2 * (plotHeight + grPlotSpacing);
					if (y < plotY) {
						break;
					} else if (y <= plotY + plotHeight) {
						// For example, with 4 attributes, column 1, row 2: 5 + 1 - 2 = 4.
						ret = plotIndex1 + plotIndex2 - (attCount - 1 - att1);
					}
				}
			}
		}
		return ret;
	}

	public int computePlotIndexByAttributes(DataAttribute daX, DataAttribute daY) {
		int attX = -1;
		int attY = -1;
		int attCount = attrs.length;
		for (int index = 0; index < attCount; index++) {
			if (attrs[index] == daX)
				attX = index;
			if (attrs[index] == daY)
				attY = index;
		}
		// Only pairs with the y attribute after the x attribute exist in the matrix.
		if (attX == -1 || attY == -1 || attY <= attX)
			return -1;
		int ret = attY - attX;
		// Adds the sizes of all earlier columns. For example, attX 2 and attY 3 with 4 attributes
		// give 1 + 2 + 3 = 6, the inverse of computeAttributePair.
		for (; attX > 0; attX--)
			ret += (attCount - attX);
		return ret;
	}

	public Rectangle computeSelectedPlotPosition() {
		int divX2 = tableX + (int) (grGraphRatio * tableWidth);
		int plotX = (tableX + divX2) / 2 + grGraphSpacing / 2;
		// With grGraphRatio 1 this is the right half of the table minus half the spacing, like the
		// grand plot zone but inset by grGraphSpacing / 2.
		int theWidth = (int) ((0.5 + (1.0 - grGraphRatio) / 2.0) * tableWidth) - grGraphSpacing / 2;
		int theHeight = (int) ((0.5 + (1.0 - grGraphRatio) / 2.0) * tableHeight) - grGraphSpacing / 2;
		return new Rectangle(plotX, tableY, theWidth, theHeight);
	}

}
