/*
 * Reads and writes a format in which a 'Classes = ...' line and an 'Attributes = ...' line come
 * before comma-separated records whose last field identifies the class. readHeaderData must run
 * before records are read, because it consumes lines from the shared reader up to the attributes
 * line and returns the class and attribute arrays that readRecord needs. Each readRecord call
 * consumes one non-empty line and returns a record, or null at end of input or on a bad line.
 * writeToFile is independent of the reader, and its record lines end with the class name, matching
 * the ClassCollection overload of readRecord.
 */
package fenmero.visualization.data.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import fenmero.visualization.data.AttributeCollection;
import fenmero.visualization.data.ClassCollection;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;

public class DataFile extends CsvFile
{
    public DataFile()
    {

    }

    /**
     * True only when the opened path ends in '.data' and a file with the same stem and a '.names'
     * extension exists. For example, 'iris.data' checks for 'iris.names'.
     */
    public boolean hasHeaderFile()
    {
        String strHeaderFile, filePath;
        File file;
        boolean bolHas = false;

        filePath = getOpenedFilePath();

        // The length must exceed 5, so at least one character has to come before '.data'.
        if(filePath.length() > 5 && filePath.substring(filePath.length() - 5).equals(".data"))
        {
            strHeaderFile = filePath.substring(0, filePath.length() - 5) + ".names";
            file = new File(strHeaderFile);
            bolHas = file.exists();
        }

        return bolHas;
    }

    /**
     * Classes are read before attributes because both scans move forward through the same reader,
     * and a Classes line after the Attributes line would never be found. Index 0 holds the
     * DataClass array and index 1 the DataAttribute array, and either may be null.
     */
    public Object[] readHeaderData()
    {
        Object objRet[] = new Object[2];

        objRet[0] = readDataClasses();
        objRet[1] = readDataAttributes();

        return objRet;
    }

    private DataClass[] readDataClasses()
    {
        String strData;
        char delim = ',';
        Vector vecClass = new Vector();

        strData = getNextLine(); //Skip lines until the "Classes" line
        // The keyword match ignores case and checks the first seven characters, so 'classes=' and
        // 'CLASSES =' both match. Every line scanned past is consumed.
        while(strData != null && (strData.length() < 7 || !strData.substring(0,7).toUpperCase().equals("CLASSES")))
            strData = getNextLine();

        if(strData != null)
        {
            // The search for '=' starts after the keyword. With no '=', indexOf gives -1, iStart
            // becomes 0, the check fails, and an empty array is returned.
            int iStart = strData.indexOf('=', 7) + 1;

            if(iStart >= 7)
            {
                // Classes keep file order, and that order matters because the array overload of
                // readRecord picks a class by its 1-based position. For example, 'Classes = a, b'
                // makes class number 2 mean b.
                String strVals[] = strData.substring(iStart).split(new String(new char[]{delim}));
                for(int index = 0; index < strVals.length; index++)
                    vecClass.addElement(new DataClass(strVals[index].trim()));
            }

            DataClass clsRet[] = new DataClass[vecClass.size()];
            vecClass.copyInto(clsRet);
            vecClass.removeAllElements();

            return clsRet;
        }

        // Null means the input ended before any Classes line.
        return null;
    }

    private DataAttribute[] readDataAttributes()
    {
        String strData;

        char attrDelim = ',';
        Vector vecAttr = new Vector();

        strData = getNextLine();
        // Works like the classes scan, but the keyword is ten characters long.
        while(strData != null && (strData.length() < 10 || !strData.substring(0,10).toUpperCase().equals("ATTRIBUTES")))
            strData = getNextLine();

        if(strData != null)
        {
            // With no '=', iStart is 0, parsing is skipped, and an empty attribute array is
            // returned rather than null.
            int iStart = strData.indexOf('=', 7) + 1;
            if(iStart > 7)
            {
                try
                {
                    // Only commas outside the braces separate attributes, so a category list
                    // such as "color{Category: red, green}" stays in one entry.
                    String strValues[] = strData.substring(iStart).split(attrDelim + "(?![^{]*\\})");

                    // Each entry has the form name{Type}. Type is Integer (TYPE_INTEGRAL),
                    // Floating_Point (TYPE_REAL), or text longer than 10 chars starting with
                    // Category (TYPE_CATEGORICAL). Any other type makes the whole list null.
                    for(int index = 0; index < strValues.length; index++)
                    {
                        String strValue = strValues[index];

                        int iAttrStart = strValue.indexOf("{");
                        int iAttrEnd = strValue.indexOf("}");

                        // An entry without braces makes indexOf return -1, so substring throws and
                        // the catch returns null for the whole list.
                        String strName = strValue.substring(0, iAttrStart).trim();
                        String strType = strValue.substring(iAttrStart + 1, iAttrEnd).trim();

                        if(strType.toUpperCase().equals("INTEGER"))
                        {
                            DataAttribute attr = new DataAttribute(strName);
                            attr.setType(DataAttribute.TYPE_INTEGRAL);
                            vecAttr.addElement(attr);
                        }
                            
                        else if(strType.toUpperCase().equals("FLOATING_POINT"))
                        {
                            DataAttribute attr = new DataAttribute(strName);
                            attr.setType(DataAttribute.TYPE_REAL);
                            vecAttr.addElement(attr);
                        }
                        else if(strType.length() > 10 && strType.substring(0, 8).toUpperCase().equals("CATEGORY"))
                        {
                            DataAttribute attr = new DataAttribute(strName);
                            attr.setType(DataAttribute.TYPE_CATEGORICAL);
                            // Category names are the comma-separated items after the first colon
                            // in the type text. Surrounding spaces are trimmed from each one.
                            String strCategories[] = strType.substring(strType.indexOf(':') + 1).split(new String(new char[]{attrDelim}));
                            for(int catIndex = 0; catIndex < strCategories.length; catIndex++)
                                attr.addCategoricalValue(strCategories[catIndex].trim());
                            vecAttr.addElement(attr);
                        }
                        else throw new Exception("Un supported data type");
                    }
                }
                catch(Exception ex)
                {
                    // One bad entry discards every attribute parsed so far. The line reported is
                    // the Attributes line, because no further line has been read.
                    System.out.println("Error readding Attributes");
                    System.out.println(ex.getMessage());
                    this.printErrorLine();
                    return null;
                }
            }

            DataAttribute attRet[] = new DataAttribute[vecAttr.size()];
            vecAttr.copyInto(attRet);
            vecAttr.removeAllElements();

            return attRet;
        }

        return null;
    }

    /**
     * Parses one line by position. Field i is converted by the type of attrs[i], and the last
     * field is a 1-based class number into classes. For example, '5.1, 3.5, 2' with two real
     * attributes gives raw values 5.1 and 3.5 and class classes[1]. Any failure prints the error
     * and the line number and returns null.
     */
    public DataRecord readRecord(char delim,
                                 DataAttribute[] attrs,
                                 DataClass[] classes)
    {
        String strData;
        DataRecord rec = null;
        strData = getNextLine();

        if(strData != null)
        {
            try
            {
                // A line with fewer fields than attributes throws when a missing field is read,
                // and the record is dropped.
                String values[] = strData.split(new String(new char[]{delim}));

                Object[] raw = new Object[attrs.length];
                for(int index = 0; index < raw.length; index++)
                {
                    int valIndex;
                    DataAttribute attr = attrs[index];

                    // TYPE_INTEGRAL parses as Long and TYPE_REAL as Double. Anything else must be a
                    // known categorical value of the attribute.
                    switch(attr.getType())
                    {
                        case DataAttribute.TYPE_INTEGRAL:
                            raw[index] = new Long(Long.parseLong(values[index].trim()));
                            break;

                        case DataAttribute.TYPE_REAL:
                            raw[index] = new Double(Double.parseDouble(values[index].trim()));
                            break;

                        default:
                            // The trimmed text is looked up among the attribute's categories, and
                            // the stored value is what getCategoricalValue returns for the found
                            // index.
                            valIndex = attr.getCategoricalValueIndex(values[index].trim());
                            if(valIndex >= 0)
                                raw[index] = attr.getCategoricalValue(valIndex);
                            else throw new Exception("Unknown value");
                            break;
                    }
                 }

                // The class is always taken from the last field, whatever the attribute count, so
                // any fields between the attributes and the last one are ignored. A class number
                // of 0 or above the class count throws and the method returns null.
                int classIndex = Integer.parseInt(values[values.length - 1].trim()) - 1;
                rec = new DataRecord();
                rec.setDataClass(classes[classIndex]);
                rec.setRawData(raw);

                return rec;
            }
            catch(Exception ex)
            {
                System.out.println("Error reading record");
                this.printErrorLine();
                System.out.println(ex.getMessage());
                return null;
            }
        }

        return null;
    }

    /**
     * Parses a line the same way as the array overload, but the last field is a class name
     * resolved through the collection. An unknown name throws 'Invalid class.' and the method
     * returns null.
     */
    public DataRecord readRecord(char delim,
                                 AttributeCollection theAttrs,
                                 ClassCollection classes)
    {
        String strData;
        DataRecord rec = null;
        strData = getNextLine();

        // Attributes are fetched before the null check, so theAttrs is used even when the input
        // has ended.
        DataAttribute attrs[] = theAttrs.getAllAttributes();

        if(strData != null)
        {
            try
            {
                String values[] = strData.split(new String(new char[]{delim}));

                Object[] raw = new Object[attrs.length];
                for(int index = 0; index < raw.length; index++)
                {
                    int valIndex;
                    DataAttribute attr = attrs[index];

                    switch(attr.getType())
                    {
                        case DataAttribute.TYPE_INTEGRAL:
                            raw[index] = new Long(Long.parseLong(values[index].trim()));
                            break;

                        case DataAttribute.TYPE_REAL:
                            raw[index] = new Double(Double.parseDouble(values[index].trim()));
                            break;

                        default:
                            valIndex = attr.getCategoricalValueIndex(values[index].trim());
                            if(valIndex >= 0)
                                raw[index] = attr.getCategoricalValue(valIndex);
                            else throw new Exception("Unknown value");
                            break;
                    }
                 }

                // The record is built before the class is checked, but it is returned only when
                // the class lookup succeeds.
                rec = new DataRecord();
                String strClassName = values[values.length - 1].trim();
                DataClass theClass = classes.getClass(strClassName);
                if(theClass != null)
                {
                    rec.setDataClass(theClass);
                    rec.setRawData(raw);

                    return rec;
                }
                else throw new Exception("Invalid class.");
            }
            catch(Exception ex)
            {
                System.out.println("Error reading record");
                this.printErrorLine();
                System.out.println(ex.getMessage());
                return null;
            }
        }

        return null;
    }

    /**
     * Writes a Classes line, then an Attributes line in the name{Type} syntax that
     * readDataAttributes parses, then one line per record with values in attrs order followed by
     * the class name, each line ending in CRLF. Any exception makes it return false. classes and
     * attrs each need at least one element because element 0 is written first.
     */
    public static boolean writeToFile(String filePath, DataRecord[] recs,
                                      DataClass[] classes, DataAttribute[] attrs)
    {
        BufferedWriter printer = null;
        try
        {
            DataClass theClass;
            DataRecord rec;
            FileWriter writer;
            File file;
            int recCount, attCount;

            file = new File(filePath);

            // An existing file is deleted first. If it cannot be deleted, createNewFile returns
            // false because the file is still there, so the method throws and returns false
            // without writing.
            if(file.exists() && !file.delete())
            {
                if(!file.createNewFile())
                    throw new Exception("Cannot create file");
            }

            writer = new FileWriter(file);
            // All writes go to writer directly, and printer is used only to close.
            // BufferedWriter.close also closes the writer it wraps.
            printer = new BufferedWriter(writer);

            //Write class descriptions
            theClass = classes[0];
            writer.write("Classes = " + theClass.getName());
            for(int index = 1; index < classes.length; index++)
            {
                theClass = classes[index];
                writer.write(", " + theClass.getName());
            }

            writer.write("\r\n");

            //Write attribute descriptions
            writer.write("Attributes = " + getAttributeDescription(attrs[0]));

            attCount = attrs.length;
            for(int index = 1; index < attCount; index++)
            {
                writer.write(", " + getAttributeDescription(attrs[index]));
            }

            writer.write("\r\n");
            writer.flush();
            
            //Write data records
            recCount = recs.length;
            for(int index = 0; index < recCount; index++)
            {
                rec = recs[index];
                for(int attIndex = 0; attIndex < attCount; attIndex++)
                {
                    // Every attribute value is followed by ', ', and the class name ends the line.
                    // For example, values 5.1 and 3.5 with class a give '5.1, 3.5, a'. A null
                    // value throws here and the method returns false.
                    writer.write(rec.getAttributeValue(attrs[attIndex]).toString() + ", ");
                }

                writer.write(rec.getDataClass().getName() + "\r\n");
                // Flushing after each record means the lines written before a failure are already
                // in the file.
                writer.flush();
            }

            printer.close();
            return true;
        }
        catch(Exception ex)
        {
            // The file is closed on failure too.
            try
            {
                if(printer != null)
                    printer.close();
            }
            catch(Exception exClose)
            {
            }
            return false;
        }
    }

    /**
     * Builds 'name{Integer}', 'name{Floating_Point}' or 'name{Category: v1, v2}', the three forms
     * readDataAttributes accepts. Any type other than integral or real is written as a category
     * list, which reads category 0 first and so needs at least one category value. For example,
     * color with red and green gives 'color{Category: red, green}'.
     */
    private static String getAttributeDescription(DataAttribute attr)
    {
        String strType;

        if(attr.getType() == DataAttribute.TYPE_INTEGRAL)
            strType = "{Integer}";
        else if(attr.getType() == DataAttribute.TYPE_REAL)
            strType = "{Floating_Point}";
        else
        {
            int valueCount;
            StringBuffer buff = new StringBuffer("{Category: " + attr.getCategoricalValue(0));
            valueCount = attr.getCategoricalValueCount();
            for(int index = 1; index < valueCount; index++)
                buff.append(", " + attr.getCategoricalValue(index));
            buff.append("}");
            strType = buff.toString();
        }

        return attr.getName() + strType;
    }
}
