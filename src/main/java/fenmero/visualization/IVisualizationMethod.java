package fenmero.visualization;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import fenmero.visualization.data.DataSet;
import fenmero.visualization.decisiontree.IClassifier;

/**
 * Provides access to visualization methods that might be used like
 * plugin modules within FenmeRo.
 */
public interface IVisualizationMethod extends IModule{
	/** Sets the associated data source. */
	public void setDataSet(DataSet ds);
	/** Gets the associated data source. */
	public DataSet getDataSet();
	
	/** Returns the visual component for view. */
	public Component getViewComponent();
	
	/** Gets all newly created menus. */
	public JMenu[] getMenus();
	
	/** Gets all newly created tool bar components. */
	public Component[] getToolBarComponents();
	
	/** Gets all newly created menu items. */
	public JMenuItem[] getPopUpMenuItems(int x, int y);
	
	/** Returns the chosen tree if chosen. */
	public IClassifier getCurrentClassifier();
	
	/** Notifies of changes in the tree. */
	public void setCurrentClassifier(IClassifier classifier);
	
	/** Sets the frame the module is a part of. */
	void setMotherFrame(JFrame frame);
	
	/** Gets the frame the module is a part of. */
	JFrame getMotherFrame();
}
