/*
 * Holds one integer code for the kind of change made to a data set. The no-argument constructor
 * starts it at DATA_RESET, and the code can be read or replaced afterwards.
 */
package fenmero.visualization.data;

public class DataSetChange{
    /**
     * Each constant is a distinct power of two, so each one occupies its own bit.
     */
    public static final int DATA_RESET = 1;
    public static final int SELECTION_CHANGE = 2;
    public static final int VISIBILITY_CHANGE = 4;
    public static final int RECORD_CHANGE = 8;

    int changeCode;

    public DataSetChange()
    {
        changeCode = DATA_RESET;
    }

    public DataSetChange(int code)
    {
        changeCode = code;
    }

    public int getChangeCode()
    {
        return changeCode;
    }

    public void setChangeCode(int code)
    {
        changeCode = code;
    }
}
