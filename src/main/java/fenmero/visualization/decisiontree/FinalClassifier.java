/*
 * Marks a leaf: it reports no classes and no partitions, and its description shows the stored
 * input string after "Class: ", so a node using it gets no children.
 */
package fenmero.visualization.decisiontree;

import fenmero.visualization.data.DataRecord;

public class FinalClassifier implements IClassifier {

    String strData;

    public DataRecord[][] classifyRecords(DataRecord[] input) {
        return null;
    }

    public void setInputData(String strData) {
        this.strData = strData;
    }
    
    public String getInputData() {
        return strData;
    }
    
    public int getClassCount() {
        return 0;
    }
    
    public String getClassDescription(int classIndex) {
        return null;
    }

    public String getDescription() {
        return "Class: " + strData;
    }
}
