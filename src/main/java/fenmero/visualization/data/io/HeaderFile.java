/*
 * Reads a header in which the first non-empty line lists class names and every later line
 * describes one attribute as 'name: type'. readHeaderData reads the classes line and then the rest
 * of the input as attributes, so nothing remains to be read from the source afterwards. The result
 * holds classes at index 0 and attributes at index 1, and either may be null. Types are only real
 * or categorical, because no integral attribute is produced.
 */
package fenmero.visualization.data.io;

import java.util.Vector;

import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;

public class HeaderFile extends CsvFile
{
    public HeaderFile()
    {
    }

    public Object[] readHeaderData()
    {
        Object objRet[] = new Object[2];

        objRet[0] = readDataClasses();
        objRet[1] = readDataAttributes();

        return objRet;
    }

    private DataClass[] readDataClasses()
    {
        // Null means the input held no non-empty line, since empty lines are already skipped by
        // getNextLine.
        String strData = getNextLine();
        if(strData == null)
            return null;
        
        char delim = ',';
        Vector vecClass = new Vector();

        // Every comma-separated item becomes a class in file order. For example, 'yes, no.'
        // arrives as 'yes, no' and gives classes 'yes' and 'no'.
        String strVals[] = strData.split(new String(new char[]{delim}));
        for(int index = 0; index < strVals.length; index++)
            vecClass.addElement(new DataClass(strVals[index].trim()));
        
        DataClass clsRet[] = new DataClass[vecClass.size()];
        vecClass.copyInto(clsRet);
        vecClass.removeAllElements();

        return clsRet;
    }

    private DataAttribute[] readDataAttributes()
    {
        char attrDelim = ',';
        Vector vecAttr = new Vector();
        
        // Reading continues until getNextLine returns null, so every remaining non-empty line is
        // treated as an attribute.
        for(String strData = getNextLine(); strData != null; strData = getNextLine())
        {
            try
            {
                //Attribute name precedes the colon
                int iStart = strData.indexOf(':') + 1;
                // A line without a colon gives iStart 0, and substring(0, -1) throws, which the
                // catch turns into a null result for all attributes.
                String strName = strData.substring(0, iStart - 1).trim();
                DataAttribute attr = new DataAttribute(strName);

                //Type or categorical values follow the colon
                String strType = strData.substring(iStart).trim();
               
                // "continuous" in any case becomes TYPE_REAL. Anything else is a categorical
                // list (TYPE_CATEGORICAL), e.g. "color: red, green" adds "red" and "green".
                if(strType.toUpperCase().equals("CONTINUOUS"))
                {
                    attr.setType(DataAttribute.TYPE_REAL);
                }
                else
                {
                    attr.setType(DataAttribute.TYPE_CATEGORICAL);
                    // Each item is trimmed, so 'color: red , green' stores 'red' and 'green'.
                    String strValues[] = strType.split(new String(new char[]{attrDelim}));

                    for(int index = 0; index < strValues.length; index++)
                        attr.addCategoricalValue(strValues[index].trim());
                }

                 vecAttr.addElement(attr);
            }
            catch(Exception ex)
            {
                // One bad line discards every attribute read so far and returns null, and the line
                // reported is the failing one.
                System.out.println("Error readding attributes");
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
}
