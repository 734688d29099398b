/*
 * Drives Parallel Coordinates through the full frame and on standalone GraphicRenderers. Clicking
 * an axis gives the method a RangeClassifier. Tool buttons and a context menu then select the
 * records inside or outside the range, and the selections are compared as sets against the
 * classifier's parts. Two renderers are painted into images to check that a changed attribute
 * order draws the same pixels as a fresh renderer with that order. RangeClassifier parsing,
 * inclusive bounds and description are checked on their own. Gui.closeAll after each test closes
 * what Gui.start opened.
 */
package fenmero.visualization.methods.parallelcoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fenmero.Gui;
import fenmero.VisualizationFrame;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;

public class ParallelCoordinatesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		Gui.closeAll();
	}

	/**
	 * Putting the records into a HashSet makes comparisons ignore order, since a selection need
	 * not list records in the classifier's order.
	 */
	static Set<DataRecord> set(DataRecord[] recs) {
		return new HashSet<>(Arrays.asList(recs));
	}

	@Test
	public void axisClickSetsRangeThatSelectsAndMakesRangeClassifier() throws Exception {
		VisualizationFrame frame = Gui.start();
		GraphicRenderer axes = (GraphicRenderer) Gui.openMethod(frame, "Parallel Coordinates");
		DataSet ds = frame.getDataSet();
		// the first axis stands 60 pixels from the left
		int y = axes.getHeight() / 2;
		// The view prepares its data in the background, so the test polls until an attribute is
		// found under the point before clicking.
		Gui.waitFor(() -> axes.getAttributeAt(60, y, 0) != null);
		Gui.mouse(axes, MouseEvent.MOUSE_CLICKED, 60, y, MouseEvent.BUTTON1);
		assertEquals("region-centroid-col", axes.getSelectedAttribute().getName());
		RangeClassifier range = (RangeClassifier) Gui.method(frame).getCurrentClassifier();
		// The value at the clicked height becomes the range's upper bound, compared with a delta
		// of zero, so it must match exactly.
		assertEquals(axes.getAxisValue(y), axes.getMaxSelected(), 0);
		DataRecord[][] parts = range.classifyRecords(ds.getAllRecords());
		// Both parts are non-empty, so the range really splits the data and the inside and outside
		// selections below differ.
		assertTrue(parts[0].length > 0 && parts[1].length > 0);

		Gui.click(Gui.toolButton(frame, "Select inside range"));
		// Selections land in the background, so each check polls. Inside means part 0 and outside
		// means part 1.
		Gui.waitFor(() -> set(ds.getSelectedRecords()).equals(set(parts[0])));
		Gui.click(Gui.toolButton(frame, "Select outside range"));
		Gui.waitFor(() -> set(ds.getSelectedRecords()).equals(set(parts[1])));
		// The context menu item, opened 5 pixels below the clicked point, selects the inside part
		// again.
		Gui.click(Gui.menuItem(Gui.rightClick(frame, 60, y + 5), "Select within range"));
		Gui.waitFor(() -> set(ds.getSelectedRecords()).equals(set(parts[0])));

		// a reset drops the frames, and a selection change that comes before they are made again
		// leaves the view working
		ds.readCSV();
		// The selection change comes right after the reset, before the view has rebuilt what the
		// reset dropped.
		ds.notifySelectionChange();
		Gui.waitFor(() -> axes.getAttributeAt(60, y, 0) != null);
	}

	/** The pixels between the first two of three axes, at 60 and 175, of a 400x200 renderer. */
	static int[] firstGap(GraphicRenderer axes) {
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		axes.paint(g);
		g.dispose();
		// Reads a 110x140 block from (63, 40) with a scan width of 110, so x runs from 63 to 172,
		// inside the gap between the axes at 60 and 175.
		return img.getRGB(63, 40, 110, 140, null, 0, 110);
	}

	static GraphicRenderer renderer(DataSet ds) {
		GraphicRenderer axes = new GraphicRenderer();
		axes.setSize(400, 200);
		axes.setDataSet(ds);
		return axes;
	}

	@Test
	public void otherAttributesOfTheSameCountAreDrawnAnew() throws Exception {
		DataSet ds = new DataSet();
		ds.readCSV(Gui.write(tmp.newFile("two.data"), "Classes = a", "Attributes = x{Integer}, y{Integer}",
				"0, 9, a", "9, 0, a", "2, 3, a").getPath());
		// The same two attributes in reverse order, y before x, so the axis count stays the same.
		DataAttribute[] swapped = { ds.getAllAttributes()[1], ds.getAllAttributes()[0] };
		GraphicRenderer shown = renderer(ds);
		// the first order's lines are drawn in the class colour, red
		Gui.waitFor(() -> Arrays.stream(firstGap(shown)).anyMatch(rgb -> (rgb & 0xffffff) == 0xff0000));
		shown.setShowingAttributes(swapped);
		GraphicRenderer fresh = renderer(ds);
		fresh.setShowingAttributes(swapped);
		// The swapped renderer must end up pixel-equal to one that started with the swapped order.
		Gui.waitFor(() -> Arrays.equals(firstGap(shown), firstGap(fresh)));
	}

	@Test
	public void rangeIncludesBoundsAndDescribesSignedBounds() throws Exception {
		DataSet ds = new DataSet();
		ds.readCSV(Gui.write(tmp.newFile("signed.data"), "Classes = a", "Attributes = w{Floating_Point}",
				"-3, a", "-2, a", "-1, a", "0, a").getPath());
		RangeClassifier range = new RangeClassifier();
		// The input is attribute;lower;upper, with both bounds negative.
		range.setInputData("w;-3.0;-1.0");
		assertEquals("w is between -3 and -1?", range.getDescription());
		DataRecord[][] parts = range.classifyRecords(ds.getAllRecords());
		// -3, -2 and -1 all fall inside, so both bounds are included, and only the record with 0
		// goes to part 1.
		assertEquals(3, parts[0].length);
		assertEquals(0.0, parts[1][0].getRawData()[0]);
		// getInputData appends a trailing semicolon, so it does not echo the input string exactly.
		assertEquals("w;-3.0;-1.0;", range.getInputData());
	}
}
