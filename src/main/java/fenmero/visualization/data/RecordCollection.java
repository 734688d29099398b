/*
 * Keeps records in insertion order in a Vector and answers queries over them: all records, the
 * records of one class, or one attribute's values across records. Adding a record also widens the
 * min and max held on each of its attribute objects, so those bounds live on the attributes rather
 * than here. Removing records leaves the bounds unchanged. Arrays returned by the getters are new
 * arrays, so resizing them does not affect the collection.
 */
package fenmero.visualization.data;

import java.util.Enumeration;
import java.util.Vector;

public class RecordCollection
{
    Vector vecRecs;

    public RecordCollection()
    {
        vecRecs = new Vector();
    }

    public int addRecord(DataRecord rec)
    {
        // Attributes and raw values are matched by position, so the raw data array must have at
        // least as many entries as the record's attribute list.
        DataAttribute attrs[] = rec.getAttributes().getAllAttributes();
        Object values[] = rec.getRawData();

        for(int index = 0; index < attrs.length; index++)
        {
            DataAttribute attr = attrs[index];

            // A null bound is seeded with the first value seen. After that, the bound moves only
            // when the attribute's compare ranks the new value beyond it, and an equal value
            // leaves it as it is.
            if(attr.getMaxValue() == null || attr.compare(attr.getMaxValue(), values[index]) < 0)
                attr.setMaxValue(values[index]);

            if(attr.getMinValue() == null || attr.compare(attr.getMinValue(), values[index]) > 0)
                attr.setMinValue(values[index]);
        }

        vecRecs.addElement(rec);
        // The returned index is the record's position at insertion, and it shifts if an earlier
        // record is later removed.
        return vecRecs.size() - 1;
    }

    public void addRecords(DataRecord recs[])
    {
        int recCount = recs.length;

        for(int index = 0; index < recCount; index++)
            this.addRecord(recs[index]);
    }

    public void removeRecord(DataRecord rec)
    {
        // Removal matches the first element that is equal to the record and does nothing when
        // there is no match.
        vecRecs.removeElement(rec);
    }

    public void removeRecord(int index)
    {
        vecRecs.removeElementAt(index);
    }

    public void removeAllRecords()
    {
        vecRecs.removeAllElements();
    }

    public int getRecordCount()
    {
        return vecRecs.size();
    }

    public DataRecord getRecord(int index)
    {
        // An index outside 0 to count-1 throws instead of returning null.
        return (DataRecord)vecRecs.get(index);
    }

    public DataRecord[] getAllRecords()
    {
        DataRecord recs[] = new DataRecord[vecRecs.size()];
        vecRecs.copyInto(recs);
        return recs;
    }

    public DataRecord[] getRecords(DataClass theClass)
    {
        Vector vecRet = new Vector();
        DataRecord rec;

        for(Enumeration enumRec = vecRecs.elements(); enumRec.hasMoreElements(); )
        {
            rec = (DataRecord)enumRec.nextElement();
            // Matching uses equals on the record's class rather than identity, and the records
            // keep their insertion order.
            if(rec.getDataClass().equals(theClass))
                vecRet.addElement(rec);
        }

        DataRecord recs[] = new DataRecord[vecRet.size()];
        vecRet.copyInto(recs);
        vecRet.removeAllElements();
        return recs;
    }

    public Object[] getAttributeValues(DataAttribute attr)
    {
        DataRecord recs[] = getAllRecords();
        int length = recs.length;

        Object objRet[] = new Object[length];

        for(int index = 0; index < length; index++)
            objRet[index] = recs[index].getAttributeValue(attr);

        return objRet;
    }

    public Object[] getAttributeValues(DataAttribute attr, DataClass theClass)
    {
        DataRecord[] recs = getRecords(theClass);
        int length = recs.length;

        Object objRet[] = new Object[length];

        for(int index = 0; index < length; index++)
            objRet[index] = recs[index].getAttributeValue(attr);

        return objRet;
    }
}
