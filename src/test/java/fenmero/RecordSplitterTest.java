/*
 * Tests RecordSplitter on the sample data with no frame: splitDataSet cuts the records into
 * training and testing parts and adds one menu item per part after the start index of the given
 * menu. Parts that fit in the data set are disjoint windows of one contiguous run; when they don't
 * fit, each part still gets its requested size. Reloading the data set removes the added items.
 */
package fenmero;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;

public class RecordSplitterTest {

	/** The positions in the whole data set of the records of the given parts. */
	static Set<Integer> positions(DataRecord[] all, DataRecord[][] sets, int first) {
		// indexOf matches by equals and gives -1 for a record not in the whole set.
		List<DataRecord> list = Arrays.asList(all);
		Set<Integer> pos = new HashSet<>();
		// Steps by two, so first = 1 gathers the parts at indices 1, 3, 5 and first = 2 those at
		// 2, 4, 6.
		for (int i = first; i < sets.length; i += 2)
			for (DataRecord rec : sets[i])
				pos.add(list.indexOf(rec));
		return pos;
	}

	@Test
	public void partsAreDisjointWindowsWhenTheyFitAndSampledOtherwise() {
		DataSet ds = new DataSet();
		ds.readCSV();
		DataRecord[] all = ds.getAllRecords();
		JMenu menu = new JMenu();
		menu.add(new JMenuItem("Dataset info"));
		RecordSplitter splitter = new RecordSplitter();
		// Added items go after position 0, which holds Dataset info.
		splitter.setStartIndex(1);
		splitter.setContainerMenu(menu);
		splitter.setDataSet(ds);

		splitter.splitDataSet(3, 10, 10);
		assertEquals(9, menu.getMenuComponentCount());
		assertEquals("Testing 1", ((JMenuItem) menu.getMenuComponent(4)).getText());
		DataRecord[][] sets = splitter.recDataSets;
		// three disjoint training parts of ten from one run of 30 records, likewise the tests
		for (int first = 1; first <= 2; first++) {
			Set<Integer> pos = positions(all, sets, first);
			// 30 distinct positions from min to min + 29 mean the three parts of 10 cover one
			// contiguous run of 30 records with no overlap.
			assertEquals(30, pos.size());
			int min = pos.stream().min(Integer::compare).get();
			assertEquals(min + 29, (int) pos.stream().max(Integer::compare).get());
		}

		// 4 parts of 10 need 40 records, more than the data set holds.
		splitter.splitDataSet(4, 10, 0);
		// The items of the previous split are replaced, and with a test size of 0 no testing items
		// are added.
		assertEquals(7, menu.getMenuComponentCount());
		assertEquals(10, splitter.recDataSets[4].length);

		ds.readCSV();
		// Reading the data set again removes every item the splitter added, leaving only Dataset
		// info.
		assertEquals(1, menu.getMenuComponentCount());
	}
}
