package fenmero.visualization.decisiontree;

import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import fenmero.visualization.IModelListener;

/**
 * <p>
 * Title: TreeRenderer
 * </p>
 * 
 * <p>
 * Description: Used to act as a renderer for the decision tree.
 * </p>
 * 
 * @see DecisionTree
 */
public class TreeRenderer implements IModelListener {

	/**
	 * Maps each DecisionNode to its Swing node. It must mirror the displayed tree, since event
	 * handling looks nodes up here.
	 */
	Hashtable hstNodes;

	JTree tree;

	DefaultMutableTreeNode root = new DefaultMutableTreeNode("Decision Tree"); //$NON-NLS-1$

	DecisionTree dtrData;

	/**
	 * Constructor.
	 */
	public TreeRenderer() {
		tree = new JTree(root);
		hstNodes = new Hashtable();
	}

	/**
	 * Get the JTree component displayed.
	 * 
	 * @return the JTree component displayed
	 */
	public JTree getJTree() {
		return tree;
	}

	/**
	 * Get the decision tree data.
	 * 
	 * @return decision tree data.
	 */
	public DecisionTree getDecisionTree() {
		return dtrData;
	}

	/**
	 * Set the decision tree.
	 * 
	 * @param data
	 *            decision tree data
	 */
	public void setDecisionTree(DecisionTree data) {
		// data must not be null. The old mapping, listener and Swing children are cleared first.
		if (dtrData != null) {
			hstNodes.clear();
			dtrData.removeTreeListener(this);
			root.removeAllChildren();
		}
		dtrData = data;
		DecisionNode theRoot = dtrData.getRootNode();
		root.setUserObject(theRoot);
		hstNodes.put(theRoot, root);
		addChildrenNodes(theRoot);
		dtrData.addTreeListener(this);
	}

	/**
	 * Add nodes displayed to be the children of the current nodes
	 * 
	 * @param theNode
	 *            node whose children are going to be added
	 */
	public void addChildrenNodes(DecisionNode theNode) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) hstNodes
				.get(theNode);
		for (int index = 0, childCount = theNode.getChildCount(); index < childCount; index++) {
			DecisionNode theChild = theNode.getChildNode(index);
			// The label text is replaced at once by setUserObject, so the display comes from the
			// DecisionNode.
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(theChild
					.getText());
			child.setUserObject(theChild);
			node.add(child);
			hstNodes.put(theChild, child);
			addChildrenNodes(theChild);
		}
	}

	/**
	 * Remove all nodes of the children.
	 * 
	 * @param theNode
	 *            root node of subtree to be removed
	 */
	public void removeChildrenNodes(DecisionNode theNode) {

		// Only map entries are removed; the caller detaches the Swing nodes. theNode's own entry
		// is kept.
		for (int index = 0, childCount = theNode.getChildCount(); index < childCount; index++) {
			DecisionNode theChild = theNode.getChildNode(index);
			hstNodes.remove(theChild);
			removeChildrenNodes(theChild);
		}
	}

	/**
	 * Synchronize the displaying nodes after some events happen.
	 * 
	 * @param model
	 *            node of the decision tree
	 * @param eventArgs
	 *            event of the tree node
	 */
	public void afterModelChange(Object model, Object eventArgs) {
		if (!(model instanceof DecisionNode) || !(eventArgs instanceof TreeEvent))
			return;
		DecisionNode theNode = (DecisionNode) model;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) hstNodes
				.get(theNode);
		TreeEvent event = (TreeEvent) eventArgs;
		DecisionNode involved = event.getInvolvedNode();
		switch (event.getEventCode()) {
		case TreeEvent.ADD_CHILD: {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(theNode
					.getText());
			child.setUserObject(involved);
			hstNodes.put(involved, child);
			node.add(child);
			addChildrenNodes(involved);
			break;
		}
		case TreeEvent.DEL_CHILD: {
			DefaultMutableTreeNode delChild = (DefaultMutableTreeNode) hstNodes
					.get(involved);
			// removeChildrenNodes walks involved's own children, so involved must still hold them
			// when this event arrives.
			delChild.removeFromParent();
			hstNodes.remove(involved);
			removeChildrenNodes(involved);
			break;
		}
		default: {
			// RESET and any other code: all Swing children are dropped with their map entries,
			// then rebuilt from the DecisionNode.
			while (node.getChildCount() > 0) {
				DefaultMutableTreeNode aChild = (DefaultMutableTreeNode) node
						.getChildAt(0);
				aChild.removeFromParent();
				if (aChild.getUserObject() != null) {
					hstNodes.remove(aChild.getUserObject());
					removeChildrenNodes((DecisionNode) aChild.getUserObject());
				}
			}
			addChildrenNodes(theNode);
			break;
		}
		}
		// The whole UI is refreshed here instead of firing tree model events.
		tree.updateUI();
	}

	/**
	 * Actions could be performed before the tree structure is generated. Do
	 * nothing currently.
	 * 
	 * @param model
	 *            the source model
	 * @param eventArgs
	 *            the event argument
	 */
	public void beforeModelChange(Object model, Object eventArgs) {

	}

}
