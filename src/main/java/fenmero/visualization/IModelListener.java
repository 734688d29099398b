package fenmero.visualization;

/**
 * IModelListener provides an interface that must be implemented
 * by the classes producing and simultanouesly consuming messages. 
 *
 * @see fenmero.visualization.AbstractModel
 */
public interface IModelListener{
	/**
	 * Associated model after beeing modified.
	 */
	void afterModelChange(Object model, Object args);
	
	/**
	 * Associated model before the change.
	 */
	void beforeModelChange(Object model, Object args);
}
