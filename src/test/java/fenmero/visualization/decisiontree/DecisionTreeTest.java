/*
 * Builds a small decision tree over the sample data set and checks it from several sides. A tree
 * saved to XML and loaded into a new tree over the same data keeps its node texts and classifier
 * types, and its child record counts are recomputed. A root with no split points gets no children
 * but still follows record set changes. A model saved for one data set is refused by both verify
 * and load on another. The node-info text follows the selection in the renderer's JTree.
 */
package fenmero.visualization.decisiontree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fenmero.Gui;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.methods.barvisual.ValueClassifier;

/** Saving, verifying and loading a tree, and the counts of the node description. */
public class DecisionTreeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * readCSV with no argument loads the default sample, and each call gives a fresh DataSet, so
	 * no test sees another test's selection or record changes.
	 */
	static DataSet sample() {
		DataSet ds = new DataSet();
		ds.readCSV();
		return ds;
	}

	/** A tree whose root splits intensity-mean at 50 and whose second child is a sky leaf. */
	static DecisionTree tree(DataSet ds) {
		DecisionTree tree = new DecisionTree();
		// The data set is attached before the classifier is assigned, and the split then
		// partitions the root's records between its children.
		tree.setDataSet(ds);
		tree.getRootNode().assignClassifier(Gui.intensitySplit(ds));
		FinalClassifier sky = new FinalClassifier();
		sky.setInputData("sky");
		// Child 1 exists only because the root was first given a two-way split; a FinalClassifier
		// with the class "sky" turns it into a leaf.
		tree.getRootNode().getChildNode(1).assignClassifier(sky);
		return tree;
	}

	@Test
	public void savedTreeLoadsWithItsNodesAndPartitions() throws Exception {
		DataSet ds = sample();
		DecisionTree saved = tree(ds);
		String path = new File(tmp.getRoot(), "model.xml").getPath();
		assertTrue(saved.saveToFile(path));

		DecisionTree loaded = new DecisionTree();
		// The fresh tree needs the same data set, because verifyDataFile checks the file against
		// the attached data set before loadFromFile rebuilds the nodes.
		loaded.setDataSet(ds);
		assertTrue(loaded.verifyDataFile(path));
		assertTrue(loaded.loadFromFile(path));
		DecisionNode root = loaded.getRootNode();
		DecisionNode leaf = root.getChildNode(1);
		assertEquals("intensity-mean value?", root.getText());
		assertEquals(saved.getRootNode().getChildNode(1).getText(), leaf.getText());
		assertEquals("sky", leaf.getClassifier().getInputData());
		assertTrue(leaf.getClassifier() instanceof FinalClassifier);
		// The partitions are recomputed from the data, not read back as text: 25 + 10 gives the
		// sample's 35 records.
		assertEquals(25, root.getChildNode(0).getInputRecords().length);
		assertEquals(10, leaf.getInputRecords().length);
	}

	@Test
	public void nodeWithOnePartitionTakesNewRecords() throws Exception {
		DataSet ds = sample();
		DecisionTree tree = new DecisionTree();
		tree.setDataSet(ds);
		ValueClassifier whole = Gui.intensitySplit(ds);
		// An empty split point array leaves a single partition, so assigning this classifier
		// creates no child nodes.
		whole.setSplitPoints(new Object[0]);
		tree.getRootNode().assignClassifier(whole);
		assertEquals(0, tree.getRootNode().getChildCount());
		// a record set change, as choosing a training part makes, re-feeds the tree
		ds.setAllRecords(java.util.Arrays.copyOf(ds.getAllRecords(), 10));
		// After the data set is cut to its first 10 records, the root's input follows the change
		// without any call to the tree.
		assertEquals(10, tree.getRootNode().getInputRecords().length);
	}

	@Test
	public void modelOfAnotherDataSetIsRefused() throws Exception {
		String path = new File(tmp.getRoot(), "model.xml").getPath();
		tree(sample()).saveToFile(path);

		DataSet other = new DataSet();
		// This data set has one attribute and one record, so the saved model does not match it.
		other.readCSV(Gui.write(tmp.newFile("other.data"), "Classes = sky, path",
				"Attributes = intensity-mean{Integer}", "3, sky").getPath());
		DecisionTree tree = new DecisionTree();
		tree.setDataSet(other);
		assertFalse(tree.verifyDataFile(path));
		assertFalse(tree.loadFromFile(path));
		// A refused load leaves the tree as it was, with a root that has no children.
		assertEquals(0, tree.getRootNode().getChildCount());
		// A file that does not exist makes verify return false rather than throw.
		assertFalse(tree.verifyDataFile(new File(tmp.getRoot(), "none.xml").getPath()));
	}

	@Test
	public void nodeDescriptionCountsLeavesUndefinedNodesAndErrors() throws Exception {
		DecisionTree tree = tree(sample());
		TreeRenderer renderer = new TreeRenderer();
		renderer.setDecisionTree(tree);
		NodeInfoViewer info = new NodeInfoViewer();
		info.setTreeRenderer(renderer);
		// The viewer listens to this JTree's selection, so setting a selection path is enough to
		// change info.getText().
		JTree view = renderer.getJTree();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) view.getModel().getRoot();

		view.setSelectionPath(new TreePath(root.getPath()));
		// Child 0 has no classifier, so it counts as undefined, and the sky leaf counts as a leaf.
		// The 5 errors out of 35 records give 14.29 %.
		assertEquals("ROOT NODE\nClassifier: intensity-mean value?\nTotal children: 2\nDecision nodes: 0\n"
				+ "Leaves: 1\nUndefined: 1\nErrors: 5/35 (14.29 %)\n", info.getText());
		view.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1)).getPath()));
		// The leaf receives 10 records, and 5 of them are of class sky: 5/10 accuracy and 5/10
		// errors, both 50%.
		assertEquals("LEAF NODE: Class: sky\nAccuracy: 5/10 (50%)\nErrors: 5/10 (50%)\n", info.getText());
	}
}
