package fenmero.visualization.decisiontree;

/**
 * <p>
 * Title: TreeEvent
 * </p>
 * 
 * <p>
 * Description: Used to describe an event of the decision tree.
 * </p>
 * 
 * @see DecisionTree
 * @see TreeRenderer
 */
public class TreeEvent {
	/**
	 * involved is the child added or removed; it stays null unless set.
	 */
	DecisionNode source, involved;

	/**
	 * 
	 * Event code for adding child.
	 */
	public static final int ADD_CHILD = 1;

	/**
	 * 
	 * Event code for deleting child.
	 */
	public static final int DEL_CHILD = 2;

	/**
	 * 
	 * Event code for resetting all children.
	 */
	public static final int RESET = 4;

	/**
	 * It stays 0 with the one-argument constructor. TreeRenderer treats every code except
	 * ADD_CHILD and DEL_CHILD, 0 included, as a full reset.
	 */
	int code;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            source node of this event
	 */
	public TreeEvent(DecisionNode source) {
		this.source = source;
	}

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            source node of this event
	 * @param code
	 *            event code
	 */
	public TreeEvent(DecisionNode source, int code) {
		// The codes are compared by equality, not as bit flags.
		this.code = code;
		this.source = source;
	}

	/**
	 * Get the involved node in this tree event.
	 * 
	 * @return a node involved in this event
	 */
	public DecisionNode getInvolvedNode() {
		return involved;
	}

	/**
	 * Set the involved node in this tree event.
	 * 
	 * @param node
	 *            a node involved in this event
	 */
	public void setInvolvedNode(DecisionNode node) {
		involved = node;
	}

	/**
	 * Get the event code of this tree event.
	 * 
	 * @return event code of this tree event
	 */
	public int getEventCode() {
		return code;
	}

	/**
	 * Set the event code of this tree event. It should be one of the following
	 * values:<br>
	 * <ul>
	 * <li>{@link #ADD_CHILD}</li>
	 * <li>{@link #DEL_CHILD}</li>
	 * <li>{@link #RESET}</li>
	 * 
	 * </ul>
	 * 
	 * @param code
	 *            event code of this tree event
	 */
	public void setEventCode(int code) {
		this.code = code;
	}

	/**
	 * get the source node of this tree event.
	 * 
	 * @return source node of this tree event
	 */
	public DecisionNode getSource() {
		return source;
	}

}
