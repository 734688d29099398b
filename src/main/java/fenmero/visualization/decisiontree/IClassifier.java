/*
 * Contract for splitting a node's records into indexed partitions, each described, with settings
 * restorable from a string.
 */
package fenmero.visualization.decisiontree;

import fenmero.visualization.data.DataRecord;

public interface IClassifier {

    DataRecord[][] classifyRecords(DataRecord[] input);
    void setInputData(String strData);
    String getInputData();
    int getClassCount();
    String getDescription();
    String getClassDescription(int classIndex);
}
