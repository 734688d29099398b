/*
 * Shows a text summary of the decision node selected in a TreeRenderer's JTree: leaf accuracy and
 * errors, or subtree counts for root and decision nodes. setTreeRenderer registers the viewer both
 * for selection changes on the JTree and as a model listener on the renderer's DecisionTree, so
 * the text is rebuilt on either event. Rebuilding always reads the current selection from the
 * tree, and getNodeInfos walks the selected node's subtree to gather the counts both branches
 * print.
 */
package fenmero.visualization.decisiontree;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import fenmero.visualization.IModelListener;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;

/**
 * <p>
 * Title: NodeInfoViewer
 * </p>
 * 
 * <p>
 * Description: Used to display information of a decision node of the decision
 * tree.
 * </p>
 */

public class NodeInfoViewer extends JTextPane implements IModelListener,
		TreeSelectionListener {
	/**
	 * To avoid javac warnings.
	 */
	private static final long serialVersionUID = 2006021101L;

	/**
	 * Source of the JTree whose selection is shown and of the DecisionTree whose data set maps
	 * leaf class names to classes.
	 */
	TreeRenderer renderer;

	/**
	 * Constructor.
	 */
	public NodeInfoViewer() {
		super();
		// The override below ignores every request, so the pane is made read-only through super.
		super.setEditable(false);
	}

	/**
	 * Ignores requests to change the editability of the viewer.
	 * 
	 * @param edittable
	 *            true for editable, and false for not
	 */
	public void setEditable(boolean edittable) {
	}

	/**
	 * Set the attached tree renderer of this viewer.
	 * 
	 * @param tr
	 *            the tree renderer
	 */
	public void setTreeRenderer(TreeRenderer tr) {
		// Listeners are removed from the previous renderer before switching, so a replaced tree
		// stops updating this pane.
		if (renderer != null) {
			renderer.getJTree().removeTreeSelectionListener(this);
			if (renderer.getDecisionTree() != null) {
				renderer.getDecisionTree().removeTreeListener(this);
			}
		}
		renderer = tr;
		// Passing null only detaches.
		if (tr == null) {
			return;
		}
		tr.getJTree().addTreeSelectionListener(this);
		if (tr.getDecisionTree() != null) {
			tr.getDecisionTree().addTreeListener(this);
		}
	}

	/**
	 * Get the attached tree renderer.
	 * 
	 * @see #setTreeRenderer(TreeRenderer)
	 * 
	 * @return a tree renderer
	 */
	public TreeRenderer getTreeRenderer() {
		return renderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fenmero.visualization.IModelListener#afterModelChange(java.lang.Object,
	 *      java.lang.Object)
	 */
	public void afterModelChange(Object model, Object eventArgs) {
		// Only changes reported by decision nodes refresh the text.
		if (!(model instanceof DecisionNode)) {
			return;
		}
		// Passing null works because valueChanged ignores its event and reads the selection from
		// the tree.
		valueChanged(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fenmero.visualization.IModelListener#beforeModelChange(java.lang.Object,
	 *      java.lang.Object)
	 */
	public void beforeModelChange(Object model, Object eventArgs) {
	}

	public void valueChanged(TreeSelectionEvent e) {
		// The selection is read from the tree rather than the event, so model changes and
		// selection changes render the same way.
		JTree tree = renderer.getJTree();
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		DecisionNode theNode = (DecisionNode) node.getUserObject();
		IClassifier classifier = theNode.getClassifier();
		StringBuffer strMsg = new StringBuffer();
		// A node with no classifier shows only this line, with no statistics.
		if (classifier == null) {
			strMsg.append("Undefined classifier"); //$NON-NLS-1$
		} else if (classifier instanceof FinalClassifier) {
			FinalClassifier theFinal = (FinalClassifier) classifier;
			strMsg.append("LEAF NODE: "); //$NON-NLS-1$
			strMsg.append(theFinal.getDescription() + "\n"); //$NON-NLS-1$

			int intCount = theNode.getInputRecords().length;
			// Index 4 of getNodeInfos is the error count; for a leaf it is the records whose class
			// differs from the leaf's class.
			int intError = getNodeInfos(theNode)[4];
			int intAccurate = intCount - intError;
			// Prints at most two decimals, e.g. 7 correct of 10 gives "Accuracy: 7/10 (70%)" and 2
			// of 3 gives 66.67.
			DecimalFormat formatter = new DecimalFormat("####.##"); //$NON-NLS-1$
			strMsg.append("Accuracy: "); //$NON-NLS-1$
			strMsg.append(String.valueOf(intAccurate));
			strMsg.append("/"); //$NON-NLS-1$
			strMsg.append(String.valueOf(intCount));
			strMsg.append(" ("); //$NON-NLS-1$
			strMsg
					.append(formatter.format((float) intAccurate / intCount
							* 100.0f));
			strMsg.append("%)\n"); //$NON-NLS-1$

			strMsg.append("Errors: "); //$NON-NLS-1$
			strMsg.append(String.valueOf(intError));
			strMsg.append("/"); //$NON-NLS-1$
			strMsg.append(String.valueOf(intCount));
			strMsg.append(" ("); //$NON-NLS-1$
			strMsg.append(formatter.format((float) intError / intCount * 100.0f));
			strMsg.append("%)\n"); //$NON-NLS-1$
		} else {
			int[] infos = getNodeInfos(theNode);
			// Root is decided by the Swing node having no parent, not by the decision node.
			if (node.getParent() == null) {
				strMsg.append("ROOT NODE\n"); //$NON-NLS-1$
			} else {
				strMsg.append("DECISION NODE\n"); //$NON-NLS-1$
			}
			strMsg.append("Classifier: "); //$NON-NLS-1$
			strMsg.append(theNode.getText());

			strMsg.append("\nTotal children: "); //$NON-NLS-1$
			strMsg.append(String.valueOf(infos[0]));
			strMsg.append("\n"); //$NON-NLS-1$
			strMsg.append("Decision nodes: "); //$NON-NLS-1$
			strMsg.append(String.valueOf(infos[1]));
			strMsg.append("\n"); //$NON-NLS-1$
			strMsg.append("Leaves: "); //$NON-NLS-1$
			strMsg.append(String.valueOf(infos[2]));
			strMsg.append("\n"); //$NON-NLS-1$
			strMsg.append("Undefined: "); //$NON-NLS-1$
			strMsg.append(String.valueOf(infos[3]));
			strMsg.append("\n"); //$NON-NLS-1$

			// Errors here are summed over every leaf under this node, against this node's own
			// record count, e.g. 3 errors over 10 records shows "Errors: 3/10 (30 %)".
			int recCount = theNode.getInputRecords().length;
			DecimalFormat formatter = new DecimalFormat("####.##"); //$NON-NLS-1$
			strMsg.append("Errors: "); //$NON-NLS-1$
			strMsg.append(String.valueOf(infos[4]));
			strMsg.append("/"); //$NON-NLS-1$
			strMsg.append(String.valueOf(recCount));
			strMsg.append(" ("); //$NON-NLS-1$
			strMsg.append(formatter.format((float) infos[4] / recCount * 100.0f));
			strMsg.append(" %)"); //$NON-NLS-1$
			strMsg.append("\n"); //$NON-NLS-1$
		}

		setText(strMsg.toString());
	}

	/**
	 * Returns {children, decision nodes, leaves, undefined nodes, errors} for the whole subtree
	 * below theNode, not just its direct children.
	 */
	private int[] getNodeInfos(DecisionNode theNode) {
		DataSet ds = renderer.getDecisionTree().getDataSet();
		int intChildren = 0, intDecision = 0, intLeaf = 0, intUndefined = 0, intErrors = 0;
		Vector vecTraverse = new Vector();
		vecTraverse.add(theNode);
		while (vecTraverse.size() > 0) {
			// Removing from the front makes the vector a queue, so the subtree is visited
			// breadth-first.
			DecisionNode currentNode = (DecisionNode) vecTraverse.remove(0);
			IClassifier theClassifier = currentNode.getClassifier();
			if (theClassifier instanceof FinalClassifier) {
				FinalClassifier theFinal = (FinalClassifier) theClassifier;
				DataClass theClass = ds.getClassCollection().getClass(
						theFinal.getInputData());

				// A leaf whose class name is not found in the class collection adds no errors.
				if (theClass != null) {
					int intClassCount = 0;
					DataRecord[] theRecs = currentNode.getInputRecords();
					int recCount = theRecs.length;

					for (int recIndex = 0; recIndex < recCount; recIndex++) {
						if (theRecs[recIndex].getDataClass() == theClass) {
							intClassCount++;
						}
					}
					// Every input record of the leaf not in its class counts as one error.
					intErrors += recCount - intClassCount;
				}
				// Leaves are not expanded further; their children, if any, are never counted.
				continue;
			} else {
				// Nodes with no classifier also reach this branch, so their children are queued
				// and counted too.
				int childCount = currentNode.getChildCount();
				for (int index = 0; index < childCount; index++) {
					DecisionNode theChild = currentNode.getChildNode(index);
					vecTraverse.add(theChild);
					IClassifier childClassifier = theChild.getClassifier();
					if (childClassifier == null) {
						intUndefined++;
					} else if (childClassifier instanceof FinalClassifier) {
						intLeaf++;
					} else {
						intDecision++;
					}
				}
				// Example: a root with one leaf child holding 10 records of which 3 mismatch, plus
				// one unassigned childless child, yields {2, 0, 1, 1, 3}.
				intChildren += childCount;
				continue;
			}
		}
		return new int[] { intChildren, intDecision, intLeaf,
				intUndefined, intErrors };
	}

}
