package fenmero.visualization.methods.barvisual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fenmero.AttributeChooser;
import fenmero.Gui;
import fenmero.VisualizationFrame;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;

public class BarVisualizationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		Gui.closeAll();
	}

	static JButton button(AttributeChooser chooser, String text) {
		return Gui.find(chooser, JButton.class, b -> b.getText().equals(text));
	}

	@Test
	public void chosenBarsClickedSplitPointsMakeValueClassifier() throws Exception {
		VisualizationFrame frame = Gui.start();
		AbstractButton item = Gui.item(frame, "Methods", "Bar Visualization");
		BarRenderer bars = (BarRenderer) Gui.openMethod(frame, "Bar Visualization");
		assertFalse(item.isEnabled());
		assertEquals(19, bars.getVisibleAttributes().length);

		Gui.clickLater((AbstractButton) Gui.method(frame).getToolBarComponents()[0]);
		AttributeChooser chooser = (AttributeChooser) Gui.find(w -> w instanceof AttributeChooser);
		JList<?> choices = Gui.find(chooser, JList.class, l -> l.getModel().getSize() == 19);
		Gui.edt(() -> choices.setSelectedIndices(new int[] { 9, 16 }));
		Gui.click(button(chooser, ">"));
		JList<?> picks = Gui.find(chooser, JList.class, l -> l != choices);
		Gui.edt(() -> picks.setSelectedIndex(1));
		Gui.click(button(chooser, "U"));
		Gui.click(button(chooser, "Ok"));
		DataAttribute[] shown = bars.getVisibleAttributes();
		assertEquals("value-mean", shown[0].getName());
		assertEquals("intensity-mean", shown[1].getName());

		// The new bars are sorted only after they are laid out; a point found while the zones
		// are still being moved can miss the bar once they are in place.
		Gui.waitFor(() -> bars.bolDataReady.length == 2 && bars.bolDataReady[0] && bars.bolDataReady[1]);
		Point pt = Gui.onBar(bars, shown[1]);
		Gui.mouse(bars, MouseEvent.MOUSE_CLICKED, pt.x, pt.y, MouseEvent.BUTTON1);
		assertSame(shown[1], bars.getSelectedAttribute());
		Gui.clickBar(bars, pt, () -> bars.getSelectionPoints().length == 1);
		ValueClassifier split = (ValueClassifier) Gui.method(frame).getCurrentClassifier();
		assertEquals("intensity-mean", split.getAttributeName());
		assertArrayEquals(bars.getSelectionPoints(), split.getSplitPoints());

		Gui.click(Gui.menuItem(Gui.rightClick(frame, pt.x, pt.y), "Close method"));
		assertTrue(item.isEnabled());
	}

	/**
	 * One bar of the values 0..10 on a renderer of 175x30: 2 rows and 6 columns of 10-pixel
	 * cells from (110, 5), the odd columns drawn bottom-up and the last one holding one record.
	 */
	BarRenderer elevenValues() throws Exception {
		return elevenValues("5, a", "2, a", "9, a", "0, a", "7, a", "10, a", "3, a", "1, a", "8, a", "4, a", "6, a");
	}

	BarRenderer elevenValues(String... records) throws Exception {
		DataSet ds = new DataSet();
		String[] lines = new String[records.length + 2];
		lines[0] = "Classes = a";
		lines[1] = "Attributes = v{Floating_Point}";
		System.arraycopy(records, 0, lines, 2, records.length);
		ds.readCSV(Gui.write(tmp.newFile("values.data"), lines).getPath());
		BarRenderer bars = new BarRenderer();
		bars.setSize(175, 30);
		bars.setDataSet(ds);
		Gui.waitFor(() -> bars.bolDataReady[0]);
		return bars;
	}

	@Test
	public void clickPicksRecordDrawnInBottomUpColumn() throws Exception {
		BarRenderer bars = elevenValues();
		// the top cell of the last column holds no record
		assertFalse(bars.addSelectionPoint(165, 7));
		// the top cell of column 1 holds the fourth record
		assertTrue(bars.addSelectionPoint(125, 7));
		assertArrayEquals(new Object[] { 3.0 }, bars.getSelectionPoints());
		// the marker runs down the left edge of that cell, then down its column's right edge
		// beside the third record, which lies below it
		BufferedImage img = new BufferedImage(175, 30, BufferedImage.TYPE_INT_RGB);
		Gui.edt(() -> bars.paint(img.getGraphics()));
		assertEquals(bars.colorSelectionPoint.getRGB(), img.getRGB(120, 8));
		assertEquals(bars.colorSelectionPoint.getRGB(), img.getRGB(130, 20));
		// the bottom cell of column 0 holds the second record
		assertTrue(bars.addSelectionPoint(115, 17));
		assertArrayEquals(new Object[] { 1.0, 3.0 }, bars.getSelectionPoints());
	}

	@Test
	public void clickInARunOfEqualValuesSnapsToItsNearestEnd() throws Exception {
		// sorted: 0, then seven 1s at records 1..7, then 2, 3, 4
		BarRenderer bars = elevenValues("1, a", "0, a", "1, a", "2, a", "1, a", "1, a", "3, a", "1, a", "1, a", "4, a", "1, a");
		// records 3 and 2 lie nearer the run's start, record 1, which both clicks pick
		assertTrue(bars.addSelectionPoint(125, 7));
		assertFalse(bars.addSelectionPoint(125, 17));
		assertArrayEquals(new Object[] { 1.0 }, bars.getSelectionPoints());
		// record 5 lies nearer the end, so the point is the next value
		assertTrue(bars.addSelectionPoint(135, 17));
		assertArrayEquals(new Object[] { 1.0, 2.0 }, bars.getSelectionPoints());
	}

	@Test
	public void restoredSplitPointsAreTheClassifiersPoints() throws Exception {
		BarRenderer bars = elevenValues();
		bars.setSelectionPoint(new Object[] { 3.0, 10.0 });
		assertArrayEquals(new Object[] { 3.0, 10.0 }, bars.getSelectionPoints());
	}

	@Test
	public void valueClassifierSplitsAtPointsAndRestoresInputData() throws Exception {
		DataRecord[] recs = elevenValues().getDataSet().getAllRecords();
		ValueClassifier split = new ValueClassifier();
		split.setInputData("v;2;3.0;7.5");
		DataRecord[][] parts = split.classifyRecords(recs);
		assertEquals(3, split.getClassCount());
		// a value equal to a point goes above it
		assertEquals(3, parts[0].length);
		assertEquals(5, parts[1].length);
		assertEquals(3, parts[2].length);
		assertEquals("[3.0; 7.5)", split.getClassDescription(1));
		assertEquals("v;2;3.0;7.5", split.getInputData());
	}
}
