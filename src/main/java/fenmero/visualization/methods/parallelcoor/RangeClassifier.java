/*
 * Splits records into two classes by whether one named attribute's value lies in the closed
 * interval dblMin..dblMax: class 0 ("Yes") inside and class 1 ("No") outside. The name and bounds
 * come from the setters or from a semicolon-separated string, and getInputData writes them back in
 * that same form.
 */
package fenmero.visualization.methods.parallelcoor;

import java.text.DecimalFormat;
import java.util.Vector;

import fenmero.visualization.data.AttributeCollection;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.decisiontree.IClassifier;

public class RangeClassifier implements IClassifier {
  String strAttr;
  double dblMin, dblMax;

  public void setAttrName(String name) {
    strAttr = name;
  }

  public String getAttrName() {
    return strAttr;
  }

  public void setMinValue(double value) {
    dblMin = value;
  }

  public double getMinValue() {
    return dblMin;
  }

  public void setMaxValue(double value) {
    dblMax = value;
  }

  public double getMaxValue() {
    return dblMax;
  }

  public DataRecord[][] classifyRecords(DataRecord[] input) {
    // The attribute is looked up in the first record's collection, so the input must be non-empty
    // and the records must share that layout; each value is then read by column index from the raw
    // data.
    AttributeCollection colAttr = input[0].getAttributes();
    DataAttribute da = colAttr.getAttribute(strAttr);
    int attrIndex = colAttr.indexOf(da);
    Vector vecI = new Vector();
    Vector vecO = new Vector();

    int index, count = input.length;

    for (index = 0; index < count; index++) {
      DataRecord rec = input[index];
      Object[] objs = rec.getRawData();
      float v = da.getFloatValue(objs[attrIndex]);
      // Both bounds are inclusive; with 15..25, values of 15 and 25 go to Yes and 26 goes to No,
      // and record order is kept in both arrays.
      if (dblMin <= v && v <= dblMax) {
        vecI.add(rec);
      } else {
        vecO.add(rec);
      }
    }

    DataRecord[] recI = new DataRecord[vecI.size()];
    vecI.copyInto(recI);
    vecI.clear();
    DataRecord[] recO = new DataRecord[vecO.size()];
    vecO.copyInto(recO);
    vecO.clear();
    return new DataRecord[][] { recI, recO };
  }

  public void setInputData(String strData) throws IllegalArgumentException {
    // The expected form is name;min;max, e.g. "age;15.0;25.0;"; split drops the trailing empty
    // field, so getInputData output parses back, and extra fields are ignored.
    String[] values = strData.split(";");
    if (values.length < 3) {
      throw new IllegalArgumentException("The number of arguments is not enough");
    }
    setAttrName(values[0]);

    // index is incremented before each parse, so a bad min reports 1 and a bad max reports 2; a
    // min that parsed stays set.
    int index = 0;
    try {
      index++;
      setMinValue(Double.parseDouble(values[index]));
      index++;
      setMaxValue(Double.parseDouble(values[index]));
    } catch (Exception ex) {
      String strParam = "Unknown ";
      switch (index) {
        case 1:
          strParam = " min value";
          break;
        case 2:
          strParam = " max value";
          break;
      }

      throw new IllegalArgumentException("Invalid value of parameter " + strParam);       
    }
  }

  public String getInputData() {
    return strAttr + ";" + String.valueOf(dblMin) + ";" + String.valueOf(dblMax) + ";";
  }

  public int getClassCount() {
    return 2;
  }

  public String getDescription() {
    // This formats to at most two decimals, e.g. 15.256 becomes "15.26".
    DecimalFormat formater = new DecimalFormat("####.##");
    String strMin = formater.format(dblMin);
    String strMax = formater.format(dblMax);
    return strAttr + " is between " + strMin + " and " + strMax + "?";
  }

  /**
   * Any index other than 0, including an out-of-range one, maps to "No".
   */
  public String getClassDescription(int classIndex) {
    if (classIndex == 0) {
      return "Yes";
    } else {
      return "No";
    }
  }

}
