/*
 * Event argument passed with a DataClass change, holding a code that tells listeners which
 * property changed.
 */
package fenmero.visualization.data;

public class ClassChange {
	
    public static final int NAME_CHANGE = 1;
    public static final int COLOR_CHANGE = 2;

    int changeCode;
    
    public ClassChange() { changeCode = NAME_CHANGE; }
    public ClassChange(int code) { changeCode = code; }
    public int getChangeCode(){ return changeCode; }
}
