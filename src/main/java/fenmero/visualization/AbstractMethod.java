package fenmero.visualization;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import fenmero.visualization.data.AttributeChange;
import fenmero.visualization.data.ClassChange;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.data.DataSetChange;
import fenmero.visualization.decisiontree.IClassifier;

/**
 * This abstract class handles most functionality required for most visualization
 * modules like event handling. It is the base class for most visualization
 * modules.
 *
 * @see fenmero.visualization.IModelListener,
 *      fenmero.visualization.IVisualizationMethod
 */
public abstract class AbstractMethod
	implements IModelListener, IVisualizationMethod{
	
	/** Mother frame module is used in. */
	JFrame frameMother;
	
	/** Data set the module works on. */
	DataSet ds;
	
	/** List of data attributes. */
	DataAttribute[] attrs;
	
	/** List of data classes. */
	DataClass[] classes;
	
	/** Path the module is in. */
	String strClassPath;
	
	// IVisualizationMethod Members
	
	/** Sets the frame the module is a part of. */
	public void setMotherFrame(JFrame frame){
		frameMother = frame;
	}
	
	/** Gets the frame the module is a part of. */
	public JFrame getMotherFrame(){
		return frameMother;
	}
	
	/** Removes attribute and data set listening message when a data set is replaced. */
	private void removeListeners(DataSet ds){
		// Must run on the old data set before ds is replaced.
		ds.removeDataListener(this);
		
		DataAttribute[] as = ds.getAllAttributes();
		int aCount = as.length;
		for(int index=0; index < aCount; index++)
			as[index].removeModelListener(this);
		
		DataClass[] cs = ds.getAllClasses();
		for(int index=0; index < cs.length; index++)
			cs[index].removeClassListener(this);
	}
	
	/** Assigns attribute and data set listening message to a new data set. */
	private void assignListeners(DataSet ds){
		// add listeners to all attributes
		DataAttribute[] as = ds.getAllAttributes();
		int aCount = as.length;
		for(int index=0; index < aCount; index++)
			as[index].addModelListener(this);
		
		DataClass[] cs = ds.getAllClasses();
		int cCount = cs.length;
		for(int index=0; index < cCount; index++)
			cs[index].addClassListener(this);
		
		ds.addDataListener(this);
	}
	
	public void setDataSet(DataSet dataset){
		if (ds != null)
			removeListeners(ds);
		
		ds = dataset;
		
		// dataset must be non-null. Listeners are attached before onDataSourceReset so the
		// subclass reacts to the new data set.
		assignListeners(ds);
		
		onDataSourceReset();
	}
	
	public DataSet getDataSet(){
		return ds;
	}
	
	// IModelListener Members
	
	/** Listens to changes of assigned attributes. */
	public void afterModelChange(Object model, Object args){
		if (model instanceof DataSet){
			if (args instanceof DataSetChange){
				// SELECTION_CHANGE means only the record selection changed. Every other code is
				// treated as a full data source reset.
				DataSetChange dsc = (DataSetChange)args;
				// record selection changed
				if (dsc.getChangeCode() == DataSetChange.SELECTION_CHANGE)
					onRecordSelectionChange();
				else
					onDataSourceReset();
			}
		}
		else if (model instanceof DataClass){
			if (args instanceof ClassChange){
				// Class change codes other than name and color are ignored.
				ClassChange cc = (ClassChange)args;
				
				// class name changed or class color changed
				if (cc.getChangeCode() == ClassChange.NAME_CHANGE)
					onClassNameChange((DataClass)model);
				else if (cc.getChangeCode() == ClassChange.COLOR_CHANGE)
					onClassColorChange((DataClass)model);
			}
		}
		else if (model instanceof DataAttribute){
			if (args instanceof AttributeChange){
				// Only an attribute name change is forwarded; other codes are ignored.
				AttributeChange ac = (AttributeChange)args;
				
				// attribute name changed
				if (ac.getChangeCode() == AttributeChange.NAME_CHANGE)
					onAttributeNameChange((DataAttribute)model);
			}
		}
	}
	public void beforeModelChange(Object model, Object args){
		// Currently nothing to do here
	}
	
	// IModule Members
	
	/** Returns the visual component for view. */
	abstract public Component getViewComponent();
	
	/** Sets the package name and path for jar loading. */
	public void setClassPath(String strClassPath){
		this.strClassPath = strClassPath;
	}
	/** Returns the package name and path for jar loading. */
	public String getClassPath(){
		return strClassPath;
	}
	
	/** Gets all newly created menus. */
	public JMenu[] getMenus(){
		// Not implementated in this class
		//  method should be overwritten
		return null;
	}
	
	/** Gets all newly created menu items. */
	public JMenuItem[] getPopUpMenuItems(int x, int y){
		// Not implementated in this class
		//  method should be overwritten
		return null;
	}
	
	/** Gets all newly created tool bar components. */
	public Component[] getToolBarComponents(){
		// Not implementated in this class
		//  method should be overwritten
		return null;
	}
	
	/** Returns the chosen tree if chosen. */
	public IClassifier getCurrentClassifier(){
		// Default for methods without a classifier; callers must handle null, as they must for the
		// menu and tool bar getters.
		return null;
	}
	
	/** Notifies of changes in the tree. */
	public void setCurrentClassifier(IClassifier Classifier){
		// Not implementated in this class
		//  method should be overwritten
	}
	
	abstract public String getName();
	
	// Internal Event Handling Methods
	
	/** Called by a method when the record selection has changed. */
	abstract protected void onRecordSelectionChange();
	
	/** Called by a method when the data source has changed. */
	abstract protected void onDataSourceReset();
	
	/** Called by a method when a class name has changed. */
	abstract protected void onClassNameChange(DataClass dataClass);
	
	/** Called by a method when a class color has changed. */
	abstract protected void onClassColorChange(DataClass dataClass);
	
	/** Called by a method when an attribute name has changed. */
	abstract protected void onAttributeNameChange(DataAttribute attribute);
}
