package fenmero;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import fenmero.visualization.IModelListener;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.data.DataSetChange;

/**
 * This class handles splitting data set into several subsets for
 * training and testing.
 * 
 * @see fenmero.visualization.data.DataSet,
 *      fenmero.visualization.AbstractMethod
 */
public class RecordSplitter implements ActionListener, IModelListener{
	/**
	 * Entries at and after this menu index are owned by this class; updateDataSetMenuItems and
	 * onDataReset remove everything from here to the end of the menu.
	 */
	JMenu mnuContainerMenu;
	JLabel lblStatus;
	/**
	 * -1 means no start index has been set, and the menu is not touched until it is.
	 */
	int intStartIndex=-1;
	
	/** Represents the menu items in the panel the data sets are changed using. */
	JMenuItem[] mnuDataSets;
	
	/** Contains all record collections that can be selected. */
	DataRecord[][] recDataSets;
	
	DataSet ds;
	
	public JLabel getStatusLabel(){
		return lblStatus;
	}
	public void setStatusLabel(JLabel label){
		lblStatus = label;
	}
	
	/** Gets the associated data source. */
	public DataSet getDataSet(){
		return ds;
	}
	
	/** Sets the data source. */
	public void setDataSet(DataSet dataset){
		// Detach from the previous data set so its resets no longer clear this splitter's menu.
		if (ds != null)
			ds.removeDataListener(this);
		
		ds = dataset;
		
		// dataset must be non-null, because it is dereferenced here.
		ds.addDataListener(this);
		onDataReset();
	}
	
	/** Gets the menu containing menu items. */
	public JMenu getContainerMenu(){
		return mnuContainerMenu;
	}
	
	/** Sets the menu containting menu items. */
	public void setContainerMenu(JMenu menu){
		mnuContainerMenu = menu;
		updateDataSetMenuItems();
	}
	
	/** Gets the starting index within container menu the data set menu items
	    are inserted at. */
	public int getStartIndex(){
		return intStartIndex;
	}
	
	/** Sets the starting index within container menu the data set menu items
	    are inserted at. */
	public void setStartIndex(int index){
		intStartIndex = index;
		updateDataSetMenuItems();
	}
	
	/** Adds/Updates data set menu items in the container menu. */
	private void updateDataSetMenuItems(){
		// Does nothing until the menu, the split items and the start index are all set, so the
		// setters and splitDataSet may be called in any order.
		if ((mnuContainerMenu == null) || (mnuDataSets == null) || (intStartIndex == -1))
			return;

		// remove old menus
		while(mnuContainerMenu.getMenuComponentCount() > intStartIndex)
			mnuContainerMenu.remove(intStartIndex);
		
		// add separator
		mnuContainerMenu.add(new JSeparator());
		
		// add (new) menu items
		for(int index=0; index < mnuDataSets.length; index++)
			mnuContainerMenu.add(mnuDataSets[index]);
	}
	
	/**
	 * Builds one "Whole data set" entry plus splitParts training sets, and splitParts testing sets
	 * when testSize > 0, then selects the whole set.
	 */
	public void splitDataSet(int splitParts, int partSize, int testSize) {
		DataRecord[] recs = ds.getAllRecords();
		DataRecord[][] parts;

		// split into correctly sized parts
		if (splitParts * partSize > recs.length){
			// overlapping sets
			parts = new DataRecord[splitParts][];
			// Too few records for disjoint parts, so each part is sampled with replacement and may
			// repeat records or share them with other parts.
			for(int index=0; index < splitParts; index++)
				parts[index] = pickRecords(recs, partSize, false);
		}
		else{
			// continuous sets
			parts = splitRecords(recs, splitParts, partSize, false);
		}
		
		// split into testing if necessary
		if (testSize > 0){
			// split testing parts into correctly sized parts
			DataRecord[][] tests;
			// Testing sets are drawn with reversed = true, so they are read from the end of the
			// record array.
			if (splitParts * testSize > recs.length){
				// overlapping sets
				tests = new DataRecord[splitParts][];
				for(int index=0; index < splitParts; index++)
					tests[index] = pickRecords(recs, testSize, true);
			}
			else{
				// continuous sets
				tests = splitRecords(recs, splitParts, testSize, true);
			}
			
			// The layout is slot 0 for the whole set, then Training i at 2i-1 and Testing i at 2i.
			// For example, splitParts = 3 gives 7 slots: 0, T1=1, Test1=2, T2=3, Test2=4, T3=5,
			// Test3=6.
			recDataSets = new DataRecord[splitParts * 2 + 1][];
			mnuDataSets = new JMenuItem[splitParts * 2 + 1];
			for(int index=1; index <= splitParts; index++){
				recDataSets[index*2-1] = parts[index - 1];
				recDataSets[index*2] = tests[index - 1];
				
				mnuDataSets[index*2-1] = 
					new JMenuItem("Training " + String.valueOf(index)); 
				mnuDataSets[index*2-1].addActionListener(this);
				
				mnuDataSets[index*2] = 
					new JMenuItem("Testing " + String.valueOf(index)); 
				mnuDataSets[index*2].addActionListener(this);
			}
		}
		else{
			recDataSets = new DataRecord[splitParts + 1][];
			mnuDataSets = new JMenuItem[splitParts + 1];
			for(int index=1; index <= splitParts; index++){
				recDataSets[index] = parts[index - 1];
				mnuDataSets[index] = new JMenuItem("Training " + String.valueOf(index)); 
				mnuDataSets[index].addActionListener(this);
			}
		}
		
		// data set menu item and event registration
		recDataSets[0] = recs;
		mnuDataSets[0] = new JMenuItem("Whole data set"); 
		mnuDataSets[0].addActionListener(this);
		
		// Items are inserted before selecting, so onOpenRecordSet finds mnuDataSets[0].
		updateDataSetMenuItems();
		
		// select all data record sets
		onOpenRecordSet(mnuDataSets[0]);
	}
	
	/** Splits record array into several arrays of a given size. */
	private DataRecord[][] splitRecords(DataRecord[] recs, int splitParts, int partSize, boolean reversed){
		// Requires splitParts * partSize <= recs.length. Each record in the chosen window goes to
		// exactly one part.
		DataRecord[][] recSets = new DataRecord[splitParts][];
		int[] recIndexes = new int[splitParts];
		int partIndex, recIndex;
		
		// initialization
		for(partIndex=0; partIndex < splitParts; partIndex++){
			recSets[partIndex] = new DataRecord[partSize];
			recIndexes[partIndex] = 0;
		}
			
		// assign randomly to part data record sets
		int totalCount = recs.length;
		int recsCount = splitParts * partSize;
		// Picks a random contiguous window of recsCount records. For example, 100 records and 3
		// parts of 20 give recsCount 60 and a start from 0 to 39.
		int startIndex = (int)Math.floor((totalCount - recsCount) * Math.random());
		int lastIndex = startIndex + recsCount;
		for(recIndex=startIndex; recIndex < lastIndex; recIndex++){
			// Each record goes to a random part until any part becomes full.
			partIndex = (int)Math.floor(Math.random() * splitParts);
			
			DataRecord rec;
			if (reversed)
				rec = recs[totalCount - recIndex - 1];
			else
				rec = recs[recIndex];
			
			recSets[partIndex][recIndexes[partIndex]] = rec;
			
			// break if no more space available
			recIndexes[partIndex]++;
			if (recIndexes[partIndex] == partSize){
				// break skips the loop increment, so the current record is counted here before the
				// fill-up pass continues from the next one.
				recIndex++;
				break;
			}
		}
		
		// assign remaining elements (if any)
		for(partIndex=0; partIndex < splitParts; partIndex++){
			DataRecord[] recSet = recSets[partIndex];
			while(recIndexes[partIndex] < partSize){
				if (reversed)
					recSet[recIndexes[partIndex]] = recs[totalCount - recIndex - 1];
				else
					recSet[recIndexes[partIndex]] = recs[recIndex];
				recIndex++;
				recIndexes[partIndex]++;
			}
		}
		
		return recSets;
	}
	
	/** Picks record randomly from array. */
	private DataRecord[] pickRecords(DataRecord[] recs, int count, boolean reversed){
		// Samples with replacement, so duplicates are possible. recs must be non-empty when count
		// > 0.
		DataRecord[] records = new DataRecord[count];
		
		int recsCount = recs.length;
		for(int index=0; index < count; index++){
			int recIndex = (int)Math.floor(Math.random() * recsCount);
			if (reversed)
				records[index] = recs[recsCount - recIndex - 1];
			else
				records[index] = recs[recIndex];
		}
		
		return records;
	}
	
	public void actionPerformed(ActionEvent arg) {
		Object source = arg.getSource();
		if (source instanceof JMenuItem){
			onOpenRecordSet((JMenuItem)source);
		}
	}
	
	public void afterModelChange(Object model, Object eventArgs) {
		if (model == ds){
			// Assumes every event from the data set carries a DataSetChange.
			DataSetChange change = (DataSetChange)eventArgs;
			int code = change.getChangeCode();
			
			// data set has been reset
			if (code == DataSetChange.DATA_RESET){
				onDataReset();
			}
		}
	}
	
	public void beforeModelChange(Object model, Object eventArgs) {
	}
	
	private void onDataReset(){
		// remove data set specific menu items	
		if ((mnuContainerMenu == null) || (intStartIndex == -1))
			return;		
		
		// Removes the separator and all split items; any other items placed after the start index
		// go with them.
		while(mnuContainerMenu.getMenuComponentCount() > intStartIndex)
			mnuContainerMenu.remove(intStartIndex);
		
		// With these cleared, onOpenRecordSet does nothing until the next split.
		mnuDataSets = null;
		recDataSets = null;
		
		if (lblStatus != null)
			lblStatus.setText("Whole dataset");
	}
	
	private void onOpenRecordSet(JMenuItem mnuRecordSet){
		if ((mnuDataSets == null) || (recDataSets == null))
			return;
		
		// Identity search starting at slot 0. An item that is not found leaves index equal to the
		// length and is ignored.
		int index = -1;
		do{
			index++;
		}while((index < mnuDataSets.length) && (mnuDataSets[index] != mnuRecordSet));
		 
		if (index < mnuDataSets.length){
			// set selection state
			mnuRecordSet.setSelected(true);
			
			// change selected records
			ds.setAllRecords(recDataSets[index]);
			
			if (lblStatus != null)
				lblStatus.setText(mnuRecordSet.getText());
		}
	}
}
