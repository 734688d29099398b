package fenmero.visualization.methods.barvisual;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

import fenmero.AttributeChooser;
import fenmero.visualization.AbstractMethod;
import fenmero.visualization.IModelListener;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.decisiontree.IClassifier;

/**
 * <pre>
 * BarVisualization provides a graphic (horizontal bars) interface
 * for supervised visualization (selection of the value by the user).
 * Different classes of visual items use different colors.
 * The user selects visual primitives accoding to the
 * histogram of related visualized attribute.
 * 
 * </pre>
 * 
 */
public final class BarVisualization extends AbstractMethod implements
		IModelListener, MouseListener, ActionListener {

	// the renderer to show the visualization
	private BarRenderer panGraph = new BarRenderer();

	private static String strName = "Bar Visualization";

	// buttons to show toolbar items for dialogs like "Select Attribute"
	JButton btnAttr;

	/**
	 * Creates the bar visualization.
	 */
	public BarVisualization() {
		panGraph.addMouseListener(this);
		initComponents();
	}

	/**
	 * Initializeds the buttons that show toolbar dialogs
	 */
	private void initComponents() {
		// this is done in order to make icons for buttons
		Toolkit.getDefaultToolkit();

		btnAttr = new JButton();
		btnAttr.setIcon(createImageIcon("attribute.png"));
		btnAttr.addActionListener(this);
	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path) {
		// Resolved relative to this class's package on the class path.
		URL imgURL = BarVisualization.class.getResource(path);
		if (imgURL != null)
			return new ImageIcon(imgURL);
		System.err.println("Couldn't find file: " + path);
		return null;
	}

	/**
	 * Returns the toolbar components for this method - the attribute button.
	 * 
	 * @return toolbar components
	 */
	public Component[] getToolBarComponents() {
		return new Component[] { btnAttr };
	}

	public JMenuItem[] getPopUpMenuItems(int x, int y) {
		// not currently available
		return null;
	}

	/**
	 * Returns the classifier that is represented by the current state of the
	 * visualization, or null if the current state is not representable by the
	 * classifier.
	 * 
	 * @return the current classifier
	 */
	public IClassifier getCurrentClassifier() {
		// get the selected attribute and the values
		IClassifier classifier;
		// Returns null when no attribute is selected. The null check on da comes first in the
		// condition, so length is never read in that case.
		Object[] objValues = panGraph.getSelectionPoints();
		DataAttribute da = panGraph.getSelectedAttribute();
		if (da == null || objValues.length <= 0)
			classifier = null;
		else {
			// generate the classifier
			ValueClassifier valClass = new ValueClassifier();
			valClass.setAttribute(da);
			valClass.setSplitPoints(objValues);
			classifier = valClass;
		}

		return classifier;
	}

	/**
	 * Sets the state of the visualization represented by the classifier. This
	 * applies only to classifier structure and not to genealogy.
	 * 
	 * @param classifier
	 *            that represents the state
	 */
	public void setCurrentClassifier(IClassifier classifier) {
		// Only a ValueClassifier can be shown here. Any other classifier leaves the view
		// unchanged.
		if (!(classifier instanceof ValueClassifier))
			return;
		ValueClassifier valClass = (ValueClassifier) classifier;
		// the attribute is looked up by its name
		DataAttribute da = getDataSet().getAttributeCollection().getAttribute(
				valClass.getAttributeName());
		// The attribute must be selected before the points are set, because selecting an attribute
		// clears the existing selection.
		panGraph.setSelectedAttribute(da);
		panGraph.setSelectionPoint(valClass.getSplitPoints());
	}

	/**
	 * Returns the view part of the current visualizaion.
	 * 
	 * @return the visualization part that is showed to the user
	 */
	public Component getViewComponent() {
		return panGraph;
	}

	/**
	 * The most basic method to identify the method.
	 * 
	 * @return the method name
	 */
	public String getName() {
		return strName;
	}

	public void setDataSet(DataSet ds) {
		// The renderer works on the same data set as this method.
		super.setDataSet(ds);
		// also the renderer must be set with the dataset
		panGraph.setDataSet(ds);
	}

	protected void onRecordSelectionChange() {
	}

	protected void onDataSourceReset() {
	}

	protected void onClassNameChange(DataClass dc) {
		// the renderer has its way to notify itself about changes
		// so no need to do something especial here
	}

	protected void onClassColorChange(DataClass dc) {
		// the same as class name change
	}

	protected void onAttributeNameChange(DataAttribute da) {
		// the same as class name change
	}

	/**
	 * Handles the toolbar buttons.
	 * 
	 * @param evt
	 *            the action event being passed
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == btnAttr)
			onShowAttributeDialog();
	}

	private void onShowAttributeDialog() {
		// instantiae the attribute chooser and
		// provide it with all the available attributes
		AttributeChooser attr = new AttributeChooser(getMotherFrame());
		attr.setAvailableAttributes(getDataSet().getAllAttributes());

		// launch the dialog and wait for the choice
		attr.setModal(true);
		// The dialog is modal, so this call blocks until the user closes it.
		attr.setVisible(true);
		DataAttribute[] attrs = attr.getSelectedAttributes();

		// if the choice is not null
		if (attrs != null && attrs.length > 0) {
			// let the renderer know what attributes are visible
			panGraph.setVisibleAttributes(attrs);
		}
	}

	/**
	 * Adds the selection point when the left mouse button was clicked on
	 * attribute that is currently selected or selects the attribute when other
	 * attribute was picked. Ignores clicks with other mouse buttons.
	 * 
	 */
	public void mouseClicked(MouseEvent e) {
		// A click on another bar selects that bar. A click on the already selected bar adds a
		// split point.
		if (e.getButton() == MouseEvent.BUTTON1) {
			// find out whetther the attribute, that was pressed is changed
			DataAttribute daPicked = panGraph.getAttributeAt(e.getX(), e
					.getY());
			if (daPicked == null)
				return;
			// not need to do somehting if attribute picked now
			// is the same as was picked before
			DataAttribute daSelected = panGraph.getSelectedAttribute();
			if (daPicked != daSelected)
				panGraph.setSelectedAttribute(daPicked);
			else {
				if(daPicked != null) panGraph.addSelectionPoint(e.getX(), e.getY());
			}
		}
	}

	/**
	 * Not used.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mousePressed(java.awt.event.MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseReleased(java.awt.event.MouseEvent e) {
	}
}
