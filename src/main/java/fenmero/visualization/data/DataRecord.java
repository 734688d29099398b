/*
 * One data row holding raw values in attribute order, its class, and the selection and visibility
 * flags that DataSet reads when it rebuilds its cached lists. A value is found by its attribute's
 * position in the shared AttributeCollection.
 */
package fenmero.visualization.data;

public class DataRecord {

	Object[] mData;
	DataClass mClass;
	AttributeCollection mAttributes;

	boolean selected = false;
	boolean visible = true;

	public boolean getSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }

	public boolean getVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }

	//Construtor
	public DataRecord() {}
	public DataRecord(Object[] aData) {
		mData = aData;
	}
    
	public DataRecord(Object[] aData, AttributeCollection mAttrs) {
		mData = aData;
		mAttributes = mAttrs;
	}

	public DataRecord(Object[] aData, AttributeCollection mAttrs, DataClass aClass) {
		mData = aData;
		mAttributes = mAttrs;
		mClass = aClass;
	}

	public AttributeCollection getAttributes() { return mAttributes; }
	
	public void setAttributes(AttributeCollection mAttrs) { mAttributes = mAttrs; }
	
	public DataClass getDataClass() { return mClass; }
	
	public void setDataClass(DataClass aClass) { mClass = aClass; }
	
	/**
	 * The attribute's position in the collection is the index into mData. An attribute not in the
	 * collection gives -1 and an ArrayIndexOutOfBoundsException.
	 */
	public Object getAttributeValue(DataAttribute attr) {
		int index = mAttributes.indexOf(attr);
		return mData[index];
	}

	public Object[] getRawData() { return mData; }
	public void setRawData(Object[] data) { mData = data; }

	public int compareTo(DataRecord rec,DataAttribute attr) {
		return compareTo( rec.getAttributeValue( attr ), attr );
	}
	/**
	 * Categorical values compare by their position in the attribute's value list, so a value not
	 * in the list (index -1) comes before every known one. For example, with values low, mid,
	 * high, comparing mid with high gives -1. Other types use the values' own compareTo.
	 */
	public int compareTo(Object objValue, DataAttribute attr) {
		int iType = attr.getType();
		switch ( iType ) {
		case DataAttribute.TYPE_CATEGORICAL:
			Object obj1 = this.getAttributeValue( attr );
			Object obj2 = objValue;
			int index1, index2;

			index1 = attr.getCategoricalValueIndex(obj1);
			index2 = attr.getCategoricalValueIndex(obj2);
			if ( index1 > index2 ) return 1;
			if ( index1 < index2 ) return -1;
			return 0;
		default:
			Comparable num = (Comparable)getAttributeValue( attr );
			Comparable num2 = (Comparable)objValue;

			return num.compareTo(num2);
		}
	}

}
