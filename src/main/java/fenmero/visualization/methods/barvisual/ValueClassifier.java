/*
 * Sorts records into numbered buckets by comparing one attribute against a list of split values,
 * and saves or loads that setup as a semicolon-separated string. Either setInputData, or
 * setAttribute followed by setSplitPoints, must run before classifyRecords, getClassCount or
 * getClassDescription, since all of them read the split values. With n split values there are n+1
 * buckets.
 */
package fenmero.visualization.methods.barvisual;

import java.util.Vector;

import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.decisiontree.IClassifier;

public class ValueClassifier implements IClassifier{
	String strAttribute;
	int intAttributeType; 
	Object[] objValues;
	
	public String getAttributeName(){
		return strAttribute;
	}
	
	public int getAttributeType(){
		return intAttributeType; 
	}
	
	public void setAttribute(DataAttribute attr){
		strAttribute = attr.getName();
		intAttributeType = attr.getType();
	}
	
	public Object[] getSplitPoints(){
		return objValues;
	}
	
	public void setSplitPoints(Object[] points){
		objValues = points;
	}
	
	public DataRecord[][] classifyRecords(DataRecord[] input){
		// One bucket per gap around the split values, so empty input still returns n+1 empty
		// arrays.
		Vector[] vecs = new Vector[objValues.length+1];
		for (int index =0; index<vecs.length; index++)
			vecs[index] = new Vector();
		if (input.length>0){
			// The attribute descriptor comes from the first record only and is used for every
			// comparison.
			DataAttribute da = input[0].getAttributes().getAttribute(strAttribute);
			int recCount = input.length;
			for (int index = 0; index<recCount; index++){
				DataRecord rec = input[index];
				// Find the position
				int classIndex = 0;
				// Each record passes every split value it is greater than or equal to, and stops
				// at the first one it is below; with splits {10, 20}, 15 lands in bucket 1 and 20
				// in bucket 2.
				while (classIndex<objValues.length && rec.compareTo(objValues[classIndex], da) >= 0 )
					classIndex++;
				vecs[classIndex].add(rec);
			}
		} 
		DataRecord[][] recs = new DataRecord[vecs.length][];
		for (int index = 0; index<recs.length; index++){
			recs[index] = new DataRecord[vecs[index].size()];
			vecs[index].copyInto(recs[index]);
		}
		
		return recs;
	}
	
	public void setInputData(String strData){
		// Expected layout is name;type;value1;value2..., so the values start at field 2; integral
		// values are parsed as Long, real values as Double, and any other type is kept as trimmed
		// text.
		String[] strValues = strData.split(";");
		strAttribute = strValues[0].trim();
		intAttributeType = Integer.parseInt(strValues[1].trim());
		objValues = new Object[strValues.length - 2];
		// TYPE_INTEGRAL holds integer values, TYPE_REAL floating point values
		if (intAttributeType == DataAttribute.TYPE_INTEGRAL){
			for (int index = 0; index<objValues.length; index++)
				objValues[index] = new Long(strValues[index+2].trim());
		}else if (intAttributeType == DataAttribute.TYPE_REAL){
			for (int index = 0; index<objValues.length; index++)
				objValues[index] = new Double(strValues[index+2].trim());
		} else {
			for (int index = 0; index<objValues.length; index++)
				objValues[index] = strValues[index+2].trim();
		}
	}
	
	public String getInputData(){
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(strAttribute);
		strBuff.append(";");
		strBuff.append(String.valueOf(intAttributeType));
		strBuff.append(";");
		strBuff.append(objValues[0].toString());
		for (int index=1; index<objValues.length; index++)
			strBuff.append(";"+objValues[index].toString());
		return strBuff.toString();
	}
	
	public int getClassCount(){
		return objValues.length+1;
	}
	
	public String getDescription(){
		return strAttribute + " value?";
	}
	
	/**
	 * With splits {10, 20}, class 0 reads "10 <", class 1 reads "[10; 20)" and class 2 reads ">=
	 * 20"; any other index gives null.
	 */
	public String getClassDescription(int classIndex){
		String strRet;
		if (classIndex == 0)
			strRet = objValues[0] + " <";
		else if (classIndex == objValues.length)
			strRet = ">= " + objValues[classIndex-1];
		else if (classIndex>0 && classIndex<objValues.length)
			strRet = "[" + objValues[classIndex-1] + "; " + objValues[classIndex] + ")";
		else
			strRet = null;
		return strRet;
	}
}
