/*
 * Holds a loaded data set of classes, attributes and records, plus cached arrays that split
 * records and classes into selected and not selected, visible and not visible. Loading from a
 * resource or a file fills the three collections inside a reset notification. Afterwards callers
 * change record flags and then call notifySelectionChange or notifyVisibilityChange, which rebuild
 * the cached split from the flags and tell listeners. The bulk show, select and visibility methods
 * follow the same pattern, and several visit only the cached visible list, so they rely on it
 * being current.
 */
package fenmero.visualization.data;

import java.awt.Color;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import fenmero.visualization.AbstractModel;
import fenmero.visualization.IModelListener;
import fenmero.visualization.data.io.DataFile;
import fenmero.visualization.data.io.HeaderFile;

public class DataSet extends AbstractModel{
	/**
	 * Ten display colours, given to the first classes after each load in table order.
	 */
	Color[] colors;
	ClassCollection mClasses = new ClassCollection();
	AttributeCollection mAttrs = new AttributeCollection();
	RecordCollection mRecords = new RecordCollection();
	// Records
	DataRecord[] records   = new DataRecord[0];
	// Classes
	DataClass[] classes   = new DataClass[0];
	// Attributes
	DataAttribute[] attributes   = new DataAttribute[0];
	// Visibility helpers
	DataRecord[] recVisible    = new DataRecord[0];
	DataRecord[] recNotVisible = new DataRecord[0];
	DataClass[]  clsVisible    = new DataClass[0];
	DataClass[]  clsNotVisible = new DataClass[0];
	// Selection Helpers
	DataRecord[] recSelected    = new DataRecord[0];
	DataRecord[] recNotSelected = new DataRecord[0];
	DataClass[]  clsSelected    = new DataClass[0];
	DataClass[]  clsNotSelected = new DataClass[0];

	DataSetChange chVisibility = new DataSetChange( DataSetChange.VISIBILITY_CHANGE );
	DataSetChange chSelection = new DataSetChange( DataSetChange.SELECTION_CHANGE );
	DataSetChange chRecord = new DataSetChange( DataSetChange.RECORD_CHANGE );
	DataSetChange chReset = new DataSetChange( DataSetChange.DATA_RESET );
	//* construtor *//
	public DataSet() {
		super();
		// The colour table must exist before any load, since both loads index it.
		initColorTable();
	}
	private void initColorTable() {
		colors = new Color[10];
		colors[0] = new Color(0xff0000); // red
		colors[1] = new Color(0xffff00); // yellow
		colors[2] = new Color(0xff00ff); // magenta
		colors[3] = new Color(0x00ff00); // green
		colors[4] = new Color(0x00ffff); // cyan
		colors[5] = new Color(0x0000ff); // blue
		colors[6] = new Color(0xff8844); // orange
		colors[7] = new Color(0x88ff44); // light green
		colors[8] = new Color(0x8844ff); // purple
		colors[9] = new Color(0x000000); // black
	}

	//*Records Selected by Class Name and Visible
	public DataRecord[] getSelectedRecords() { return recSelected; }
	public DataRecord[] getNotSelectedRecords() { return recNotSelected; }
	public DataClass[] getSelectedClasses() { return clsSelected; }
	public DataClass[] getNotSelectedClasses() { return clsNotSelected; }
	public DataRecord[] getVisibleRecords() { return recVisible; }
	public DataRecord[] getNotVisibleRecords() { return recNotVisible; }
	public DataClass[] getVisibleClasses() { return clsVisible; }
	public DataClass[] getNotVisibleClasses() { return clsNotVisible; }

	// Ler dados no formato csv
	public boolean readCSV() {
		// The resource is resolved relative to the package of this object's runtime class.
		InputStream in = getClass().getResourceAsStream("segment.data");
		DataFile reader = new DataFile();
		if ( ! reader.openFile( in ) ) {
			printDebug("Cannot open data file ...");
			return false;
		}
		Object[] objHeader = reader.readHeaderData();
		// The header gives classes at position 0 and attributes at position 1. If either is
		// missing, the load ends before anything is cleared or any listener is notified.
		if ((objHeader[0] == null ) || ( objHeader[1] == null ) ) {
			printDebug("Cannot read header of ...");
			reader.closeFile();
			return false;
		}
		// The collections are emptied only once the header has been read, so names and positions
		// from a previous load do not mix with the new ones, and data that cannot be read leave
		// the loaded data set as it was.
		notifyBeforeChange( chReset );
		mRecords.removeAllRecords();
		mAttrs.removeAllAttributes();
		mClasses.removeAllClasses();
		classes = (DataClass[])objHeader[0];
		attributes = (DataAttribute[])objHeader[1];
		printDebug("Classes: " + String.valueOf(classes.length));
		printDebug("Attributes: " + String.valueOf(attributes.length));
		// The collections are filled from the header arrays before records are read, since the
		// reader receives them with each record call.
		mClasses.addClasses(classes);
		mAttrs.addAttributes(attributes);
		DataRecord rec;
		while ( (rec = reader.readRecord(',', mAttrs, mClasses)) != null ) {
			// Each record is linked to the attribute collection so getAttributeValue can find
			// value positions.
			rec.setAttributes(mAttrs);
			mRecords.addRecord(rec);
		}
		int numRec = mRecords.getRecordCount();
		printDebug("Records: " + String.valueOf(numRec));
		records = mRecords.getAllRecords();
		// A close failure returns false after the collections have already been replaced and
		// without the after-reset notification.
		if ( ! reader.closeFile() ) {
			printDebug("Error closing file ...");
			return false;
		}
		// Every class and record goes into the visible and not selected arrays without looking at
		// record flags, and each pair of arrays shares the same array object.
		clsSelected = clsNotVisible = new DataClass[0];
		clsVisible = clsNotSelected = classes;
		recSelected = recNotVisible = new DataRecord[0];
		recVisible = recNotSelected = records;
		//Initialize
		int intColorCount = Math.min(mClasses.getClassCount(), colors.length);
		for ( int i = 0; i < intColorCount; i++ ) {
			mClasses.getClass(i).setColor(colors[i]);
		}
		notifyAfterChange( chReset );
		return true;
	}

	//Ler arquivos no formato csv
	public boolean readCSV(String filePath) {
		filePath = filePath.trim();
		DataFile reader = new DataFile();
		if ( ! reader.openFile( filePath ) ) {
			printDebug("Cannot open data file " + filePath);
			return false;
		}
		Object[] objHeader = null;
		// When the reader reports a separate header file, classes and attributes come from that
		// file instead of the data file.
		if ( reader.hasHeaderFile() ) {
			HeaderFile header = new HeaderFile();
			// The last five characters of the path are replaced by .names, so iris.data becomes
			// iris.names. The path was trimmed first so trailing spaces do not shift this.
			header.openFile( filePath.substring(0, filePath.length() - 5).concat(".names" ) );
			objHeader = header.readHeaderData();
			header.closeFile();
		}
		else {
			objHeader = reader.readHeaderData();
		}
		if ((objHeader[0] == null ) || ( objHeader[1] == null ) ) {
			printDebug("Cannot read header of " + filePath);
			reader.closeFile();
			return false;
		}
		notifyBeforeChange( chReset );
		mRecords.removeAllRecords();
		mAttrs.removeAllAttributes();
		mClasses.removeAllClasses();
		classes = (DataClass[])objHeader[0];
		attributes = (DataAttribute[])objHeader[1];
		printDebug("Classes: " + String.valueOf(classes.length));
		printDebug("Attributes: " + String.valueOf(attributes.length));
		mClasses.addClasses(classes);
		mAttrs.addAttributes(attributes);
		DataRecord rec;
		// Reading stops at the first null record, and the separator is always a comma.
		while ( (rec = reader.readRecord( ',', mAttrs, mClasses)) != null ) {
			rec.setAttributes(mAttrs);
			mRecords.addRecord(rec);
		}
		int numRec = mRecords.getRecordCount();
		printDebug("Records: " + String.valueOf(numRec));
		records = mRecords.getAllRecords();
		if ( ! reader.closeFile() ) {
			printDebug("Error closing file " + filePath);
			return false;
		}
		clsSelected = clsNotVisible = new DataClass[0];
		clsVisible = clsNotSelected = classes;
		recSelected = recNotVisible = new DataRecord[0];
		recVisible = recNotSelected = records;

		int intColorCount = Math.min(mClasses.getClassCount(), colors.length);
		for ( int i = 0; i < intColorCount; i++ ) {
			mClasses.getClass(i).setColor(colors[i]);
		}
		notifyAfterChange( chReset );

		return true;
	}

	//Pegar Classes, atributos e registros
	public DataClass[] getAllClasses() { return classes; }
	public DataAttribute[] getAllAttributes() { return attributes; }
	public DataRecord[] getAllRecords() { return records; }

	/**
	 * Replaces the records without touching classes or attributes. It then rebuilds both cached
	 * splits from the new records' own flags before listeners get the after-change notification.
	 */
	public void setAllRecords(DataRecord[] recs) {
		notifyBeforeChange(chRecord);
		mRecords.removeAllRecords();
		mRecords.addRecords(recs);
		// The array passed in becomes records itself, so later changes the caller makes to it are
		// seen by the bulk methods.
		records = recs;
		// update 
		updateSelectionData();
		updateVisibilityData();

		notifyAfterChange(chRecord);
	}

	//Manipulando Classes, atributos e registros
	public ClassCollection getClassCollection() { return mClasses; }
	public AttributeCollection getAttributeCollection() { return mAttrs; }
	public RecordCollection getRecordCollection() { return mRecords; }

	//* listeners para o Dataset *//
	public void addDataListener( IModelListener listener ) {
		super.addModelListener(listener);
	}

	public void removeDataListener( IModelListener listener ) {
		super.removeModelListener(listener);
	}

	//mudanças na caixa de seleção
	public void notifySelectionChange()  {
		updateSelectionData();
		super.notifyAfterChange( chSelection );
	}

	//mudanças na caixa visível
	public void notifyVisibilityChange() {
		updateVisibilityData();
		super.notifyAfterChange( chVisibility );
	}

	//Mostrar todos os registros na visualização
	public void showAllRecords() {
		int intCount = records.length;
		for( int i = 0; i < intCount; i++ ) {
			records[i].setVisible(true);
		}
		notifyVisibilityChange();
	}

	//Inverte a visibilidade de todos os registros
	public void showHiddenRecords() {
		int intCount = records.length;
		for( int i = 0; i < intCount; i++ ) {
			// Flips every record, so shown records become hidden and hidden ones become shown.
			records[i].setVisible(!records[i].getVisible());
		}
		notifyVisibilityChange();
	}

	//Selecionar todos os registros visíveis
	public void selectAllVisible() {
		// Uses the visible array from the last rebuild, so visibility flags changed without
		// notifyVisibilityChange are not taken into account here.
		int intCount = recVisible.length;
		for( int i = 0; i < intCount; i++ ) {
			recVisible[i].setSelected(true);
		}
		notifySelectionChange();
	}

	//Cancelar a seleção de todos os registros visíveis
	public void unselectAllVisible() {
		int intCount = recVisible.length;
		for( int i = 0; i < intCount; i++ ) {
			recVisible[i].setSelected(false);
		}
		notifySelectionChange();
	}

	//Reverter Seleções
	public void reverseSelection() {
		// Only visible records flip. For example, visible records A selected and B not selected
		// become A not selected and B selected, while hidden records keep their selection.
		int intCount = recVisible.length;
		for( int i = 0; i < intCount; i++ ) {
			DataRecord rec = recVisible[i];
			rec.setSelected(!rec.getSelected());
		}
		notifySelectionChange();
	}

	//Alterar visibilidade de registros selecionados
	public void setSelectedRecordsVisibility( boolean showed ) {
		// Only records in the cached visible list are visited, so hidden selected records keep
		// their flags whatever showed is.
		int intCount = recVisible.length;
		for( int i = 0; i < intCount; i++ ) {
			DataRecord rec = recVisible[i];
			if ( rec.getSelected()) rec.setVisible(showed);
		}
		notifyVisibilityChange();
	}

	//Alterar a visibilidade de registros que não estão selecionados
	public void setNotSelectedRecordsVisibility( boolean showed ) {
		// With showed false, this hides the visible records that are not selected, leaving only
		// the selection shown.
		int intCount = recVisible.length;
		for( int i = 0; i < intCount; i++ ) {
			DataRecord rec = recVisible[i];
			if ( ! rec.getSelected()) rec.setVisible(showed);
		}
		notifyVisibilityChange();
	}
	//Atualizar dados selecionados
	private void updateSelectionData() {
		// Splits records by their selected flag in array order and marks each class that has at
		// least one selected record, keyed by class name.
		Vector vecRecSelected = new Vector();
		Vector vecRecNotSelected = new Vector();
		Hashtable hstClsSelected = new Hashtable();
		//Records
		int i;
		DataRecord[] recs = records;
		int intCount = recs.length;
		for( i = 0; i < intCount; i++ ) {
			DataRecord rec = recs[i];
			if ( rec.getSelected() ) {
				vecRecSelected.addElement( rec );
				// A selected record with no class makes this throw a NullPointerException. Classes
				// are matched by name, so two classes sharing a name count together.
				hstClsSelected.put( rec.getDataClass().getName(), rec.getDataClass() );
			}
			else {
				vecRecNotSelected.addElement( rec );
			}
		}
		// New arrays are assigned rather than filled, so arrays handed out earlier keep the
		// previous split.
		recSelected = new DataRecord[vecRecSelected.size()];
		vecRecSelected.copyInto( recSelected );
		vecRecSelected.removeAllElements();
		recNotSelected = new DataRecord[vecRecNotSelected.size()];
		vecRecNotSelected.copyInto( recNotSelected );
		vecRecNotSelected.removeAllElements();
		//Classes
		Vector vecClsSelected = new Vector();
		Vector vecClsNotSelected = new Vector();
		// Classes keep the collection's order in both result arrays. For example, classes A, B, C
		// with selected records only in B give clsSelected B and clsNotSelected A, C.
		intCount = mClasses.getClassCount();
		for( i = 0; i < intCount; i++ ) {
			DataClass theClass = mClasses.getClass(i);
			if ( hstClsSelected.containsKey( theClass.getName() ) ) {
				vecClsSelected.add( theClass );
			}
			else {
				vecClsNotSelected.add(theClass);
			}
		}
		clsSelected = new DataClass[vecClsSelected.size()];
		vecClsSelected.copyInto( clsSelected );
		vecClsSelected.removeAllElements();
		clsNotSelected = new DataClass[vecClsNotSelected.size()];
		vecClsNotSelected.copyInto( clsNotSelected );
		vecClsNotSelected.removeAllElements();
	}

	//Atualizar dados visíveis
	private void updateVisibilityData() {
		// Same split as for selection but on the visible flag, so a class counts as visible when
		// at least one of its records is visible.
		Vector vecRecVisible = new Vector();
		Vector vecRecNotVisible = new Vector();
		Hashtable hstClsVisible = new Hashtable();
		//Records
		int i;
		DataRecord[] recs = records;
		int intCount = recs.length;
		for( i = 0; i < intCount; i++ ) {
			DataRecord rec = recs[i];
			if ( rec.getVisible() ) {
				vecRecVisible.addElement( rec );
				hstClsVisible.put( rec.getDataClass().getName(), rec.getDataClass() );
			}
			else {
				vecRecNotVisible.addElement( rec );
			}
		}
		recVisible = new DataRecord[vecRecVisible.size()];
		vecRecVisible.copyInto( recVisible );
		vecRecVisible.removeAllElements();
		recNotVisible = new DataRecord[vecRecNotVisible.size()];
		vecRecNotVisible.copyInto( recNotVisible );
		vecRecNotVisible.removeAllElements();
		//Classes
		Vector vecClsVisible = new Vector();
		Vector vecClsNotVisible = new Vector();
		intCount = mClasses.getClassCount();
		for( i = 0; i < intCount; i++ ) {
			DataClass theClass = mClasses.getClass(i);
			if ( hstClsVisible.containsKey( theClass.getName() ) ) {
				vecClsVisible.add( theClass );
			}
			else {
				vecClsNotVisible.add(theClass);
			}
		}
		clsVisible = new DataClass[vecClsVisible.size()];
		vecClsVisible.copyInto( clsVisible );
		vecClsVisible.removeAllElements();
		clsNotVisible = new DataClass[vecClsNotVisible.size()];
		vecClsNotVisible.copyInto( clsNotVisible );
		vecClsNotVisible.removeAllElements();
	}

	//* Mensagens de depuração *//
	protected void printDebug(String msg) {
		// Messages go to standard output, and subclasses can override this to send them elsewhere.
		System.out.println(msg);
	}
}
