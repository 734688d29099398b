package fenmero.visualization.methods.barvisual;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.methods.AbstractRenderer;
import fenmero.visualization.methods.BufferZone;

/**
 * <pre>
 * <code>BarRenderer</code> does the hard and dirty work of rendering 
 * the model as a graphic in the form of a rectangular point matrix.
 * This matrix goes from top-left corner to bottom-right corner  
 * by columns like that (the digits are the  points indexes):
 * 
 * <b>A</b>            =>           <b>B</b>
 * 0 5 6           =>          (0 . 5)
 * 1 4 7           =>          (1 . 4)
 * 2 3 8           =>          (2 3 .)
 * 
 * </pre>
 * 
 * 
 */
public class BarRenderer extends AbstractRenderer {

	public static final long serialVersionUID = 2006022600L;

	// the attributes that are selected now
	DataAttribute[] daVisible;

	// the attribute that now is chosen for selection
	DataAttribute daSelected;

	// the rec records per attribute in the ascending order of value
	DataRecord[][] drSorted;

	// if the data is ready for painting
	boolean[] bolDataReady;

	// the indexes of selected records
	int[] intSelected;

	// this is the most visualization valeus of the renderer
	int intMargin = 5; // margin in pixels

	int intTextWidth = 100; // attribute name text width

	int intBarSpacing = 10; // bars spacing in pixels

	int intBarWidth; // barc width in pixels

	int intBarHeight; // bars height in pixels

	int intPointSize; // point size in pixels

	// the colors in which every part of the renderer must be painted
	Color colorAttribute = new Color(0x44, 0x44, 0xAA); // attribute names

	Color colorSelected = new Color(0xFF, 0xFF, 0xFF); // selected records

	Color colorSelectedBorder = new Color(0x88, 0x44, 0x44);

	Color colorSelectionPoint = new Color(0x88, 0x44, 0x44);

	Color colorHidden = new Color(0x00, 0x00, 0x00); // hidden records

	// the font for painting attribute names
	Font fontAttribute = new Font("Arial", Font.PLAIN, 12);

	/**
	 * Returns array of visible attributes at the moment.
	 * 
	 * @return the attribute set
	 */
	public DataAttribute[] getVisibleAttributes() {
		return daVisible;
	}

	/**
	 * Sets the array of visible attributes This method will automatically start
	 * the background thread and prepare the informations about bufferzones
	 * coordinates and the two-dimensional array.
	 * 
	 * @param das
	 *            the attribute set
	 */
	public void setVisibleAttributes(DataAttribute[] das) {
		// Callers must pass a non-empty array, because the first attribute is selected by default.
		// The data set must already be set, since the record count sizes the sort arrays.
		try {
			getWritePermission();
			// save chosen attributes
			daVisible = das;

			int attCount = das.length;
			int recCount = ds.getAllRecords().length;

			// prepare structures for sorting
			drSorted = new DataRecord[daVisible.length][];
			for (int attIndex = 0; attIndex < attCount; attIndex++)
				drSorted[attIndex] = new DataRecord[recCount];
			// A fresh all-false array makes every bar sort its records again on the next
			// background paint.
			bolDataReady = new boolean[daVisible.length];

			// clear and add buffers
			buffers.clearBuffers();
			buffers.addBuffers(daVisible.length, 100, 10);
			// So, everything is new here
			setGraphicsAvailability(false);

			// let's assume that by default the first attribute of all is
			// selected
			setSelectedAttribute(das[0]);
		} catch (InterruptedException e) {
			// interrupted while waiting for the permission
		}
		releaseWritePermission();
		// start recreating img's
		startBackGroundThread();
	}

	/**
	 * Re-applying the same attributes resizes the sort arrays to the new record count and marks
	 * every bar unsorted.
	 */
	protected void onRecordSetChange() {
		// everything has changed
		setVisibleAttributes(daVisible);
		startBackGroundThread();
	}

	protected void onDataSourceReset() {
		// just show all the attributes
		DataAttribute[] daAll = ds.getAllAttributes();
		DataAttribute[] das = new DataAttribute[daAll.length];
		daSelected = das[0];
		for (int attIndex = 0; attIndex < das.length; attIndex++)
			das[attIndex] = daAll[attIndex];
		setVisibleAttributes(das);
	}

	protected void onDataSelectionChange() {
		// only selection field has changed, but that means that every record
		// representation has changed
		startBackGroundThread();
	}

	protected void onDataVisibilityChange() {
		startBackGroundThread();
	}

	/**
	 * Lays out one bar per visible attribute. The bars form a vertical stack to the right of a
	 * column of attribute names.
	 */
	protected void prepareGraphicsData() {
		try {
			getWritePermission();
			// compute all the positions of the internal bufferzones
			int recCount = drSorted[0].length;
			int attCount = daVisible.length;
			int width = getWidth();
			int height = getHeight();

			// compute the max attribute name width
			computeAttributeTextWidth(intTextWidth);

			// compute the horizontal and vertical sizes of the bars
			computeBarSize(attCount, recCount, width - intMargin * 3
					- intTextWidth, height - intMargin * 2);

			// rearrange all bufferzones
			BufferZone[] zones = buffers.getAllBuffers();
			// Zones are left unchanged when the area is too small to give a bar a positive size.
			if (intBarHeight > 0 && intBarWidth > 0) {
				for (int index = 0; index < zones.length; index++) {
					BufferZone zone = zones[index];
					// The bar starts after the left margin, the name column and a second margin.
					// The third margin from the width calculation stays free on the right.
					zone.setX(intMargin * 2 + intTextWidth);
					// Bar number index sits below index earlier bars, each followed by
					// intBarSpacing pixels of gap.
					zone.setY(intMargin
							+ (intBarSpacing + intBarHeight) * index);
					zone.setHeight(intBarHeight);
					zone.setWidth(intBarWidth);
					zone.prepare();
				}
			}
		} catch (InterruptedException e) {
			// interrupted while waiting for the permission
		}
		releaseWritePermission();
	}

	/**
	 * Runs on the background thread. It sorts each bar's records on first use, then paints every
	 * record as one square into the bar's buffer.
	 */
	protected void paintBuffers() {
		BufferZone[] zones = buffers.getAllBuffers();
		DataRecord[] recs = ds.getAllRecords();
		for (int attIndex = 0; attIndex < zones.length; attIndex++) {
			BufferZone zone = zones[attIndex];
			// Stops early once this thread is no longer the one doing the processing.
			if (!isThisThreadProcessing())
				break;

			try {
				// Takes the renderer permission first, then the zone's, and releases them in
				// reverse order below.
				getReadPermission();
				zone.getReadPermission();
				// Sorting happens only once per attribute until the ready flags are reset.
				if (!bolDataReady[attIndex]) {
					zone.setStatusMessage("sorting data . . .");
					repaint(zone.getX(), zone.getY(), zone.getWidth(), zone
							.getHeight());
					// sort the data in a separate array for every buffer
					DataRecord[] drSorting = drSorted[attIndex];
					prepareRecordData(daVisible[attIndex], drSorting, recs);

					bolDataReady[attIndex] = true;
					zone.setStatusMessage("painting . . .");
					repaint(zone.getX(), zone.getY(), zone.getWidth(), zone
							.getHeight());
				}
				paintBuffer(zone, drSorted[attIndex]);
			} catch (InterruptedException e) {
				// interrupted while waiting for the permission
			}
			zone.releaseReadPermission();
			releaseReadPermission();
			// show it
			repaint(zone.getX(), zone.getY(), zone.getWidth(), zone.getHeight());
		}
	}

	protected void paintOtherDetails(java.awt.Graphics gr) {
		paintAttributeNames(gr);
		paintSelectionDetails(gr);
	}

	/**
	 * Iterative quicksort that keeps records and values in step: every swap in vals is repeated in
	 * recs. An empty or one-element array needs no partition.
	 */
	private void sortRecords(DataRecord[] recs, float[] vals) {
		// put the arrays to the stack
		Stack stack = new Stack();

		int l = 0;
		int r = vals.length - 1;

		// The starting pair lies at the bottom of the stack. The loop ends only when that pair is
		// popped, so every range pushed above it is handled first.
		stack.push(new Integer(l));
		stack.push(new Integer(r));

		do {
			if (r > l) {
				// method partition returns the pivotPosition
				// index, elements of which are already sorted
				int i = partition(recs, vals, l, r);

				// stack managing into properly sorted subarrays
				if ((i - l) > (r - i)) {
					// The larger side is deferred and the smaller side is processed next. This
					// keeps the stack depth logarithmic in the record count.
					stack.push(new Integer(l));
					stack.push(new Integer(i - 1));
					l = i + 1;
				} else {
					stack.push(new Integer(i + 1));
					stack.push(new Integer(r));
					r = i - 1;
				}
			} else {
				r = ((Integer) stack.pop()).intValue();
				l = ((Integer) stack.pop()).intValue();
			} // if
		}
		while (!stack.empty());
	}

	/**
	 * Uses vals[r] as the pivot and returns its final position within l..r.
	 */
	private int partition(DataRecord[] recs, float[] vals, int l, int r) {
		float v = vals[r]; // v - pivot
		float fltTemp;
		int i = l - 1, j = r;

		while (true) {

			// Values equal to the pivot stay on the left side.
			while ((++i < r) && (vals[i] <= v))
				/* empty loop */;
			while ((--j > l) && (vals[j] > v))
				/* empty loop */;

			// swap vals[i] and vals[j]
			fltTemp = vals[i];
			vals[i] = vals[j];
			vals[j] = fltTemp;

			// swap recs[i] and recs[j]
			DataRecord recTemp = recs[i];
			recs[i] = recs[j];
			recs[j] = recTemp;

			// vals[l + j] <= v <= val[l + i]
			/* v == val[l + i] will stop the execution */

			if (j <= i) {
				// swap values with indices j and i
				vals[j] = vals[i];
				vals[i] = vals[r];
				vals[r] = fltTemp;
				// swap recs at vals[j] and vals[i]
				recs[j] = recs[i];
				recs[i] = recs[r];
				recs[r] = recTemp;
				return i; // returning index i, src[l + i] = pivot
			}
		} // while
	} // partition

	/**
	 * drSorting must have at least recs.length slots. It is filled in data-set order and then
	 * sorted ascending by the attribute's float value.
	 */
	private void prepareRecordData(DataAttribute da, DataRecord[] drSorting,
			DataRecord[] recs) {
		int recCount = recs.length;
		float[] fltSorting = new float[recCount];
		for (int recIndex = 0; recIndex < recCount; recIndex++) {
			DataRecord rec = recs[recIndex];
			drSorting[recIndex] = rec;
			Object objValue = rec.getAttributeValue(da);
			fltSorting[recIndex] = da.getFloatValue(objValue);
		}
		sortRecords(drSorting, fltSorting);
	}

	/**
	 * Sets intTextWidth to the widest visible attribute name in the attribute font. Without a
	 * Graphics object it falls back to intDefault, which is the current width when called from
	 * prepareGraphicsData.
	 */
	private void computeAttributeTextWidth(int intDefault) {
		// get the graphics
		Graphics gr = getGraphics();
		if (gr != null) {
			// we can either compute it
			FontMetrics metrics = gr.getFontMetrics(fontAttribute);
			intTextWidth = 0;
			int attCount = daVisible.length;
			for (int attIndex = 0; attIndex < attCount; attIndex++) {
				double dblLength = metrics.getStringBounds(
						daVisible[attIndex].getName(), gr).getWidth();
				intTextWidth = Math.max(intTextWidth, (int) dblLength);
			}
			gr.dispose();
		} else {
			// or leave it be
			intTextWidth = intDefault;
		}
	}

	/**
	 * Picks the largest square size that still fits all records in a bar. For example, a height of
	 * 230 with 3 attributes gives maxHeight (230 - 20) / 3 = 70. With 1000 records and a width of
	 * 400, size 5 gives 14 rows, 72 columns and a width of 360. Size 6 needs 546 pixels, so 5 is
	 * kept.
	 */
	private void computeBarSize(int attCount, int recCount, int width, int height) {
		// compute maximum height
		int maxHeight = (height - (attCount - 1) * intBarSpacing) / attCount;
		intPointSize = 0;
		do {
			intPointSize++;
			intBarHeight = (maxHeight / intPointSize) * intPointSize;
			intBarWidth = (int) Math.ceil((double) recCount
					/ (double) (intBarHeight / intPointSize))
					* intPointSize;
		} while ((intPointSize <= maxHeight) && (intBarHeight <= maxHeight)
				&& (intBarWidth <= width));
		// The loop exits on the first size that no longer fits, so one step back is the last size
		// that fitted, or 0.
		intPointSize--;
		if (intPointSize > 0) {
			intBarHeight = (maxHeight / intPointSize) * intPointSize;
			intBarWidth = (int) Math.ceil((double) recCount
					/ (double) (intBarHeight / intPointSize))
					* intPointSize;
		} else {
			// Not even size 1 fits, so the whole area is used and the overflow warning is shown
			// later.
			intPointSize = 1;
			intBarHeight = maxHeight;
			intBarWidth = width;
		}
	}

	/**
	 * Paints records in sorted order, column by column. Hidden records are black, selected ones
	 * white, and the rest take their class color.
	 */
	private void paintBuffer(BufferZone zone, DataRecord[] recs) {
		// get graphics from image
		Image img = zone.getBuffer();
		if (img == null)
			return;
		Graphics gr = img.getGraphics();
		Color color;

		// get the number of records that can be shown vertically
		int rowNum = zone.getHeight() / intPointSize;
		int recNum = recs.length;

		for (int recIndex = 0; recIndex < recNum; recIndex++) {
			DataRecord rec = recs[recIndex];
			if (rec.getVisible()) {
				if (rec.getSelected())
					color = colorSelected;
				else
					color = rec.getDataClass().getColor();
			} else
				color = colorHidden;
			gr.setColor(color);
			// compute the coordinates of the point
			// and paint the small square
			int colIndex = recIndex / rowNum;
			int x = colIndex * intPointSize;
			int y;
			// again the trick with setting the rows by snake in order
			// not to have gaps in the image where are no visible records left
			if (colIndex % 2 == 0)
				y = (recIndex % rowNum) * intPointSize;
			else
				y = zone.getHeight() - (recIndex % rowNum + 1) * intPointSize;
			gr.fillRect(x, y, intPointSize, intPointSize);

		}
		// warn the user that the size of the image is too small
		// for the current amount of data
		if ((zone.getWidth() * zone.getHeight()) < (intPointSize * intPointSize
				* recNum)) {
			// Shown when the bar area holds fewer squares than there are records.
			String strMsg = "Not enought space!";
			Rectangle2D rect = gr.getFontMetrics().getStringBounds(strMsg, gr);
			gr.setColor(Color.WHITE);
			gr.fillRect(0, 0, (int) rect.getWidth(), (int) rect.getHeight());
			gr.setColor(Color.BLACK);
			gr.drawString(strMsg, 0, (int) rect.getHeight());
		}
		// toss the graphics
		gr.dispose();
		// and finally commit the buffer
		zone.commit();
	}

	/**
	 * Right-aligns each name to the name column and centers it roughly on its bar.
	 */
	private void paintAttributeNames(Graphics gr) {
		// select the color and font of the attribute names
		gr.setColor(colorAttribute);
		gr.setFont(fontAttribute);

		// iterate through the bufferzones and paint the attribute names
		BufferZone[] zones = buffers.getAllBuffers();
		FontMetrics metrics = gr.getFontMetrics();
		for (int attIndex = 0; attIndex < zones.length; attIndex++) {
			BufferZone zone = zones[attIndex];
			DataAttribute da = daVisible[attIndex];
			Rectangle2D rect = metrics.getStringBounds(da.getName(), gr);
			int height = (int) rect.getHeight();
			int width = (int) rect.getWidth();
			int x = intMargin;
			int y = zones[attIndex].getY();
			gr.drawString(da.getName(), x + intTextWidth - width, y
					+ (zone.getHeight() + height) / 2);
		}
	}

	private void paintSelectionDetails(Graphics gr) {
		if (daSelected == null)
			return;
		// paint frame around the bar
		int intAttIndex = getAttributeIndex(daSelected);
		BufferZone zone = buffers.getBuffer(intAttIndex);
		gr.setColor(colorSelectedBorder);
		// The two rectangles give a 2-pixel frame. Its outer edge, 3 pixels out and 5 pixels
		// wider, is the area that setSelectedAttribute repaints.
		gr.drawRect(zone.getX() - 2, zone.getY() - 2, zone.getWidth() + 3, zone
				.getHeight() + 3);
		// twice for thicker border
		gr.drawRect(zone.getX() - 3, zone.getY() - 3, zone.getWidth() + 5, zone
				.getHeight() + 5);
		// paint selected points
		for (int index = 0; index < intSelected.length; index++) {
			int recIndex = intSelected[index];
			paintSelectionPoint(gr, zone, recIndex);
		}
	}

	/**
	 * Draws a step-shaped marker through the record's cell: down from the bar top, across, then
	 * down to the bar bottom. Each line is doubled 1 pixel to the side, and the marker is mirrored
	 * for bottom-up columns.
	 */
	private void paintSelectionPoint(Graphics gr, BufferZone zone, int recIndex) {
		// compute the row and column of the point
		int rowNum = zone.getHeight() / intPointSize;
		int colIndex = recIndex / rowNum;
		int rowIndex = recIndex % rowNum;
		// compute the x coordinates 1) of vertical line and
		// 2) of horisontal line with half width decreased
		int x1 = (colIndex + 1) * intPointSize + 1 + zone.getX();
		int x2 = x1 - intPointSize;
		if (colIndex % 2 != 0) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
			rowIndex = rowNum - rowIndex;
		}
		// copmute the y coordinate of horisontal line
		int y = rowIndex * intPointSize + zone.getY();
		// draw the triangle
		gr.setColor(colorSelectionPoint);
		gr.drawLine(x1, zone.getY(), x1, y);
		gr.drawLine(x1 - 1, zone.getY(), x1 - 1, y);
		gr.drawLine(x1, y, x2, y);
		gr.drawLine(x1, y - 1, x2, y - 1);
		gr.drawLine(x2, y, x2, zone.getY() + zone.getHeight());
		gr.drawLine(x2 - 1, y, x2 - 1, zone.getY() + zone.getHeight());
	}

	/**
	 * Returns the attribute that is selected for splitting.
	 * 
	 * @return the selected data attribute
	 */
	public DataAttribute getSelectedAttribute() {
		return daSelected;
	}

	/**
	 * Sets the attribute selected for splitting. This method repaints only two
	 * attribute graphics - the previously selected and current.
	 * 
	 * @param da
	 *            the selected attribute
	 */
	public void setSelectedAttribute(DataAttribute da) {
		try {
			getWritePermission();
			if (daSelected != da) {
				if (daSelected != null) {
					// repaint only the attribute that was selected
					int attIndex = getAttributeIndex(da);
					BufferZone zone = buffers.getBuffer(attIndex);
					repaint(zone.getX() - 3, zone.getY() - 3,
							zone.getWidth() + 5, zone.getHeight() + 5);
				}
				daSelected = da;
				// Selection indices point into one attribute's sort order, so they are cleared
				// when the attribute changes.
				intSelected = new int[0];
				if (daSelected != null) {
					// and now set the attribute that is selected
					int attIndex = getAttributeIndex(daSelected);
					BufferZone zone = buffers.getBuffer(attIndex);
					repaint(zone.getX() - 3, zone.getY() - 3,
							zone.getWidth() + 5, zone.getHeight() + 5);
				}
				repaint();
			}
		} catch (InterruptedException e) {
			// interrupted while waiting for the permission
		}
		releaseWritePermission();
	}

	/**
	 * Returns the attribute that is at the specified coordinates.
	 * 
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @return data attribute that corresponds to specified coordinates
	 */
	public DataAttribute getAttributeAt(int x, int y) {
		// Returns null outside the horizontal bar range or between bars.
		// The same left edge as the bars' zones in prepareGraphicsData.
		int intMinX = intMargin * 2 + intTextWidth;
		int intMaxX = intMinX + intBarWidth;
		if (intMinX <= x && x < intMaxX) {
			DataAttribute daRet = null;
			int attIndex = -1, attCount = daVisible.length;
			while ((daRet == null) && (++attIndex < attCount)) {
				BufferZone zone = buffers.getBuffer(attIndex);
				if (zone.getY() <= y && y < zone.getY() + zone.getHeight())
					daRet = daVisible[attIndex];
			}
			return daRet;
		} else
			return null;
	}

	/**
	 * Adds the selection point to the selection plot at specified X and Y.
	 * Obviously it works only on the attribute that is selected. X and Y are
	 * coordinates in the visualization component, so they will be translated
	 * into coordinates of the selected buffer and then the right data record
	 * will be found in fast manner using computing the right position.
	 * 
	 * @param x
	 *            the x coordinate in the visualization component
	 * @param y
	 *            the y coordinate in the visualization component
	 * @return if this point was added
	 */
	public boolean addSelectionPoint(int x, int y) {
		// Requires a selected attribute. Clicks are ignored until that bar has been sorted.
		int attIndex = getAttributeIndex(daSelected);
		BufferZone zone = buffers.getBuffer(attIndex);
		int theX = x - zone.getX();
		int theY = y - zone.getY();
		if (bolDataReady[attIndex] && theX >= 0 && theX < zone.getWidth()
				&& theY >= 0 && theY < zone.getHeight()) {
			boolean bolRet = false;
			try {
				getWritePermission();
				// compute the cell of the clicked point
				int colIndex = (int) Math
						.floor((float) theX / (float) intPointSize);
				// For example, with a size of 5 and a height of 70, a click at (12, 7) gives
				// column 2, row 1, so record 28 + 1 = 29.
				int rowIndex = (int) Math
						.floor((float) theY / (float) intPointSize);
				// compute the index of the picked dump; odd columns run bottom-up as in
				// paintBuffer, so a click at (7, 7) gives column 1, row 1, so record 14 + 12 = 26
				int recIndex = colIndex * zone.getHeight() / intPointSize;
				if (colIndex % 2 == 0)
					recIndex += rowIndex;
				else
					recIndex += zone.getHeight() / intPointSize - 1 - rowIndex;
				// now get the dump
				DataRecord[] recs = drSorted[attIndex];
				if (recIndex >= recs.length) {
					// a cell past the last record contains no data either
					releaseWritePermission();
					return false;
				}
				DataRecord rec = recs[recIndex];
				Object objPicked = rec.getAttributeValue(daSelected);
				// now swipe the records, that are equal to the object
				int intSegment = 0;
				while (rec != null) {
					intSegment++;
					// check if the record up the column is on the dump
					// on which we clicked
					if (recIndex - intSegment >= 0) {
						DataRecord recLower = recs[recIndex - intSegment];
						Object objLower = recLower.getAttributeValue(daSelected);
						if (!objPicked.equals(objLower)) {
							// this is the top record for this dump
							recIndex = recIndex - intSegment + 1;
							rec = null;
						}
					}
					// check if the record down the column is on the dump
					// with the right coordinate
					if (recIndex + intSegment < recs.length && rec != null) {
						DataRecord recHigher = recs[recIndex + intSegment];
						Object objHigher = recHigher
								.getAttributeValue(daSelected);
						if (!objPicked.equals(objHigher)) {
							recIndex += intSegment;
							rec = null;
						}
					}
					// every record holds the picked value: nothing is left to swipe
					if (recIndex - intSegment < 0 && recIndex + intSegment >= recs.length)
						rec = null;
				}

				// we got the index of the picked record
				// find the place in the sorted array of selected records
				// so that there is no repetition
				int insertIndex = -1;
				// intSelected stays ascending with no duplicates. The insert goes before the first
				// larger index, and an equal index is not added again.
				do {
					insertIndex++;
				} while (insertIndex < intSelected.length
						&& recIndex > intSelected[insertIndex]);
				// valid places are outside of intSelected array
				// or a new place before not equal number
				if (intSelected.length == 0
						|| intSelected.length == insertIndex
						|| recIndex != intSelected[insertIndex]) {
					int[] intNew = new int[intSelected.length + 1];
					// move all the first elements
					for (int index = 0; index < insertIndex; index++)
						intNew[index] = intSelected[index];
					// put the new record
					intNew[insertIndex] = recIndex;
					// move all the rest
					for (int index = insertIndex; index < intSelected.length; index++)
						intNew[index + 1] = intSelected[index];
					// copy the selection
					intSelected = intNew;
					bolRet = true;
					repaint();
				}
			} catch (java.lang.InterruptedException ie) {
				// thrown by getWritePermission
				bolRet = false;
			}
			// otherwise not premitted to go out of scope
			releaseWritePermission();
			return bolRet;
		} else
			// this point contains no data ( or no data at all )
			return false;
	}

	/**
	 * Returns the set of values that are selection points for selected data
	 * attribute.
	 * 
	 * @return the set of splitting values
	 */
	public Object[] getSelectionPoints() {
		// Returns null when no attribute is selected. Otherwise it returns values in ascending
		// order, because both the indices and the sort order ascend.
		Object[] objRet = null;
		try {
			getReadPermission();
			if (daSelected == null)
				objRet = null;
			else {
				objRet = new Object[intSelected.length];
				int attIndex = getAttributeIndex(daSelected);
				DataRecord[] recs = drSorted[attIndex];
				for (int index = 0; index < objRet.length; index++)
					objRet[index] = recs[intSelected[index]]
							.getAttributeValue(daSelected);
			}
		} catch (java.lang.InterruptedException e) {
		}
		releaseReadPermission();
		return objRet;
	}

	/**
	 * Sets the values of selection points in this plot. This method actually
	 * selects the points, so you don't need to add them by
	 * <code>addSelectionPoint</code> one by one.
	 * 
	 * @param objPoints
	 *            the array of points. Must not be null
	 */
	public void setSelectionPoint(Object[] objPoints) {
		// The local array shadows the field. It is built under read permission and swapped in
		// under write permission, so painting never sees a half-filled selection.
		int[] intSelected = null;
		try {
			getReadPermission();
			int attIndex = getAttributeIndex(daSelected);
			if (bolDataReady[attIndex]) {
				intSelected = new int[objPoints.length];
				int recIndex = -1;
				for (int index = 0; index < objPoints.length; index++) {
					// get the next number
					Object objValue = objPoints[index];
					DataRecord[] recs = drSorted[attIndex];
					// compare it to the record values
					boolean bolCont = true;
					// recIndex is not reset between points, so points are expected in ascending
					// order. The stored index is the first record not below the value, as
					// addSelectionPoint stores it, or recs.length.
					while (bolCont && ++recIndex < recs.length) {
						DataRecord rec = recs[recIndex];
						bolCont = rec.compareTo(objValue, daSelected) < 0;
					}
					intSelected[index] = recIndex;
				}
			}
		} catch (java.lang.InterruptedException e) {
		}
		releaseReadPermission();
		if (intSelected != null) {
			try {
				getWritePermission();
				this.intSelected = intSelected;
				releaseWritePermission();
				repaint();
			} catch (java.lang.InterruptedException e) {
			}
		}
	}

	/**
	 * Matches by identity rather than equals. Returns -1 when the attribute is not visible.
	 */
	private int getAttributeIndex(DataAttribute da) {
		boolean bolSelected = false;
		int intAttIndex = -1;
		while (!bolSelected) {
			intAttIndex++;
			if (intAttIndex >= daVisible.length)
				break;
			if (daVisible[intAttIndex] == da)
				bolSelected = true;
		}
		if (bolSelected)
			return intAttIndex;
		else
			return -1;
	}

	public String toString() {
		return "BarRenderer";
	}
}
