package fenmero.visualization.methods.scatterplots2d;

import java.text.DecimalFormat;
import java.util.Vector;

import fenmero.visualization.data.AttributeCollection;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.decisiontree.IClassifier;

/**
 * Tests whether a record is inside or outside of a rectangle.
 */
public class RectangleClassifier implements IClassifier {
    
    
    /**
     * The rectangle is given by its lower corner and its extent. The upper corner is min plus
     * range.
     */
    String strAttrX;
    String strAttrY;
    double dblMinX;
    double dblMinY;
    double dblRangeX;
    double dblRangeY;
    
    
    
    /** Creates a new instance of RectangleClassifier */
    public RectangleClassifier() {
    }
    
    
    
    /**
     * Sets the name of the X axis.
     *
     * @param strX              Name of the X axis.
     */
    public void setAttrXName(String strX) {
        strAttrX = strX;
    }
    
    /**
     * Returns the name of the X axis.
     *
     * @return                  Name of the X axis.
     */
    public String getAttrXName() {
        return strAttrX;
    }
    
    /**
     * Sets the name of the Y axis.
     *
     * @param strY              Name of the Y axis.
     */
    public void setAttrYName(String strY) {
        strAttrY = strY;
    }
    
    /**
     * Returns the name of the Y axis.
     *
     * @return                  Name of the Y axis.
     */
    public String getAttrYName() {
        return strAttrY;
    }
    
    /**
     * Sets the value of the minX for the rectangle.
     *
     * @param minX              Value of the minX.
     */
    public void setMinX(double minX) {
        dblMinX = minX;
    }
    
    /**
     * Returns the value of the minX for the rectangle.
     *
     * @return                  Value of the minX.
     */
    public double getMinX() {
        return dblMinX;
    }
    
    /**
     * Sets the value of the minY for the rectangle.
     *
     * @param minY              Value of the minY.
     */
    public void setMinY(double minY) {
        dblMinY = minY;
    }
    
    /**
     * Returns the value of the minY for the rectangle.
     *
     * @return                  Value of the minY.
     */
    public double getMinY() {
        return dblMinY;
    }
    
    /**
     * Sets the value of the rangeX for the rectangle.
     *
     * @param dblX              Value of the rangeX.
     */
    public void setRangeX(double dblX) {
        dblRangeX = dblX;
    }
    
    /**
     * Returns the value of the rangeX for the rectangle.
     *
     * @return                  Value of the rangeX.
     */
    public double getRangeX() {
        return dblRangeX;
    }
    
    /**
     * Sets the value of the rangeY for the rectangle.
     *
     * @param dblY              Value of the rangeY.
     */
    public void setRangeY(double dblY) {
        dblRangeY = dblY;
    }
    
    /**
     * Returns the value of the rangeY for the rectangle.
     *
     * @return                  Value of the rangeY.
     */
    public double getRangeY() {
        return dblRangeY;
    }
    
    
    
// IClassifier Members
    
    /**
     * Classifies one list into several ones.
     *
     * @param input             Input list.
     *
     * @return                  Output lists.
     */
    public DataRecord[][] classifyRecords(DataRecord[] input) {
        // An empty input yields a single list, the input itself, not getClassCount() lists.
        if (input.length > 0) {
            
            // Attribute positions are looked up once, on the first record, so every record must
            // share that record's layout.
            AttributeCollection colAttr = input[0].getAttributes();
            DataAttribute daX = colAttr.getAttribute(strAttrX);
            DataAttribute daY = colAttr.getAttribute(strAttrY);
            int Xindex = colAttr.indexOf(daX);
            int Yindex = colAttr.indexOf(daY);
            
            Vector vecInside = new Vector();
            Vector vecOutside = new Vector();
            
            DataRecord rec;
            Object[] objs;
            int index;
            int count;
            float x;
            float y;
            // A negative range puts max below min, so no record falls inside.
            double maxX = dblMinX + dblRangeX;
            double maxY = dblMinY + dblRangeY;
            
            count = input.length;
            for (index = 0; index < count; index++) {
                rec = input[index];
                objs = rec.getRawData();
                
                // Values are float while the bounds are double, so a point near an edge may land
                // on either side. For example, 0.1f is slightly greater than the double 0.1.
                x = daX.getFloatValue(objs[Xindex]);
                y = daY.getFloatValue(objs[Yindex]);
                // Both bounds are inclusive, so points on an edge count as inside. With minX=1 and
                // rangeX=2, x=3 is inside and x=3.01 is outside.
                if ((dblMinX <= x) && (x <= maxX) && (dblMinY <= y) && (y <= maxY)) {
                    vecInside.add(rec);
                } else {
                    vecOutside.add(rec);
                }
            }
            
            DataRecord[] insides = new DataRecord[vecInside.size()];
            vecInside.copyInto(insides);
            vecInside.clear();
            
            DataRecord[] outsides = new DataRecord[vecOutside.size()];
            vecOutside.copyInto(outsides);
            vecOutside.clear();
            
            // Inside comes first, matching getClassDescription(0), "yes".
            return new DataRecord[][] { insides, outsides };
            
        } else {
            return new DataRecord[][] { input };
        }
    }
    
    /**
     * Sets the input data.
     *
     * @param strData           Input data.
     *
     * @exception               IllegalArgumentException Thrown when the parameter is invalid.
     */
    public void setInputData(String strData) throws IllegalArgumentException {
        // Expected format is "X;Y;minX;minY;rangeX;rangeY". Fields after the sixth are ignored.
        String[] values = strData.split(";");
        
        if (values.length < 6) {
            throw new IllegalArgumentException("The number of arguments is not enough");
        }
        
        // Names are set before any number is parsed, so a failed parse leaves the new names and
        // any values already parsed in place.
        setAttrXName(values[0]);
        setAttrYName(values[1]);
        
        // The index is advanced before each parse, so on failure it holds the position of the bad
        // field: 2 to 5, for MinX through RangeY.
        int index = 1;
        
        try {
            index++;
            setMinX(Double.parseDouble(values[index]));
            index++;
            setMinY(Double.parseDouble(values[index]));
            index++;
            setRangeX(Double.parseDouble(values[index]));
            index++;
            setRangeY(Double.parseDouble(values[index]));
        } catch (Exception ex) {
            String strParam = "Unknown";
            
            switch(index) {
                case 2 : { strParam = "MinX"; break; }
                case 3 : { strParam = "MinY"; break; }
                case 4 : { strParam = "RangeX"; break; }
                case 5 : { strParam = "RangeY"; break; }
            }    
            
            throw new IllegalArgumentException("Invalid value of parameter " + strParam);
        }
    }
    
    /**
     * Gets the input data.
     *
     * @return                  Input data.
     */
    public String getInputData() {
        // This produces the format setInputData reads back. Names containing ';' would not
        // round-trip.
        return strAttrX + ";" +
               strAttrY + ";" +
               String.valueOf(dblMinX) + ";" +
               String.valueOf(dblMinY) + ";" +
               String.valueOf(dblRangeX) + ";" +
               String.valueOf(dblRangeY);
    }
    
    /**
     * Gets the count of classified lists.
     *
     * @return                  Count of classified lists.
     */
    public int getClassCount() {
        return 2;
    }
    
    /**
     * Gets the description of this split.
     *
     * @return                  Description.
     */
    public String getDescription() {
        
        // At most two decimals with no trailing zeros, so a bound shown here can differ slightly
        // from the one used in classifyRecords.
        DecimalFormat formater = new DecimalFormat("####.##");
        
        String strMin1 = formater.format(dblMinX);
        // The maximum is shown as min plus range, the same bound classifyRecords tests against.
        String strMax1 = formater.format(dblMinX + dblRangeX);
        String strMin2 = formater.format(dblMinY);
        String strMax2 = formater.format(dblMinY + dblRangeY);
        
        // Closed brackets reflect the inclusive bounds. For example, "X is between [1; 3] and Y is
        // between [0; 2.5] ?".
        return strAttrX + " is between [" + strMin1 + "; " + strMax1 + "] and " +
               strAttrY + " is between [" + strMin2 + "; " + strMax2 + "] ?";
    }
    
    /**
     * Gets the class description.
     *
     * @param classIndex        Index of the class.
     *
     * @return                  Description.
     */
    public String getClassDescription(int classIndex) {
        // Index 0 is the inside list. Every other index answers "no".
        if (classIndex == 0) {
            return "yes";
            
        } else {
            return "no";
        }
    }
    
}
