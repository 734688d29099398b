/*
 * Tests DataSet reading of its two input formats: a file with Classes and Attributes header lines
 * and typed attributes, and a .data file whose .names header lies beside it. It checks that a bad
 * header or missing file refuses the read and keeps the loaded data, that a bad record ends the
 * read, that an export reads back the same, and which change codes the selection and visibility
 * calls send to listeners.
 */
package fenmero.visualization.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fenmero.Gui;
import fenmero.visualization.IModelListener;
import fenmero.visualization.data.io.DataFile;

/** The two data file formats, their errors, the export format and the record flags. */
public class DataSetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the lines into the temporary folder and returns the path, as readCSV takes a path
	 * string.
	 */
	String write(String name, String... lines) throws Exception {
		return Gui.write(new File(tmp.getRoot(), name), lines).getPath();
	}

	@Test
	public void headerFormatReadsTypedAttributesAndRecords() throws Exception {
		DataSet ds = new DataSet();
		// Text after a vertical bar is a comment, whether on its own line or after a record.
		assertTrue(ds.readCSV(write("typed.data", "| sample", "Classes = small, large",
				"Attributes = width{Floating_Point}, count{Integer}, color{Category: red, green}, shape{Category: round}",
				"2.5, 3, red, round, small", "7, 12, green, round, large | a comment")));
		DataAttribute[] attrs = ds.getAllAttributes();
		assertEquals(DataAttribute.TYPE_REAL, attrs[0].getType());
		assertEquals(DataAttribute.TYPE_INTEGRAL, attrs[1].getType());
		assertEquals(DataAttribute.TYPE_CATEGORICAL, attrs[2].getType());
		assertEquals("green", attrs[2].getCategoricalValue(1));
		// Floating_Point values are read as Double, so 7 becomes 7.0; Integer values as Long;
		// categories as their String.
		assertArrayEquals(new Object[] { 7.0, 12L, "green", "round" }, ds.getAllRecords()[1].getRawData());
		// a category of one value lies at 0 of the 0..1 range the views plot
		assertEquals(0f, attrs[3].getFloatValue("round"), 0f);
		assertEquals("large", ds.getAllRecords()[1].getDataClass().getName());
		assertEquals(2.5, attrs[0].getMinValue());
		// Minimum and maximum come from the records: 2.5 and 7.0.
		assertEquals(7.0, attrs[0].getMaxValue());
		// The first class gets pure red.
		assertEquals(new Color(0xff0000), ds.getAllClasses()[0].getColor());
	}

	@Test
	public void badHeadersAreRefusedAndBadRecordsEndTheRead() throws Exception {
		String badType = write("type.data", "Classes = a", "Attributes = w{Text}", "1, a");
		// An unknown attribute type refuses the whole file.
		assertFalse(new DataSet().readCSV(badType));
		write("colon.names", "a, b", "width continuous");
		// A .names attribute line without a colon refuses the read.
		assertFalse(new DataSet().readCSV(write("colon.data", "1, a")));
		assertFalse(new DataSet().readCSV(new File(tmp.getRoot(), "none.data").getPath()));

		DataSet ds = new DataSet();
		assertTrue(ds.readCSV(write("value.data", "Classes = a", "Attributes = c{Category: x, y}", "x, a", "z, a", "y, a")));
		// The value z is not among x and y, so the read ends there and the y record after it is
		// dropped too.
		assertEquals(1, ds.getAllRecords().length);
		// a file that cannot be read leaves the loaded data set as it was
		assertFalse(ds.readCSV(badType));
		assertFalse(ds.readCSV(new File(tmp.getRoot(), "none.data").getPath()));
		assertEquals(1, ds.getAllAttributes().length);
		assertEquals(1, ds.getAttributeCollection().getAllAttributes().length);
		assertEquals(1, ds.getAllRecords().length);
		// the attribute array follows removals from the collection
		ds.getAttributeCollection().removeAllAttributes();
		assertEquals(0, ds.getAttributeCollection().getAllAttributes().length);
		assertTrue(ds.readCSV(write("class.data", "Classes = a", "Attributes = w{Integer}", "1, a", "2, b", "3, a")));
		// Class b is not declared, so the read ends at that record and keeps only the first.
		assertEquals(1, ds.getAllRecords().length);
	}

	@Test
	public void exportedNumericAndCategoricalAttributesReadBack() throws Exception {
		write("shapes.names", "small, large", "width: continuous", "color: red, green, blue");
		DataSet ds = new DataSet();
		assertTrue(ds.readCSV(write("shapes.data", "2.5, red, small", "7.0, blue, large", "3.1, green, small")));
		String out = new File(tmp.getRoot(), "export.data").getPath();
		// All three records are visible, so the export holds the whole file.
		assertTrue(DataFile.writeToFile(out, ds.getVisibleRecords(), ds.getAllClasses(), ds.getAllAttributes()));

		DataSet back = new DataSet();
		assertTrue(back.readCSV(out));
		assertEquals("large", back.getAllClasses()[1].getName());
		DataAttribute color = back.getAllAttributes()[1];
		assertEquals("color", color.getName());
		assertEquals(DataAttribute.TYPE_CATEGORICAL, color.getType());
		// The categorical values read back keep their order, with blue at index 2.
		assertEquals(3, color.getCategoricalValueCount());
		assertEquals("blue", color.getCategoricalValue(2));
		assertEquals(DataAttribute.TYPE_REAL, back.getAllAttributes()[0].getType());
		for (int i = 0; i < 3; i++) {
			// Raw values and classes come back equal, record by record.
			assertArrayEquals(ds.getAllRecords()[i].getRawData(), back.getAllRecords()[i].getRawData());
			assertEquals(ds.getAllRecords()[i].getDataClass().getName(), back.getAllRecords()[i].getDataClass().getName());
		}
	}

	@Test
	public void selectionAndVisibilityKeepClassListsAndChangeCodes() throws Exception {
		DataSet ds = new DataSet();
		ds.readCSV(write("flags.data", "Classes = a, b", "Attributes = w{Integer}", "1, a", "2, a", "3, b", "4, b"));
		List<Integer> codes = new ArrayList<>();
		ds.addDataListener(new IModelListener() {
			public void afterModelChange(Object model, Object args) {
				// Records each change code as views receive it after the change.
				codes.add(((DataSetChange) args).getChangeCode());
			}

			public void beforeModelChange(Object model, Object args) {
			}
		});
		DataRecord[] recs = ds.getAllRecords();
		recs[2].setSelected(true);
		recs[3].setSelected(true);
		// Only this call reaches the listener; setSelected on the records sends no code.
		ds.notifySelectionChange();
		assertEquals("b", ds.getSelectedClasses()[0].getName());
		assertEquals("a", ds.getNotSelectedClasses()[0].getName());

		// Hiding the not-selected records leaves the two b records visible and class a hidden.
		ds.setNotSelectedRecordsVisibility(false);
		assertEquals(Arrays.asList(recs[2], recs[3]), Arrays.asList(ds.getVisibleRecords()));
		assertEquals("a", ds.getNotVisibleClasses()[0].getName());
		ds.showHiddenRecords();
		// showHiddenRecords swaps visibility, so the former hidden a records are the only visible
		// ones.
		assertEquals(Arrays.asList(recs[0], recs[1]), Arrays.asList(ds.getVisibleRecords()));
		// views tell a selection change (2) from a visibility change (4)
		assertEquals(Arrays.asList(2, 4, 4), codes);
	}
}
