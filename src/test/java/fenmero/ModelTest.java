/*
 * Tests the decision tree through the main window: showing the tree, selecting a node to narrow
 * the data set, assigning a classifier to a node from the pop-up menu of the bar view, setting a
 * node to a class, removing a classifier with the Delete key, and saving and loading the model as
 * XML. Gui.intensitySplit gives a known root split on intensity-mean at 50, whose child 1 receives
 * 10 records of the sample data. Windows are disposed after each test.
 */
package fenmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fenmero.visualization.data.DataSet;
import fenmero.visualization.decisiontree.DecisionNode;
import fenmero.visualization.decisiontree.DecisionTree;
import fenmero.visualization.decisiontree.FinalClassifier;
import fenmero.visualization.methods.barvisual.BarRenderer;
import fenmero.visualization.methods.barvisual.ValueClassifier;

/** The decision tree jobs: tree view, pop-up on a method, Model menu. */
public class ModelTest {

	/**
	 * Holds the XML model files and the foreign data file of one test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		// Disposes every window after each test, so Gui.find in the next test sees only its own
		// windows.
		Gui.closeAll();
	}

	@Test
	public void selectingTreeNodeShowsItsRecords() throws Exception {
		VisualizationFrame frame = Gui.start();
		Gui.openMethod(frame, "Bar Visualization");
		Gui.click(frame.butShowTree);
		assertTrue(frame.sppMain.isShowing());
		// With no classifier on the root, the node info reads Undefined classifier.
		assertEquals("Undefined classifier", frame.txtNodeInfo.getText());

		DecisionNode root = Gui.root(frame);
		// The root's children are created on the event dispatch thread, where the tree view that
		// shows them runs.
		Gui.edt(() -> root.assignClassifier(Gui.intensitySplit(frame.getDataSet())));
		Gui.selectNode(frame, root.getChildNode(1));
		// Selecting a node makes exactly its input records visible; sets are compared so the order
		// does not matter.
		assertEquals(new HashSet<>(Arrays.asList(root.getChildNode(1).getInputRecords())),
				new HashSet<>(Arrays.asList(frame.getDataSet().getVisibleRecords())));
		assertEquals(10, frame.getDataSet().getVisibleRecords().length);
	}

	@Test
	public void popUpAssignsSetsClassAndDeleteUnassigns() throws Exception {
		VisualizationFrame frame = Gui.start();
		BarRenderer bars = (BarRenderer) Gui.openMethod(frame, "Bar Visualization");
		Gui.click(frame.butShowTree);
		// The bar view lays out its bars after opening, so the point is searched until a bar of
		// the selected attribute is found.
		Point pt = Gui.onBar(bars, bars.getSelectedAttribute());
		// Clicks are repeated until the view takes one as a selection point, which becomes the
		// split of the classifier.
		Gui.clickBar(bars, pt, () -> bars.getSelectionPoints().length == 1);

		JPopupMenu popUp = Gui.rightClick(frame, pt.x, pt.y);
		Gui.click(Gui.menuItem(popUp, "Assign classifier to node"));
		DecisionNode root = Gui.root(frame);
		assertTrue(root.getClassifier() instanceof ValueClassifier);
		// One selection point splits the root into 2 children, both still without a classifier,
		// hence Undefined: 2.
		assertEquals(2, root.getChildCount());
		assertTrue(frame.txtNodeInfo.getText(), frame.txtNodeInfo.getText().contains("ROOT NODE"));
		assertTrue(frame.txtNodeInfo.getText().contains("Undefined: 2"));

		DecisionNode child = root.getChildNode(0);
		Gui.selectNode(frame, child);
		popUp = Gui.rightClick(frame, pt.x, pt.y);
		String strClass = child.getInputRecords()[0].getDataClass().getName();
		AbstractButton setClass = Gui.menuItem(popUp, "Set to class");
		// Set to class is either one item or a submenu of class names; in the submenu the class of
		// the child's first input record is picked.
		if (setClass instanceof JMenu)
			setClass = Gui.menuItem(((JMenu) setClass).getPopupMenu(), strClass);
		Gui.click(setClass);
		// A final classifier keeps the class name as its input data, and the node info shows it as
		// a leaf with its accuracy.
		assertEquals(strClass, child.getClassifier().getInputData());
		assertTrue(child.getClassifier() instanceof FinalClassifier);
		assertTrue(frame.txtNodeInfo.getText(), frame.txtNodeInfo.getText().startsWith("LEAF NODE: Class: " + strClass));
		assertTrue(frame.txtNodeInfo.getText().contains("Accuracy: "));

		Gui.selectNode(frame, root);
		JTree tree = frame.sync.getJTree();
		// Posted rather than dispatched with a wait, because the Delete key handler blocks in a
		// confirm dialog that the next line answers.
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals("Unassign current classifier and remove all children?", Gui.answer(JOptionPane.OK_OPTION));
		assertNull(root.getClassifier());
		// Confirming removes the root's classifier and all its children.
		assertEquals(0, root.getChildCount());
	}

	@Test
	public void saveModelWritesTreeOrSaysNothingChanged() throws Exception {
		VisualizationFrame frame = Gui.start();
		Gui.clickLater(Gui.item(frame, "Model", "Save model"));
		// With the tree unchanged, no file chooser opens; only this message does.
		assertEquals("There is nothing changed in this tree!", Gui.answer(JOptionPane.OK_OPTION));

		Gui.edt(() -> Gui.root(frame).assignClassifier(Gui.intensitySplit(frame.getDataSet())));
		File file = new File(tmp.getRoot(), "model.xml");
		Gui.clickLater(Gui.item(frame, "Model", "Save model"));
		Gui.choose(file);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("The tree has been successfully saved"));
		// The file is read as ISO-8859-1; the classifier is stored by its full class name and its
		// input data as the string getInputData returns.
		String xml = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(xml, xml.contains("Classifier=\"fenmero.visualization.methods.barvisual.ValueClassifier\""));
		assertTrue(xml, xml.contains("InputData=\"intensity-mean;2;50.0\""));
	}

	@Test
	public void loadModelRefusesOtherDataSetAndRebuildsMatchingTree() throws Exception {
		VisualizationFrame frame = Gui.start();
		DataSet other = new DataSet();
		// A data set with other classes and a single attribute, used to save a tree that does not
		// fit the sample data.
		other.readCSV(Gui.write(tmp.newFile("other.data"), "Classes = a, b",
				"Attributes = intensity-mean{Integer}", "3, a", "70, b").getPath());
		DecisionTree otherTree = new DecisionTree();
		otherTree.setDataSet(other);
		File otherFile = new File(tmp.getRoot(), "other.xml");
		assertTrue(otherTree.saveToFile(otherFile.getPath()));

		Gui.clickLater(Gui.item(frame, "Model", "Load model"));
		Gui.choose(otherFile);
		// Loading that tree into the frame is refused with a wrong data set message.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Wrong data set!"));

		DecisionTree tree = new DecisionTree();
		tree.setDataSet(frame.getDataSet());
		// A matching tree is built and saved outside the frame, with the same split that
		// saveModelWritesTreeOrSaysNothingChanged uses.
		tree.getRootNode().assignClassifier(Gui.intensitySplit(frame.getDataSet()));
		File file = new File(tmp.getRoot(), "model.xml");
		assertTrue(tree.saveToFile(file.getPath()));

		Gui.clickLater(Gui.item(frame, "Model", "Load model"));
		Gui.choose(file);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("The tree has been successfully loaded"));
		DecisionNode root = Gui.root(frame);
		assertEquals("intensity-mean;2;50.0", root.getClassifier().getInputData());
		assertEquals(2, root.getChildCount());
		// Loading rebuilds the split and recomputes each child's input records from the frame's
		// data set, giving the 10 records of child 1.
		assertEquals(10, root.getChildNode(1).getInputRecords().length);
		// Loading also shows the tree and fills the node info.
		assertTrue(frame.butShowTree.isSelected());
		assertFalse(frame.txtNodeInfo.getText().isEmpty());
	}
}
