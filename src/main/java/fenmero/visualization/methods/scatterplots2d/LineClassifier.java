package fenmero.visualization.methods.scatterplots2d;

import java.text.DecimalFormat;
import java.util.Vector;

import fenmero.visualization.data.AttributeCollection;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.decisiontree.IClassifier;

/**
 * Tests whether a record is upper or lower than a line.
 */
public class LineClassifier implements IClassifier {
    
    
    /**
     * Coefficients of the line A*x + B*y + C = 0, with x read from the attribute strAttrX and y
     * from strAttrY.
     */
    String strAttrX;
    String strAttrY;
    double dblA;
    double dblB;
    double dblC;
    
    
    
    /** Creates a new instance of LineClassifier */
    public LineClassifier() {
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
     * Sets the value of the A for the line equation : Ax + By + C = 0.
     *
     * @param dblA              Value of A.
     */
    public void setAValue(double dblA) {
        this.dblA = dblA;
    }
    
    /**
     * Returns the value of the A for the line equation : Ax + By + C = 0.
     *
     * @return                  Value of A.
     */
    public double getAValue() {
        return dblA;
    }
    
    /**
     * Sets the value of the B for the line equation : Ax + By + C = 0.
     *
     * @param dblB              Value of B.
     */
    public void setBValue(double dblB) {
        this.dblB = dblB;
    }
    
    /**
     * Returns the value of the B for the line equation : Ax + By + C = 0.
     *
     * @return                  Value of B.
     */
    public double getBValue() {
        return dblB;
    }
    
    /**
     * Sets the value of the C for the line equation : Ax + By + C = 0.
     *
     * @param dblC              Value of C.
     */
    public void setCValue(double dblC) {
        this.dblC = dblC;
    }
    
    /**
     * Returns the value of the C for the line equation : Ax + By + C = 0.
     *
     * @return                  Value of C.
     */
    public double getCValue() {
        return dblC;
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
            
            Vector vecUpper = new Vector();
            Vector vecLower = new Vector();
            
            DataRecord rec;
            Object[] objs;
            int index;
            int count;
            float x;
            float y;
            
            count = input.length;
            for (index = 0; index < count; index++) {
                rec = input[index];
                objs = rec.getRawData();
                
                x = daX.getFloatValue(objs[Xindex]);
                y = daY.getFloatValue(objs[Yindex]);
                // The sign of A*x + B*y + C picks the side, and points exactly on the line count
                // as upper. "Upper" means geometrically above only when B > 0. For example, A=0,
                // B=1, C=-5 sends y >= 5 to upper.
                if ((dblA * x + dblB * y + dblC) >= 0) {
                    vecUpper.add(rec);
                } else {
                    vecLower.add(rec);
                }
            }
            
            DataRecord[] uppers = new DataRecord[vecUpper.size()];
            vecUpper.copyInto(uppers);
            vecUpper.clear();
            
            DataRecord[] lowers = new DataRecord[vecLower.size()];
            vecLower.copyInto(lowers);
            vecLower.clear();
            
            // Upper comes first, matching getClassDescription(0), "Pos part".
            return new DataRecord[][] { uppers, lowers };
            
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
        // Expected format is "X;Y;A;B;C". Fields after the fifth are ignored.
        String[] values = strData.split(";");
        
        if (values.length < 5) {
            throw new IllegalArgumentException("The number of arguments is not enough");
        }
        
        // Names are set before any number is parsed, so a failed parse leaves the new names and
        // any coefficients already parsed in place.
        setAttrXName(values[0]);
        setAttrYName(values[1]);
        
        // The index is advanced before each parse, so on failure it holds the position of the bad
        // field: 2, 3 or 4, for A, B or C.
        int index = 1;
        try {
            index++;
            setAValue(Double.parseDouble(values[index]));
            index++;
            setBValue(Double.parseDouble(values[index]));
            index++;
            setCValue(Double.parseDouble(values[index]));
        } catch (Exception ex) {
            String strParam = "Unknown ";
            
            switch (index) {
                case 2 : { strParam = "A"; break; }
                case 3 : { strParam = "B"; break; }
                case 4 : { strParam = "C"; break; }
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
               String.valueOf(dblA) + ";" +
               String.valueOf(dblB) + ";" +
               String.valueOf(dblC);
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
        // Work on copies so the stored coefficients stay unchanged.
        double a = dblA;
        double b = dblB;
        double c = dblC;
        // Scaling all three by the same factor keeps the same line and only changes how it reads.
        // Zero is skipped, since it would never reach 1. For example, A=0.05, B=0.2, C=-0.01
        // becomes 5, 20, -1.
        while ((a != 0) && (Math.abs(a) < 1)) {
            a *= 10;
            b *= 10;
            c *= 10;
        }
        // This runs after A is scaled, so a small B scales A further. It only ever makes |A|
        // larger.
        while ((b != 0) && (Math.abs(b) < 1)) {
            a *= 10;
            b *= 10;
            c *= 10;
        }
        
        // At most two decimals with no trailing zeros. Scaled values below 0.005 print as 0.
        DecimalFormat formater = new DecimalFormat("####.##");
        String strA = formater.format(Math.abs(a));
        String strB = formater.format(Math.abs(b));
        String strC = formater.format(Math.abs(c));
        
        // Signs are applied here because only absolute values were formatted. The result reads
        // like "5*X + 20*Y - 1 = 0".
        strA = (a >= 0 ? "" : "- ") + strA;
        strB = (b >= 0 ? " + " : " - ") + strB;
        strC = (c >= 0 ? " + " : " - ") + strC;
        
        return strA + "*" + strAttrX + strB + "*" + strAttrY + strC + " = 0";
    }
    
    /**
     * Gets the class description.
     *
     * @param classIndex        Index of the class.
     *
     * @return                  Description.
     */
    public String getClassDescription(int classIndex) {
        String head;
        
        // Index 0 is the upper list from classifyRecords. Every other index is described as the
        // lower part.
        if (classIndex == 0) {
            head = "Pos part";
        
        } else {
            head = "Neg part ";
        }
        
        return head;
    }
    
}
