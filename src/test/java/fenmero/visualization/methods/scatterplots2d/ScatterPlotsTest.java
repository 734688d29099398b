/*
 * Exercises Scatter-Plots 2D. In the full frame it clicks one plot of the matrix, drags a
 * rectangle and then a line on it, and checks the classifier the method holds after each drag. It
 * also checks that "Select this side" selects exactly the visible records the rectangle puts in
 * its first part. A second test runs RectangleClassifier and LineClassifier directly on four
 * points to check input parsing, descriptions, edge inclusion and number formatting.
 */
package fenmero.visualization.methods.scatterplots2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fenmero.Gui;
import fenmero.VisualizationFrame;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;

public class ScatterPlotsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		Gui.closeAll();
	}

	/**
	 * Only one drag event is sent, and the release happens at the drag's end point, so the shape
	 * spans from the press point to (x2, y2).
	 */
	static void drag(GraphicRenderer plots, int x1, int y1, int x2, int y2) throws Exception {
		Gui.mouse(plots, MouseEvent.MOUSE_PRESSED, x1, y1, MouseEvent.BUTTON1);
		Gui.mouse(plots, MouseEvent.MOUSE_DRAGGED, x2, y2, MouseEvent.BUTTON1);
		Gui.mouse(plots, MouseEvent.MOUSE_RELEASED, x2, y2, MouseEvent.BUTTON1);
	}

	@Test
	public void pickedPlotDrawnShapesMakeClassifiersAndSelectSide() throws Exception {
		VisualizationFrame frame = Gui.start();
		GraphicRenderer plots = (GraphicRenderer) Gui.openMethod(frame, "Scatter-Plots 2D");
		DataSet ds = frame.getDataSet();
		// the plot of the first and the tenth attribute: first column, ninth row
		int[] pt = new int[2];
		// The layout fields are read inside the wait because they are set only once the view is
		// laid out. Rows are plotHeight + 5 pixels apart, and plotWidth > 5 rejects a view that is
		// not sized yet.
		Gui.waitFor(() -> {
			pt[0] = plots.plotStartX + plots.plotWidth / 2;
			pt[1] = plots.plotStartY + 9 * (plots.plotHeight + 5) + plots.plotHeight / 2;
			return plots.plotWidth > 5 && plots.computePlotIndexAtCoordinates(pt[0], pt[1]) == 9;
		});
		Gui.mouse(plots, MouseEvent.MOUSE_CLICKED, pt[0], pt[1], MouseEvent.BUTTON1);
		assertEquals(9, plots.getSelectedPlotIndex());

		Gui.click(Gui.toolButton(frame, "Rectangle classifier"));
		// The drag runs from a quarter to three quarters of the selected plot's rectangle, so the
		// shape stays inside the plot.
		Rectangle grand = plots.computeSelectedPlotPosition();
		int x1 = grand.x + grand.width / 4, y1 = grand.y + grand.height / 4;
		int x2 = grand.x + grand.width * 3 / 4, y2 = grand.y + grand.height * 3 / 4;
		drag(plots, x1, y1, x2, y2);
		RectangleClassifier rect = (RectangleClassifier) Gui.method(frame).getCurrentClassifier();
		assertEquals("region-centroid-col", rect.getAttrXName());
		assertEquals("intensity-mean", rect.getAttrYName());
		// The right-click lands in the middle of the drawn rectangle, the side whose records are
		// then selected.
		Gui.click(Gui.menuItem(Gui.rightClick(frame, (x1 + x2) / 2, (y1 + y2) / 2), "Select this side"));
		DataRecord[] inside = rect.classifyRecords(ds.getVisibleRecords())[0];
		assertTrue(inside.length > 0);
		assertEquals(new HashSet<>(Arrays.asList(inside)), new HashSet<>(Arrays.asList(ds.getSelectedRecords())));

		Gui.click(Gui.toolButton(frame, "Line classifier"));
		drag(plots, x1, y1, x2, y2);
		LineClassifier line = (LineClassifier) Gui.method(frame).getCurrentClassifier();
		assertEquals("intensity-mean", line.getAttrYName());
	}

	@Test
	public void rectangleIncludesEdgesAndLineSplitsBySign() throws Exception {
		DataSet ds = new DataSet();
		ds.readCSV(Gui.write(tmp.newFile("points.data"), "Classes = a", "Attributes = x{Floating_Point}, y{Floating_Point}",
				"1, 0, a", "3, 2.5, a", "3.01, 1, a", "0, 5, a").getPath());
		DataRecord[] recs = ds.getAllRecords();

		RectangleClassifier rect = new RectangleClassifier();
		// The fields are x attribute; y attribute; x; y; width; height. 1 + 2 gives the x range
		// [1; 3], and 0 + 2.5 gives [0; 2.5].
		rect.setInputData("x;y;1;0;2;2.5");
		assertEquals("x is between [1; 3] and y is between [0; 2.5] ?", rect.getDescription());
		DataRecord[][] parts = rect.classifyRecords(recs);
		// (3, 2.5) lies on the corner and is kept, (3.01, 1) falls just past x = 3, and (0, 5) is
		// above the range.
		assertEquals(Arrays.asList(recs[0], recs[1]), Arrays.asList(parts[0]));
		assertEquals("x;y;1.0;0.0;2.0;2.5", rect.getInputData());

		LineClassifier line = new LineClassifier();
		// The coefficients a;b;c give 0*x + 1*y - 2, so a record's side is the sign of y - 2.
		line.setInputData("x;y;0;1;-2");
		assertEquals("0*x + 1*y - 2 = 0", line.getDescription());
		parts = line.classifyRecords(recs);
		// y - 2 is 0.5 and 3 for the second and fourth records, which go to part 0. It is -2 and
		// -1 for the first and third, which go to part 1.
		assertEquals(Arrays.asList(recs[1], recs[3]), Arrays.asList(parts[0]));
		assertEquals(Arrays.asList(recs[0], recs[2]), Arrays.asList(parts[1]));
		assertEquals("x;y;0.0;1.0;-2.0", line.getInputData());
	}
}
