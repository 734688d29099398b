package fenmero.visualization;

import java.util.Vector;

/**
 * AbstractModel is an abstract class that implements basic features of
 * the class that acts like a listenable model within the MVC pattern.
 *
 * @see fenmero.visualization.IModelListener
 */
public abstract class AbstractModel{
	/** Implements notification features of an agent of the observer pattern. */
	private Vector vecListeners = new Vector();	
	
	/**
	 * Constructor of an empty AbstractModel.
	 */
	protected AbstractModel(){
	}
	
	/**
	 * Adds a listener to the current model.
	 * 
	 * @return index of the inserted listener.
	 */
	protected int addModelListener(IModelListener obj){
		// Duplicates are allowed, so a listener added twice is notified twice.
		vecListeners.addElement(obj);
		// The returned index shifts once an earlier listener is removed.
		return vecListeners.size() - 1;
	}
	
	/**
	 * Gets a specific listener of the current model.
	 */
	protected IModelListener getModelListener(int index){
		return (IModelListener)vecListeners.get(index);
	}
	
	/**
	 * Gets all listener associated with the current model.
	 */
	protected IModelListener[] getAllModelListeners(){
		IModelListener[] objs = new IModelListener[vecListeners.size()];
		vecListeners.copyInto(objs);
		return objs;
	}
	
	/**
	 * Removes a listener from the current model.
	 */
	protected void removeModelListener(IModelListener obj){
		// Removes only the first occurrence of a duplicated listener.
		vecListeners.remove(obj);
	}
	
	/**
	 * Removes all listeners associated with the current model.
	 */
	protected void removeAllListeners(){
		vecListeners.removeAllElements();
	}

	/**
	 * Checks if a specific listener is currently listening to the model.
	 */
	protected boolean hasListener(IModelListener obj){
		return vecListeners.contains(obj);
	}
	
	/**
	 * Notify all associated listeners that a change occured before
	 * the change was done.
	 * 
	 * @param source the object the message comes from
	 */
	protected void notifyBeforeChange(Object source, Object args){
		// Iterates over a snapshot so listeners may add or remove listeners while being notified.
		// Listeners removed meanwhile are skipped, and listeners added meanwhile are not notified
		// in this round.
		IModelListener[] listeners = getAllModelListeners();
		for(int index=0; index < listeners.length; index++){
			// Only notify listeners that are still valid
			// (might be removed because of previous event)
			if (vecListeners.contains(listeners[index]))
				listeners[index].beforeModelChange(source, args);
		}
	}
	
	/**
	 * Notify all associated listeners that a change occured after
	 * the change was done.
	 * 
	 * @param source the object the message comes from
	 */
	protected void notifyAfterChange(Object source, Object args){
		IModelListener[] listeners = getAllModelListeners();
		for(int index=0; index < listeners.length; index++){
			// Only notify listeners that are still valid
			// (might be removed because of previous event)
			if (vecListeners.contains(listeners[index]))
				listeners[index].afterModelChange(source, args);
		}
	}
	
	/**
	 * Notify all associated listeners that a change occured before
	 * the change was done.
	 */
	protected void notifyBeforeChange(Object args){
		// Same as the overload above, but reports this model as the source.
		IModelListener[] listeners = getAllModelListeners();
		for(int index=0; index < listeners.length; index++){
			// Only notify listeners that are still valid
			// (might be removed because of previous event)
			if (vecListeners.contains(listeners[index]))
				listeners[index].beforeModelChange(this, args);
		}
	}
	
	/**
	 * Notify all associated listeners that a change occured after
	 * the change was done.
	 */
	protected void notifyAfterChange(Object args){
		IModelListener[] listeners = getAllModelListeners();
		for(int index=0; index < listeners.length; index++){
			// Only notify listeners that are still valid
			// (might be removed because of previous event)
			if (vecListeners.contains(listeners[index]))
				listeners[index].afterModelChange(this, args);
		}
	}

}
