/*
 * A named class of records with a display colour. It notifies its listeners before and after each
 * change to name or colour, passing a ClassChange whose code tells which one changed.
 */
package fenmero.visualization.data;

import java.awt.Color;

import fenmero.visualization.AbstractModel;
import fenmero.visualization.IModelListener;

public class DataClass extends AbstractModel {
	
	String strName = "unspecified";
	Color color = new Color(255, 255, 255);
	
	public DataClass() { super(); }
	public DataClass(String strName) { this.strName = strName; }
	public DataClass(String strName, Color color) { this.strName = strName; this.color = color; }
	public String getName() { return this.strName; }
	/**
	 * The before notification is sent while the old name is still set, so a ClassCollection
	 * listener can remove the old key first.
	 */
	public void setName(String strName) {
		ClassChange change = new ClassChange( ClassChange.NAME_CHANGE );
		notifyBeforeChange( change );
		this.strName = strName;
		notifyAfterChange( change );
	}
	public Color getColor() { return this.color; }
	public void setColor(Color newColor) {
		ClassChange change = new ClassChange( ClassChange.COLOR_CHANGE );
		notifyBeforeChange( change );
		this.color = newColor;
		notifyAfterChange( change );
	}
	
	public int addClassListener( IModelListener listener ) {
		return super.addModelListener( listener );
	}
	
	public void removeClassListener( IModelListener listener ) {
		super.removeModelListener( listener );
	}
}
