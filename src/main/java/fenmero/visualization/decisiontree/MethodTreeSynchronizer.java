/*
 * Keeps a decision-tree JTree and an IVisualizationMethod in step and offers popup and keyboard
 * actions that assign classifiers to tree nodes. Selecting a tree node shows only that node's
 * input records in the method's data set and makes the node's classifier the method's current one.
 * Popup items are built from the current selection each time they are requested, and their clicks
 * come back to actionPerformed, which assigns either the method's current classifier or a
 * FinalClassifier naming a class. Both setJTree and setMethod must be called before the popup is
 * useful, because getPopUpMenuItems returns null while either is missing.
 */
package fenmero.visualization.decisiontree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import fenmero.visualization.IVisualizationMethod;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;

/**
 * <p>
 * Title: MethodTreeSynchronizer
 * </p>
 * 
 * <p>
 * Description: Used to synchronize between IVisualizationMethod and JTree.
 * </p>
 */

public class MethodTreeSynchronizer implements TreeSelectionListener,
		ActionListener, KeyListener {
	JTree tree;

	IVisualizationMethod method;

	/**
	 * Last decision node selected in the tree; setMethod uses it to pass that node's classifier to
	 * a newly attached method.
	 */
	DecisionNode node;

	JMenuItem mnuSetClassifier = new JMenuItem(
			"Assign classifier to node"); //$NON-NLS-1$

	/**
	 * Its text is rewritten by getSetClassItem each time the popup is built, so it names the class
	 * of the current selection.
	 */
	JMenuItem mnuSetClass;

	/**
	 * Constructor.
	 */
	public MethodTreeSynchronizer() {
		// Both fixed items report their clicks to this object, where actionPerformed tells them
		// apart by identity.
		mnuSetClassifier.addActionListener(this);
		mnuSetClass = new JMenuItem("Set to class"); //$NON-NLS-1$
		mnuSetClass.addActionListener(this);
	}

	/**
	 * Get the tree component attached to this synchronizer.
	 * 
	 * @return tree component
	 */
	public JTree getJTree() {
		return tree;
	}

	/**
	 * Set the tree component attached to this synchronizer.
	 * 
	 * @param theTree
	 *            tree component
	 */
	public void setJTree(JTree theTree) {
		// Detaching from the previous tree first means selection and key events from a replaced
		// tree no longer reach this synchronizer; null detaches without attaching.
		if (tree != null) {
			tree.removeTreeSelectionListener(this);
			tree.removeKeyListener(this);
		}
		tree = theTree;
		if (tree != null) {
			tree.addTreeSelectionListener(this);
			tree.addKeyListener(this);
		}
	}

	/**
	 * Get the visualization method attached to this synchronizer.
	 * 
	 * @return visualization method
	 */
	public IVisualizationMethod getMethod() {
		return method;
	}

	/**
	 * Set the visualization method attached to this synchronizer.
	 * 
	 * @param theMethod
	 *            visualization method
	 */
	public void setMethod(IVisualizationMethod theMethod) {
		method = theMethod;
		// Reapplies the selected node's classifier to the new method; before any selection it only
		// stores the method.
		if (method != null && node != null) {
			method.setCurrentClassifier(node.getClassifier());
		}
	}

	/**
	 * value of the tree is changed. Simultaneously change the current
	 * classifier of the visualization method.
	 * 
	 * @param e
	 *            event argument
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getNewLeadSelectionPath();
		// Selections made while no method is attached are not recorded in the node field.
		if (method == null || path == null) {
			return;
		}
		DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		node = (DecisionNode) theNode.getUserObject();
		DataRecord[] recs = method.getDataSet().getAllRecords();
		DataRecord[] sele = node.getInputRecords();

		// Hiding every record first and then showing only the node's input records leaves exactly
		// that subset visible.
		for (int index = 0; index < recs.length; index++) {
			recs[index].setVisible(false);
		}
		for (int index = 0; index < sele.length; index++) {
			sele[index].setVisible(true);
		}

		// Listeners are notified once, after every visibility flag has been set, not per record.
		method.getDataSet().notifyVisibilityChange();

		method.setCurrentClassifier(node.getClassifier());
	}

	/**
	 * Always returns the same item, only toggling whether it is enabled: it is enabled when the
	 * method has a current classifier, a node is selected, and the node is the root or its parent
	 * is not a leaf with a FinalClassifier.
	 */
	private JMenuItem getAssignClassifierItem() {
		boolean assign = false;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (method.getCurrentClassifier() != null && node != null) {
			DecisionNode theNode = (DecisionNode) node.getUserObject();
			if (theNode.getParent() == null
					|| !(theNode.getParent().getClassifier() instanceof FinalClassifier)) {
				assign = true;
			}
		}
		mnuSetClassifier.setEnabled(assign);
		return mnuSetClassifier;
	}

	/**
	 * Returns the single-class item only when the selected node has at least one input record and
	 * all of them share one DataClass, e.g. classes A, A, A give "Set to class A" while A, B or no
	 * records give null.
	 */
	private JMenuItem getSetClassItem() {
		JMenuItem mnuItem = null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (node != null) {
			DecisionNode theNode = (DecisionNode) node.getUserObject();
			DataRecord[] recs = theNode.getInputRecords();
			if (recs.length > 0) {
				DataClass dc = recs[0].getDataClass();
				int index = 0;
				// The pre-increment compares records 1 to length-1 against the first, and the loop
				// stops as soon as a different class clears dc.
				while (++index < recs.length && dc != null) {
					if (recs[index].getDataClass() != dc)
						dc = null;
				}
				if (dc != null) {
					mnuSetClass.setText("Set to class " + dc.getName()); //$NON-NLS-1$
					mnuItem = mnuSetClass;
				}
			}
		}
		return mnuItem;
	}

	/**
	 * Builds a "Set to class..." submenu listing every visible class of the data set, ordered by
	 * how many of the node's input records belong to each; returns null when nothing is selected
	 * or no class is visible.
	 */
	private JMenuItem getSetClassItems() {
		JMenuItem mnuItems = null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (node != null) {
			DecisionNode theNode = (DecisionNode) node.getUserObject();
			Vector vecClass = new Vector();
			DataSet ds = theNode.getDecisionTree().getDataSet();
			DataClass[] classes = ds.getVisibleClasses();
			// Sorting works on this copy, so the array returned by getVisibleClasses keeps its
			// order.
			DataClass[] theClasses = new DataClass[classes.length];
			int[] theRecNums = new int[theClasses.length];
			for (int index = 0; index < theClasses.length; index++) {
				theClasses[index] = classes[index];
				vecClass.add(theClasses[index]);
				theRecNums[index] = 0;
			}

			DataRecord[] recs = theNode.getInputRecords();
			for (int index = 0, recCount = recs.length; index < recCount; index++) {
				// Records whose class is not visible give index -1 and are not counted.
				int theIndex = vecClass.indexOf(recs[index].getDataClass());
				if (theIndex > -1) {
					theRecNums[theIndex]++;
				}
			}

			// Sort
			for (int outer = 0; outer < theRecNums.length - 1; outer++) {
				// Orders counts from largest to smallest, swapping classes alongside; e.g. counts
				// 2, 5, 1 become 5, 2, 1 after the first outer pass and stay so.
				for (int inner = outer + 1; inner < theRecNums.length; inner++) {
					if (theRecNums[outer] < theRecNums[inner]) {
						// Swap
						int intTemp = theRecNums[outer];
						theRecNums[outer] = theRecNums[inner];
						theRecNums[inner] = intTemp;

						DataClass clsTemp = theClasses[outer];
						theClasses[outer] = theClasses[inner];
						theClasses[inner] = clsTemp;
					}
				}
			}

			if (theClasses.length > 0) {
				JMenu mnuSetClasses = new JMenu("Set to class..."); //$NON-NLS-1$
				for (int index = 0; index < theClasses.length; index++) {
					DataClass theClass = theClasses[index];
					JMenuItem mnuItem = new JMenuItem(theClass.getName());
					// These items are created per popup and are neither field item, so
					// actionPerformed treats their text as the class name.
					mnuItem.addActionListener(this);
					mnuSetClasses.add(mnuItem);
				}
				mnuItems = mnuSetClasses;
			}

		}
		return mnuItems;
	}

	/**
	 * Get the popup menu items of this tree.
	 * 
	 * @return menu items of popup menu
	 */
	public JMenuItem[] getPopUpMenuItems() {
		JMenuItem[] items = null;
		// Null means no popup items at all, as opposed to an empty array.
		if (method == null || tree == null || !tree.isVisible()) {
			return null;
		} else {
			Vector vecItems = new Vector();
			// The single-class item is preferred; the submenu of all visible classes is offered
			// only when the records are mixed or absent, so at most one of the two appears before
			// the assign item.
			JMenuItem mnuSetClass = getSetClassItem();
			if (mnuSetClass != null) {
				vecItems.add(mnuSetClass);
			} else {
				JMenuItem mnuSetClasses = getSetClassItems();
				if (mnuSetClasses != null) {
					vecItems.add(mnuSetClasses);
				}
			}
			JMenuItem mnuAssign = getAssignClassifierItem();
			if (mnuAssign != null) {
				vecItems.add(mnuAssign);
			}
			// The array is sized from the vector after both additions, e.g. a node whose records
			// are all class A yields two entries: the class item then the assign item.
			items = new JMenuItem[vecItems.size()];
			vecItems.copyInto(items);
			vecItems.clear();
		}
		return items;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// The two field items must be checked before the generic branch, or their labels such as
		// "Set to class A" would be taken as class names.
		if (source == mnuSetClassifier) { // Set as Current Classifier
			onAssignClassifier();
		} else if (source == mnuSetClass) {
			onSetClass();
		} else if (source instanceof JMenuItem) {
			onSetClass(((JMenuItem) source).getText());
		}
	}

	/**
	 * Called when any key of the keyboard is pressed.
	 * 
	 * @param e
	 *            event argument
	 */
	public void keyPressed(KeyEvent e) {
		int keycode = e.getKeyCode();
		// Only the Delete key acts, and only on a selected node that already has a classifier.
		TreePath selPath = tree.getSelectionPath();
		DefaultMutableTreeNode node = selPath == null ? null
				: (DefaultMutableTreeNode) selPath.getLastPathComponent();

		if (keycode == KeyEvent.VK_DELETE && node != null) {

			DecisionNode theNode = (DecisionNode) node.getUserObject();
			if (theNode.getClassifier() != null) {
				/* Show a dialog for user to confirm! */
				String strMsg = "Unassign current classifier and remove all children?"; //$NON-NLS-1$
				int ans = JOptionPane.showConfirmDialog(tree, strMsg,
						"Unassign", //$NON-NLS-1$
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// Cancelling or closing the dialog leaves the node unchanged; on OK the classifier
				// is cleared by assigning null.
				if (ans == JOptionPane.OK_OPTION) {
					theNode.assignClassifier(null);
				}
			}
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Expects a selection to exist, which getAssignClassifierItem requires before enabling its
	 * item; the method's current classifier is assigned to the node itself.
	 */
	private void onAssignClassifier() {
		IClassifier classifier = method.getCurrentClassifier();
		TreePath path = tree.getSelectionPath();
		Object[] objs = path.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) objs[objs.length - 1];
		DecisionNode theNode = (DecisionNode) node.getUserObject();
		theNode.assignClassifier(classifier);
	}

	private void onSetClass() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		DecisionNode theNode = (DecisionNode) node.getUserObject();
		DataRecord[] recs = theNode.getInputRecords();
		// Taking the first record's class is sound because this item is only offered when every
		// input record has that same class.
		DataClass dc = recs[0].getDataClass();

		FinalClassifier classifier = new FinalClassifier();
		classifier.setInputData(dc.getName());
		theNode.assignClassifier(classifier);
		// Redraws the tree so node labels reflect the new classifier.
		tree.updateUI();
	}

	/**
	 * The name comes from the clicked submenu item's label, which getSetClassItems set from
	 * DataClass.getName.
	 */
	private void onSetClass(String name) {
		FinalClassifier classifier = new FinalClassifier();
		classifier.setInputData(name);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		DecisionNode theNode = (DecisionNode) node.getUserObject();
		theNode.assignClassifier(classifier);
		tree.updateUI();
	}

}
