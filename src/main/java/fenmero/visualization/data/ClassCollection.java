/*
 * Keeps the data set's classes in insertion order, for lookup by position, and also in a table
 * keyed by name. The name table stays correct across renames only while the collection listens to
 * each DataClass. It drops the old name before the change and adds the new name after it.
 */
package fenmero.visualization.data;

import java.util.Hashtable;
import java.util.Vector;

import fenmero.visualization.IModelListener;

public class ClassCollection implements IModelListener {
	
	Hashtable htClasses = new Hashtable();
    Vector vecClasses = new Vector();
    
    /**
     * Returns the new position, which is the count minus one. A second class with a name already
     * present replaces the earlier one in the name table, but both stay in the list.
     */
    public int addClass( DataClass theClass ) {
        int index;

        htClasses.put( theClass.getName(), theClass );
        vecClasses.addElement( theClass );
        index = vecClasses.size() - 1;
        return index;
    }
    
    public void addClasses( DataClass[] theClasses ) {
        for( int i = 0; i < theClasses.length; i++ ) {
            addClass( theClasses[i] );
        }
    }
    
    public DataClass getClass(int i){ return (DataClass) vecClasses.get( i ); }
    public DataClass getClass(String name) { return (DataClass) htClasses.get(name); }
    public int getClassCount() { return vecClasses.size(); }
    
    public void removeClass( int index ) {
        DataClass cls = (DataClass)vecClasses.get( index );
        htClasses.remove( cls.getName() );
        vecClasses.removeElementAt( index );
        cls.removeClassListener( this );
    }
    
    public void removeAllClasses() {
        htClasses.clear();
        vecClasses.removeAllElements();
    }
    
    public void afterModelChange( Object model, Object eventArgs ) {
        if ( model instanceof DataClass ) {
            DataClass cls = (DataClass)model;
            ClassChange change = (ClassChange)eventArgs;
            if ( change.getChangeCode() == ClassChange.NAME_CHANGE ) {
                htClasses.put( cls.getName(), cls );
            }
        }
    }

    /**
     * Runs before the rename, while getName still returns the old key.
     */
    public void beforeModelChange( Object model, Object eventArgs ) {
        if ( model instanceof DataClass ) {
            DataClass cls = (DataClass)model;
            ClassChange change = (ClassChange)eventArgs;
            if ( change.getChangeCode() == ClassChange.NAME_CHANGE ) {
                htClasses.remove( cls.getName() );
            }
        }
    }
}
