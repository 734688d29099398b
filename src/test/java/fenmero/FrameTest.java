/*
 * Drives the main window as a user would: Gui.start runs the program, then each test clicks menu
 * items and tool buttons and answers the file choosers and option panes that open. An item whose
 * handler opens a modal dialog is clicked with clickLater, which leaves the test thread free to
 * find that dialog and answer it with choose or answer. Other items are clicked with click, which
 * waits for the handler to end. Data comes either from the sample data that a start without a file
 * loads, or from small files written into a temporary folder.
 */
package fenmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;

/** The jobs of the main window: start, File, Tools, Data and Help menus. */
public class FrameTest {

	/**
	 * Holds the data and export files of one test; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		// Disposes every window after each test, so that Gui.find in the next test cannot return a
		// frame or dialog left over from this one.
		Gui.closeAll();
	}

	/** A .data file of records beside its .names header. */
	File shapes() throws Exception {
		// The header lists the classes on its first line, then one attribute per line, either as
		// name: continuous or as name followed by its values, which are read as a categorical
		// attribute.
		Gui.write(tmp.newFile("shapes.names"), "small, large", "width: continuous", "color: red, green");
		// Each record gives its attribute values in header order and its class last; only the
		// .data file is returned, and the reader must find the .names file beside it.
		return Gui.write(tmp.newFile("shapes.data"), "2.5, red, small", "7.0, green, large", "3.1, green, small");
	}

	@Test
	public void startWithoutFileLoadsSampleData() throws Exception {
		VisualizationFrame frame = Gui.start();
		assertEquals("Visual Decision Tree", frame.getTitle());
		DataSet ds = frame.getDataSet();
		// The sample data has 7 classes, 19 attributes and 35 records; later tests depend on these
		// counts, for example the 5 records of class sky.
		assertEquals(7, ds.getAllClasses().length);
		assertEquals(19, ds.getAllAttributes().length);
		assertEquals(35, ds.getAllRecords().length);
	}

	@Test
	public void startWithFileLoadsDataBesideNames() throws Exception {
		VisualizationFrame frame = Gui.start(shapes().getPath());
		DataSet ds = frame.getDataSet();
		assertEquals(3, ds.getAllRecords().length);
		DataAttribute color = ds.getAttributeCollection().getAttribute("color");
		assertEquals(DataAttribute.TYPE_CATEGORICAL, color.getType());
		// Record 1 is the second line, 7.0, green, large, so its color is green and its class is
		// large.
		assertEquals("green", ds.getAllRecords()[1].getAttributeValue(color));
		assertEquals("large", ds.getAllRecords()[1].getDataClass().getName());
	}

	@Test
	public void openShowsStatisticsOrReadError() throws Exception {
		VisualizationFrame frame = Gui.start();
		// A plain click would wait for the handler, which blocks in the modal file chooser that
		// only this thread can answer.
		Gui.clickLater(frame.butOpenDataSet);
		Gui.choose(shapes());
		String msg = Gui.answer(JOptionPane.OK_OPTION);
		// The statistics give each class its count and share to two decimals: 2 small records of 3
		// give 66.67%.
		assertTrue(msg, msg.contains("Total: 3 records\n - small: 2 (66.67%)"));
		assertEquals(3, frame.getDataSet().getAllRecords().length);

		// a file highlighted before Cancel is not opened
		Gui.clickLater(Gui.item(frame, "File", "Open CSV file"));
		// The header-format file holds one record; since it is cancelled, the frame keeps its 3
		// records.
		Gui.choose(Gui.write(tmp.newFile("one.data"), "Classes = a", "Attributes = w{Integer}", "1, a"), false);
		assertEquals(3, frame.getDataSet().getAllRecords().length);

		Gui.clickLater(Gui.item(frame, "File", "Open CSV file"));
		File missing = new File(tmp.getRoot(), "missing.data");
		Gui.choose(missing);
		// The missing file is never created, so the read fails and the frame names the path in its
		// error message.
		assertEquals("Error reading file " + missing.getPath(), Gui.answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void exportedVisibleRecordsOpenAgain() throws Exception {
		VisualizationFrame frame = Gui.start(shapes().getPath());
		// Record 0 is 2.5, red, small; hiding it leaves the two green records visible.
		DataRecord hidden = frame.getDataSet().getAllRecords()[0];
		hidden.setSelected(true);
		// Setting the flag alone does not tell the data set's listeners; this call does, before
		// Hide selected acts on the selection.
		frame.getDataSet().notifySelectionChange();
		Gui.click(Gui.item(frame, "Tools", "Hide selected"));

		File out = new File(tmp.getRoot(), "export.data");
		// Cancel writes nothing, even with a file highlighted
		Gui.clickLater(Gui.item(frame, "File", "Export visible records"));
		Gui.choose(out, false);
		assertFalse(out.exists());
		Gui.clickLater(Gui.item(frame, "File", "Export visible records"));
		// Approving writes only the visible records, in the header format whose first line names
		// the classes.
		Gui.choose(out);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Data have been successfully exported"));
		assertEquals("Classes = small, large", Files.readAllLines(out.toPath()).get(0));

		Gui.clickLater(Gui.item(frame, "File", "Open CSV file"));
		Gui.choose(out);
		// Reading the export back gives the 2 records that were visible, not the 3 of the source
		// file.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("Total: 2 records"));
		DataSet ds = frame.getDataSet();
		// Color still has two categorical values after the round trip, although only green remains
		// in the records.
		assertEquals(2, ds.getAttributeCollection().getAttribute("color").getCategoricalValueCount());
		// The first record read back is 7.0, green, large; its width comes back as the Double 7.0.
		assertEquals(7.0, ds.getAllRecords()[0].getRawData()[0]);
	}

	@Test
	public void menuAndToolBarButtonsHaveTheirIcons() throws Exception {
		VisualizationFrame frame = Gui.start();
		for (int i = 0; i < 3; i++)
			assertNotNull(frame.mnuFile.getItem(i == 2 ? 3 : i).getIcon());
		for (String name : new String[] { "Bar Visualization", "Parallel Coordinates", "Scatter-Plots 2D" }) {
			// Each method puts its own buttons on the main toolbar, so the toolbar is checked once
			// per opened method.
			Gui.openMethod(frame, name);
			java.util.Set<String> tips = new java.util.HashSet<>();
			for (java.awt.Component c : frame.tolMain.getComponents())
				if (c instanceof javax.swing.AbstractButton) {
					assertNotNull(name, ((javax.swing.AbstractButton) c).getIcon());
					// The width is read after layout, as openMethod waits for the click to finish.
					assertTrue(name, c.getWidth() >= 24);
					tips.add(((javax.swing.AbstractButton) c).getToolTipText());
				}
			// The set keeps one entry per distinct tooltip, so the toolbar must hold exactly one
			// component more than it has distinct tooltips; a toolbar of 10 components must give
			// 9.
			assertEquals(frame.tolMain.getComponentCount() - 1, tips.size());
		}
	}

	@Test
	public void exitDisposesTheWindow() throws Exception {
		VisualizationFrame frame = Gui.start();
		Gui.click(Gui.item(frame, "File", "Exit"));
		// A disposed window is no longer displayable.
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void closingAMethodFocusesTheSelectedTab() throws Exception {
		VisualizationFrame frame = Gui.start();
		Gui.openMethod(frame, "Bar Visualization");
		Gui.openMethod(frame, "Parallel Coordinates");
		Gui.openMethod(frame, "Scatter-Plots 2D");
		// The pop-up is opened on the focused view, which is the last opened, Scatter-Plots 2D;
		// closing it must move the focus to the tab that becomes selected.
		Gui.click(Gui.menuItem(Gui.rightClick(frame, 5, 5), "Close method"));
		assertEquals("Parallel Coordinates", Gui.method(frame).getName());
		assertSame(frame.tpnMethods.getSelectedComponent(), Gui.method(frame).getViewComponent());
	}

	/** Selects the records of the given class as a method's view does. */
	static void selectClass(DataSet ds, String name) {
		for (DataRecord rec : ds.getAllRecords())
			rec.setSelected(rec.getDataClass().getName().equals(name));
		// One notification after the whole loop, so listeners see a single selection change.
		ds.notifySelectionChange();
	}

	@Test
	public void toolsHideAndShowRecords() throws Exception {
		VisualizationFrame frame = Gui.start();
		DataSet ds = frame.getDataSet();
		selectClass(ds, "sky");
		Gui.click(Gui.item(frame, "Tools", "Hide selected"));
		// Hiding the 5 sky records leaves 30 of 35 visible and drops sky from the 6 visible
		// classes.
		assertEquals(30, ds.getVisibleRecords().length);
		assertEquals(6, ds.getVisibleClasses().length);
		Gui.click(Gui.item(frame, "Tools", "Show only hidden records"));
		// Show only hidden records swaps visibility, so only the 5 sky records show.
		assertEquals(5, ds.getVisibleRecords().length);
		assertEquals("sky", ds.getVisibleClasses()[0].getName());
		Gui.click(Gui.item(frame, "Tools", "Show all records"));
		assertEquals(35, ds.getVisibleRecords().length);
		Gui.click(Gui.item(frame, "Tools", "Hide non-selected"));
		// The sky records stayed selected through hiding and showing, so Hide non-selected keeps
		// exactly those 5.
		assertEquals(5, ds.getVisibleRecords().length);
	}

	@Test
	public void toolsSelectOnVisibleRecords() throws Exception {
		VisualizationFrame frame = Gui.start();
		DataSet ds = frame.getDataSet();
		selectClass(ds, "sky");
		Gui.click(Gui.item(frame, "Tools", "Hide selected"));
		Gui.click(Gui.item(frame, "Tools", "Select none"));
		// Select none acts on visible records only, so the 5 hidden sky records stay selected.
		assertEquals(5, ds.getSelectedRecords().length);
		Gui.click(Gui.item(frame, "Tools", "Select all"));
		// Select all marks the 30 visible records, which with the 5 still selected hidden ones
		// gives 35.
		assertEquals("Selected records: 35", frame.lblSelectedRecords.getText());
		assertEquals("Selected classes: 7", frame.lblSelectedClasses.getText());
		Gui.click(Gui.item(frame, "Tools", "Reverse selection"));
		// Reverse selection deselects the 30 visible records and does not touch the hidden 5,
		// leaving 5 records of 1 class.
		assertEquals("Selected records: 5", frame.lblSelectedRecords.getText());
		assertEquals("Selected classes: 1", frame.lblSelectedClasses.getText());
	}

	@Test
	public void datasetInfoCountsRecordsPerClass() throws Exception {
		VisualizationFrame frame = Gui.start();
		Gui.clickLater(Gui.item(frame, "Data", "Dataset info"));
		String msg = Gui.answer(JOptionPane.OK_OPTION);
		assertTrue(msg, msg.startsWith("DATA SET STATISTICS\nClasses: 7\nAttributes: 19\n\nTotal: 35 records\n"));
		// Grass has 5 of 35 records: 5 / 35 = 14.29%.
		assertTrue(msg, msg.contains(" - grass: 5 (14.29%)\n"));
	}

	@Test
	public void currentDataInfoCountsVisibleRecords() throws Exception {
		VisualizationFrame frame = Gui.start();
		selectClass(frame.getDataSet(), "sky");
		Gui.click(Gui.item(frame, "Tools", "Hide selected"));
		Gui.clickLater(Gui.item(frame, "Data", "Current Data info"));
		String msg = Gui.answer(JOptionPane.OK_OPTION);
		assertTrue(msg, msg.startsWith("VISIBLE RECORDS STATISTICS\nTotal: 30 records\n"));
		// Here shares are taken over the 30 visible records: 5 / 30 = 16.67%.
		assertTrue(msg, msg.contains(" - grass: 5 (16.67%)\n"));
		assertFalse(msg, msg.contains("sky"));
	}

	@Test
	public void splitDatasetSwitchesRecords() throws Exception {
		VisualizationFrame frame = Gui.start();
		Gui.clickLater(Gui.item(frame, "Data", "Split dataset"));
		DataSplitDialog dlg = (DataSplitDialog) Gui.find(w -> w instanceof DataSplitDialog);
		// Spinners and buttons are changed on the event dispatch thread, where their listeners
		// run.
		Gui.edt(() -> {
			// an arrow click past 10 is clamped, as typed text is
			dlg.spinSplitParts.setValue(10);
			// After 10, setting 11 leaves the value at 10, the highest number of parts.
			dlg.spinSplitParts.setValue(11);
			assertEquals(10, dlg.getSplitPartNum());
			dlg.spinSplitParts.setValue(3);
			dlg.spinSplitPartSize.setValue(9);
			// With 3 parts, OK stays disabled at a part size of 9 and of 36 and is enabled at 10.
			assertFalse(dlg.btnOk.isEnabled());
			dlg.spinSplitPartSize.setValue(36);
			assertFalse(dlg.btnOk.isEnabled());
			dlg.spinSplitPartSize.setValue(10);
			assertTrue(dlg.btnOk.isEnabled());
			dlg.chkCreateTestParts.doClick();
			// Ticking the test parts option disables OK until a test part size is given.
			assertFalse(dlg.btnOk.isEnabled());
			dlg.spinTestPartSize.setValue(10);
			assertTrue(dlg.btnOk.isEnabled());
		});
		Gui.click(dlg.btnOk);
		// Splitting adds the parts to the Data menu but leaves the whole data set loaded.
		assertEquals(35, frame.getDataSet().getAllRecords().length);

		Gui.click(Gui.item(frame, "Data", "Training 2"));
		// Choosing a part replaces the frame's data set with that part's 10 records and shows the
		// part name in the message label.
		assertEquals(10, frame.getDataSet().getAllRecords().length);
		assertEquals("Training 2", frame.lblMessage.getText());
		Gui.click(Gui.item(frame, "Data", "Testing 3"));
		assertEquals(10, frame.getDataSet().getAllRecords().length);
		Gui.click(Gui.item(frame, "Data", "Whole data set"));
		assertEquals(35, frame.getDataSet().getVisibleRecords().length);
	}

	@Test
	public void helpContentShowsHelpPage() throws Exception {
		VisualizationFrame frame = Gui.start();
		// The help window is not modal, so a waiting click returns once it is shown.
		Gui.click(Gui.item(frame, "Help", "Content"));
		JDialog help = (JDialog) Gui.find(w -> w instanceof Help);
		assertEquals("Help", help.getTitle());
		JEditorPane page = Gui.find(help, JEditorPane.class, c -> true);
		// The page may load after setPage returns, so the test waits until the document has text.
		Gui.waitFor(() -> page.getDocument().getLength() > 0);
		assertTrue(page.getText().contains("Building a decision tree"));
	}

	@Test
	public void helpAboutShowsAboutDialog() throws Exception {
		VisualizationFrame frame = Gui.start();
		// About opens a modal dialog, so the click must not wait.
		Gui.clickLater(Gui.item(frame, "Help", "About"));
		AboutDialog about = (AboutDialog) Gui.find(w -> w instanceof AboutDialog);
		assertEquals("About", about.getTitle());
		assertNotNull(Gui.find(about, javax.swing.JLabel.class, l -> l.getText().equals("Visual Decision Tree")));
		Gui.click(about.btnClose);
		assertFalse(about.isDisplayable());
	}
}
