package fenmero;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import fenmero.visualization.IModelListener;
import fenmero.visualization.IModule;
import fenmero.visualization.IVisualizationMethod;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.data.RecordCollection;
import fenmero.visualization.data.io.DataFile;
import fenmero.visualization.decisiontree.DecisionNode;
import fenmero.visualization.decisiontree.DecisionTree;
import fenmero.visualization.decisiontree.MethodTreeSynchronizer;
import fenmero.visualization.decisiontree.NodeInfoViewer;
import fenmero.visualization.decisiontree.TreeRenderer;

/**
 * The main frame of FenmeRo.
 */
public final class VisualizationFrame extends JFrame implements ActionListener, ChangeListener, IModelListener, MouseListener {

	public static final long serialVersionUID = 2005112400l;

	DataSet				ds 				= new DataSet();
	Hashtable			hstActiveMethods;	// collection of all acitve methods
	Vector 				vecActiveMethods;
	TreeRenderer 		treeRenderer;		// decision tree renderer
	DecisionTree		treeData;			// decision tree node data
	MethodTreeSynchronizer	
						sync;				// synchronization between decision tree and methods
	RecordSplitter 		recSplitter;		// dataset spliter

	JFileChooser		fileChooser;
	String 				strPath;			// path where data set is located
	
	GridBagLayout 		layout;
	GridBagConstraints 	constraints;
	
	IVisualizationMethod 
						medFocused;	// currently focused method	


	// controls
	JTabbedPane			tpnMethods;
	JPanel				panStatusBar;		// status bar
	JLabel				lblMessage;
	JLabel				lblSelectedClasses;
	JLabel				lblSelectedRecords;
	JSplitPane			sppMain;
	JSplitPane			sppTree;			// tree view and node information
	NodeInfoViewer		txtNodeInfo;		// decision tree node info viewer
	JScrollPane			scpTree;			// decision tree view

	JMenuBar 			mnuMenuBar;
	JMenu 				mnuFile;
	JMenuItem 			mnuOpenCSV;
	JMenuItem 			mnuExportRecords;
	JMenuItem 			mnuExit;
	JMenu 				mnuTools;
	JMenuItem 			mnuShowAll;
	JMenuItem 			mnuShowHidden;
	JMenuItem 			mnuHideSelected;
	JMenuItem 			mnuHideNotSelected;
	JMenuItem 			mnuSelectAll;
	JMenuItem 			mnuSelectNone;
	JMenuItem 			mnuReverseSelection;
	JMenu 				mnuData;
	JMenuItem 			mnuStatDataSet;
	JMenuItem 			mnuStatVisible;
	JMenuItem 			mnuSplitDataSet;
	JMenu				mnuDecisionTree;
	JMenuItem 			mnuSaveTree;
	JMenuItem 			mnuLoadTree;
	JMenu 				mnuMethods;
	JMenuItem 			mnuCloseMethod;
	JPopupMenu			mnuPopUp;
	JMenu 				mnuHelp;
	JMenuItem			mnuHelpContent;
	JMenuItem 			mnuAbout;
	
	JToolBar			tolMain;
	JButton 			butOpenDataSet;
	JToggleButton 		butShowTree;
	
	public VisualizationFrame() {
		super();

		ds.addDataListener(this);
		hstActiveMethods = new Hashtable();
		vecActiveMethods = new Vector();
		treeData = new DecisionTree();
		treeData.setDataSet(ds);
		treeRenderer = new TreeRenderer();
		treeRenderer.setDecisionTree(treeData);
		sync = new MethodTreeSynchronizer();
		sync.setJTree(treeRenderer.getJTree());
		// These run in order: configMethods needs mnuMethods, initComponents needs tolMain, and
		// recSplitter needs mnuData, tolMain and lblMessage.
		initMenuBar();
		initToolBar();
		initComponents();
		recSplitter = new RecordSplitter();
		// The toolbar holds only its own two buttons and a separator at this point (count 3), so
		// this index marks where later additions start. It must be set after initToolBar and
		// before any method puts components on the toolbar.
		recSplitter.setStartIndex(tolMain.getComponentCount());
		recSplitter.setContainerMenu(mnuData);
		recSplitter.setDataSet(ds);
		recSplitter.setStatusLabel(lblMessage);
		configMethods();
	}

	
	/*
	 * Returns an ImageIcon, or null if the path was invalid.
	 */
	protected static ImageIcon createImageIcon(String path) {
		// The path is relative to this class's package, as Class.getResource resolves it. A null
		// result leaves the menu item or button without an icon.
		URL imgURL = VisualizationFrame.class.getResource(path);

		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	
	
	/*
	 * Init Menu Bar
	 */
	private void initMenuBar() {
		// Main menu bar
		mnuMenuBar = new JMenuBar();

		// File menu
		mnuFile = new JMenu("File");
		
		mnuOpenCSV = new JMenuItem("Open CSV file");
		mnuOpenCSV.setIcon(createImageIcon("16x16_open.png"));
		mnuOpenCSV.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		mnuOpenCSV.addActionListener(this);

		mnuExportRecords = new JMenuItem("Export visible records");
		mnuExportRecords.setIcon(createImageIcon("16x16_save.png"));
		mnuExportRecords.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
		mnuExportRecords.addActionListener(this);

		mnuExit = new JMenuItem("Exit");
		mnuExit.setIcon(createImageIcon("16x16_quit.png"));
		mnuExit.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
		mnuExit.addActionListener(this);

		mnuFile.add(mnuOpenCSV);
		mnuFile.add(mnuExportRecords);
		mnuFile.add(new JSeparator());
		mnuFile.add(mnuExit);

		mnuMenuBar.add(mnuFile);

		// Tools menu
		mnuTools = new JMenu("Tools");

		mnuShowAll = new JMenuItem("Show all records");
		mnuShowAll.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
		mnuShowAll.addActionListener(this);

		mnuShowHidden = new JMenuItem("Show only hidden records");
		mnuShowHidden.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
		mnuShowHidden.addActionListener(this);

		mnuHideSelected = new JMenuItem("Hide selected");
		mnuHideSelected.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK | InputEvent.CTRL_MASK));
		mnuHideSelected.addActionListener(this);

		mnuHideNotSelected = new JMenuItem("Hide non-selected");
		mnuHideNotSelected.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK | InputEvent.CTRL_MASK));
		mnuHideNotSelected.addActionListener(this);

		mnuSelectAll = new JMenuItem("Select all");
		mnuSelectAll.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		mnuSelectAll.addActionListener(this);

		mnuSelectNone = new JMenuItem("Select none");
		mnuSelectNone.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_MASK));
		mnuSelectNone.addActionListener(this);

		mnuReverseSelection = new JMenuItem("Reverse selection");
		mnuReverseSelection.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
		mnuReverseSelection.addActionListener(this);

		mnuTools.add(mnuShowAll);
		mnuTools.add(mnuShowHidden);
		mnuTools.add(mnuHideSelected);
		mnuTools.add(mnuHideNotSelected);
		mnuTools.add(new JSeparator());
		mnuTools.add(mnuSelectAll);
		mnuTools.add(mnuSelectNone);
		mnuTools.add(mnuReverseSelection);

		mnuMenuBar.add(mnuTools);

		// Data menu
		mnuData = new JMenu("Data");

		mnuStatDataSet = new JMenuItem("Dataset info");
		mnuStatDataSet.addActionListener(this);
		mnuStatDataSet.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));

		mnuStatVisible = new JMenuItem("Current Data info");
		mnuStatVisible.addActionListener(this);
		mnuStatVisible.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
		
		mnuSplitDataSet = new JMenuItem("Split dataset");
		mnuSplitDataSet.addActionListener(this);
		mnuSplitDataSet.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));

		mnuData.add(mnuStatDataSet);
		mnuData.add(mnuStatVisible);
		mnuData.add(mnuStatDataSet);
		mnuData.add(mnuSplitDataSet);

		mnuMenuBar.add(mnuData);
		
		// Decision tree menu
		mnuDecisionTree = new JMenu("Model");
		
		mnuSaveTree = new JMenuItem("Save model");
		mnuSaveTree.addActionListener(this);
		
		mnuLoadTree = new JMenuItem("Load model (pred)");
		mnuLoadTree.addActionListener(this);
		
		mnuDecisionTree.add(mnuSaveTree);
		mnuDecisionTree.add(mnuLoadTree);
		
		mnuMenuBar.add(mnuDecisionTree);

		// Methods menu
		mnuMethods = new JMenu("Methods");

		mnuMenuBar.add(mnuMethods);

		mnuCloseMethod = new JMenuItem("Close method");
		mnuCloseMethod.addActionListener(this);
		
		// PopUp menu
		mnuPopUp = new JPopupMenu();

		// Help menu
		mnuHelp = new JMenu("Help");
		
		mnuHelpContent = new JMenuItem("Content");
		mnuHelpContent.setAccelerator(KeyStroke.getKeyStroke("F1"));
		mnuHelpContent.addActionListener(this);
		mnuAbout = new JMenuItem("About ...");
		mnuAbout.addActionListener(this);

		mnuHelp.add(mnuHelpContent);
		mnuHelp.add(new JSeparator());
		mnuHelp.add(mnuAbout);

		mnuMenuBar.add(mnuHelp);

		setJMenuBar(mnuMenuBar);
	}

	
	/*
	 * Init ToolBar
	 */
	private void initToolBar() {
		tolMain = new JToolBar();
		
		// Open CSV file
		butOpenDataSet = new JButton();
		butOpenDataSet.setIcon(createImageIcon("open.png"));
		butOpenDataSet.setToolTipText("Open CSV file");
		butOpenDataSet.addActionListener(this);

		// Show decision tree
		butShowTree = new JToggleButton();
		butShowTree.setIcon(createImageIcon("tree.png"));
		butShowTree.setToolTipText("Show decision tree");
		butShowTree.addActionListener(this);
		
		
		tolMain.add(butOpenDataSet);
		tolMain.add(butShowTree);
		tolMain.addSeparator();
		tolMain.setFloatable(false);
	}

	
	/*
	 * Init main components
	 */
	private void initComponents() {
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);
		
		constraints.fill 	= GridBagConstraints.BOTH;
		constraints.gridy 	= 0; 
		constraints.gridx 	= 1;
		layout.setConstraints(tolMain, constraints);
		getContentPane().add(tolMain);

		// Tabbed Pane
		tpnMethods = new JTabbedPane();
		tpnMethods.addChangeListener(this);
		constraints.gridx 		= 1; 
		constraints.gridy 		= 1;
		constraints.fill		= GridBagConstraints.BOTH;
		// Weights of 1 give the tabbed pane all spare space, while the toolbar row above keeps its
		// natural height.
		constraints.weightx 	= 1f;
		constraints.weighty 	= 1f;
		layout.setConstraints(tpnMethods, constraints);
		getContentPane().add(tpnMethods);
		
		// Status bar
		panStatusBar = new JPanel();
		initStatusBar();
		constraints.gridy 		= 2;
		// weightx stays 1 from the tabbed pane, so the status bar spans the full width but does
		// not grow taller.
		constraints.weighty 	= 0f;
		layout.setConstraints(panStatusBar, constraints);
		getContentPane().add(panStatusBar);		
		
		// Decision tree viewer
		JTree jtree = treeRenderer.getJTree();
		scpTree = new JScrollPane(jtree);
		scpTree.setMinimumSize(new Dimension(150, 300));

		// decision tree node info viewer
		txtNodeInfo = new NodeInfoViewer();
		txtNodeInfo.setTreeRenderer(treeRenderer);
		JScrollPane scpNodeInfo = new JScrollPane(txtNodeInfo);
		scpNodeInfo.setColumnHeaderView(new JLabel("Node description"));		// one "big" line to show node description
		scpNodeInfo.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Tree + node information (splitter)
		sppTree = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scpTree, scpNodeInfo);
		// Extra height goes 80% to the tree and 20% to the node description.
		sppTree.setResizeWeight(0.8f);
		sppTree.setDividerLocation(0.8f);

		// Main splitter of the application
		tpnMethods.setMinimumSize(new Dimension(300, 300));
		// The left side stays empty until onShowDecisionTree moves tpnMethods into it.
		sppMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, sppTree);
		sppMain.setResizeWeight(0.7f);
		sppMain.setDividerLocation(0.7f);		
	}

	/*
	 * Init status bar
	 */
	private void initStatusBar() {
		GridBagLayout layout = new GridBagLayout();
		panStatusBar.setLayout(layout);
		GridBagConstraints cons = new GridBagConstraints();

		Border border = new BevelBorder(BevelBorder.LOWERED);
		cons.fill = GridBagConstraints.BOTH;
		// The message label takes all spare width; the two count labels after it get weight 0 and
		// keep their natural width.
		cons.weightx = 1f;
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = 0;

		lblMessage = new JLabel();
		lblMessage.setBorder(border);
		layout.setConstraints(lblMessage, cons);
		panStatusBar.add(lblMessage);

		cons.weightx = 0f;
		lblSelectedClasses = new JLabel("Selected classes: ");
		lblSelectedClasses.setBorder(border);
		layout.setConstraints(lblSelectedClasses, cons);
		panStatusBar.add(lblSelectedClasses);

		lblSelectedRecords = new JLabel("Selected record: ");
		lblSelectedRecords.setBorder(border);
		layout.setConstraints(lblSelectedRecords, cons);
		panStatusBar.add(lblSelectedRecords);
	}

	
	
	
	/**
	 * getDataSet - acessor for 'ds' field
	 * 
	 * @return  The value of the 'ds' field. 
	 */
	public DataSet getDataSet() {
		return ds;
	}
	

	
	/**
	 * mNames and mClassPaths are parallel by index, and mCount must not exceed either length. The
	 * names also serve as menu item text and as keys into mClasses and hstActiveMethods.
	 */
	static final String[] mNames =  
	{
		"Bar Visualization",		
		"Parallel Coordinates",		
		"Scatter-Plots 2D"};			// parallel arrays
	static final String[] mClassPaths = 
	{
		"fenmero.visualization.methods.barvisual.BarVisualization",
		"fenmero.visualization.methods.parallelcoor.ParallelCoordinates",
		"fenmero.visualization.methods.scatterplots2d.ScatterPlots2D"};
	
	/**
	 * This map is static, so every frame shares it. Each configMethods call puts a new instance
	 * under the same name, replacing the earlier one.
	 */
	static final HashMap mClasses = new HashMap();		// methods
	static final int mCount = 3;						// number of methods											
		
	/*
	 * Configure methods menu and perform method class loading
	 */
	private void configMethods() {
		// remove all items
		mnuMethods.removeAll();
		
		// configure methods - add items
		for (int i = 0; i < mCount; i++) {
			JMenuItem mnuMethod = new JMenuItem(mNames[i]);
			mnuMethod.addActionListener(this);
			mnuMethods.add(mnuMethod);
			
			// try to get class for this method and create its object
			try {
				ClassLoader loader = VisualizationFrame.class.getClassLoader();
				Class cls = loader.loadClass(mClassPaths[i]);

				// One instance per method name is created here and reused on each activation.
				// Because of that, the menu item is disabled while the method is open, so its view
				// is never added to two tabs.
				IModule module =  (IModule)cls.newInstance();
				mClasses.put(mNames[i], module);
			} catch (Exception e) {		// ClassNotFoundException, InstantiationException, IllegalAccessException
				e.printStackTrace();
			}
		}
	}

	/** 
	 * Implementation of IModelListener.afterModelChange(Object model, Object eventArgs)
	 */
	public void afterModelChange(Object model, Object eventArgs) {
		if (model == ds) {
			int intRecords = ds.getSelectedRecords().length;
			int intClasses = ds.getSelectedClasses().length;
			lblSelectedClasses.setText("Selected classes: " + String.valueOf(intClasses));
			lblSelectedRecords.setText("Selected records: " + String.valueOf(intRecords));
		}
	}
	
	
	/** 
	 * Implementation of IModelListener.beforeModelChange(Object model, Object eventArgs)
	 */
	public void beforeModelChange(Object model, Object eventArgs) {
		if (model == ds) {
			// The counts show 0 while the dataset changes and are recounted in afterModelChange.
			lblSelectedClasses.setText("Selected classes: 0");
			lblSelectedRecords.setText("Selected records: 0");
		}
	}
	
	/** 
	 * Implementation of ActionListener.actionPerformed(ActionEvent ae)
	 */
	public void actionPerformed(ActionEvent ae) {
		Object objSource = ae.getSource();
		
		// "File" menu
		if (objSource == mnuExit) {
			onExit();
		} else if (objSource == mnuOpenCSV || objSource == butOpenDataSet) {
			onOpenCSV();
		} else if (objSource == mnuExportRecords) {
			onExportRecords();
		}

		// "Tools" menu
		else if (objSource == mnuShowAll) {
			onShowAllRecords();
		} else if (objSource == mnuShowHidden) {
			onShowHiddenRecords();
		} else if (objSource == mnuHideSelected) {
			onHideSelectedRecords();
		} else if (objSource == mnuHideNotSelected) {
			onHideNotSelectedRecords();
		} else if (objSource == mnuSelectAll) {
			onSelectAllVisibleRecords();
		} else if (objSource == mnuSelectNone) {
			onUnSelectAllVisibleRecords();
		} else if (objSource == mnuReverseSelection) {
			onReverseSelection();
		}
		
		// "Data" menu
		else if (objSource == mnuStatDataSet) {
			onStatDataSet();
		} else if (objSource == mnuStatVisible) {
			onStatVisible();
		} else if (objSource == mnuSplitDataSet) {
			onSplitDataSet();
		} 
		
		// "Decisoin Tree" menu
		else if (objSource == butShowTree) {
			onShowDecisionTree(butShowTree.isSelected());
		} else if (objSource == mnuLoadTree) {
			onLoadDecisionTree();
		} else if (objSource == mnuSaveTree) {
			onSaveDecisionTree();
		}
		
		// "Help" menu
		else if (objSource == mnuAbout) {
			onHelpAbout();
		} else if (objSource == mnuHelpContent) {
			onHelpContent();
		}
		
		// "Methods" menu
		else if (objSource == mnuCloseMethod) {
			// This test must come before the generic JMenuItem branch below. Otherwise the close
			// item would fall into the method search.
			onCloseMethod();
		} else if (objSource instanceof JMenuItem) {
			int methodCount = mnuMethods.getItemCount();
			for (int index = 0; index < methodCount; index++){
				JMenuItem mnuItem = mnuMethods.getItem(index);
				if (mnuItem == objSource){
					// The item is disabled so the same method cannot be activated twice.
					// onCloseMethod enables it again.
					mnuItem.setEnabled(false);
					onActivateMethod(mnuItem.getText());
					break;
				}
			}
		}
	}
	

	
	/** 
	 * Implementation of ChangeListener.stateChanged(ChangeEvent ce)
	 */
	public void stateChanged(ChangeEvent ce) {
		Object objSource = ce.getSource();

		if (objSource == tpnMethods) {
			onTabbedPaneChange();
		}
	}

	
	
	private void onShowDecisionTree(boolean isShowed) {
		// The shared constraints were last set for the status bar (gridy 2, weighty 0), so they
		// are restored to the tabbed pane's cell before reuse.
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1f;
		constraints.weighty = 1f;

		if (isShowed) {
			// tpnMethods moves from the content pane into the left side of sppMain, and the split
			// pane takes its grid cell.
			getContentPane().remove(tpnMethods);
			getContentPane().repaint();
			sppMain.setLeftComponent(tpnMethods);
			layout.setConstraints(sppMain, constraints);
			getContentPane().add(sppMain);
			sppMain.setDividerLocation(sppMain.getWidth() - 150);

			JTree theTree = sync.getJTree(); 
			TreePath thePath = new TreePath(theTree.getModel().getRoot());
			theTree.setSelectionPath(thePath);

			// re-show the frame so the new layout takes effect
			setVisible(false);
			setVisible(true);
		} else {
			getContentPane().remove(sppMain);
			getContentPane().repaint();
			// This detaches tpnMethods from the split pane so it can go straight back into the
			// content pane.
			sppMain.setLeftComponent(null);
			layout.setConstraints(tpnMethods, constraints);
			getContentPane().add(tpnMethods);
			tpnMethods.updateUI();
		}
	}

	/*
	 * On Change Methods TabbedPane it is necessary to change the MAIN MENU BAR
	 * list of Menu items and ToolBar
	 */
	private void onTabbedPaneChange() {
		// The previously focused method's menus and toolbar components are removed first, so that
		// only the selected method's additions are ever in the bar.
		if (medFocused != null) {
			// Menu
			JMenu[] mnuAdded = medFocused.getMenus();
			if (mnuAdded != null) {
				for (int mnuIndex = 0; mnuIndex < mnuAdded.length; mnuIndex++){
					mnuMenuBar.remove(mnuAdded[mnuIndex]);
				}
				mnuMenuBar.repaint();
			}
			// ToolBar
			Component[] comAdded = medFocused.getToolBarComponents();
			if (comAdded != null) {
				for (int comIndex = 0; comIndex < comAdded.length; comIndex++){
					tolMain.remove(comAdded[comIndex]);
				}
				tolMain.repaint();
			}
		}

		sync.setMethod(null);

		// -1 means no tab is left. medFocused then still refers to the method whose additions were
		// just removed, and sync is cleared.
		int intSelected = tpnMethods.getSelectedIndex();
		if (intSelected == -1) {
			return;
		}
		medFocused = (IVisualizationMethod) vecActiveMethods.get(intSelected);
		sync.setMethod(medFocused);

		// Menu
		JMenu[] mnuNotAdded = medFocused.getMenus();
		if (mnuNotAdded != null) {
			// Help is taken off and added back after the method menus so that it always stays the
			// last menu.
			mnuMenuBar.remove(mnuHelp);
			for (int mnuIndex = 0; mnuIndex < mnuNotAdded.length; mnuIndex++) {
				mnuMenuBar.add(mnuNotAdded[mnuIndex]);
			}
			mnuMenuBar.add(mnuHelp);
			mnuMenuBar.repaint();
		}
		// ToolBar
		Component[] comNotAdded = medFocused.getToolBarComponents();
		if (comNotAdded != null) {
			for (int comIndex = 0; comIndex < comNotAdded.length; comIndex++) {
				tolMain.add(comNotAdded[comIndex]);
			}
			tolMain.repaint();
		}
	}

	private JFileChooser getFileChooser(){
		// A new chooser is built on every call, so a file picked in an earlier dialog is not
		// carried over. With strPath null it starts in the working directory.
		fileChooser = new JFileChooser();
		if (strPath == null) {
			fileChooser.setCurrentDirectory(new File("."));
		} else {
			fileChooser.setCurrentDirectory(new File(strPath));
		}
		return fileChooser;
	}
	
	/*
	 * Opens Dialog Box for looking for CSV file and loads records
	 */
	private void onOpenCSV(){
		// determine file name
		JFileChooser file = getFileChooser();
		file.setDialogTitle("Open data set");
		int intResult = file.showOpenDialog(this);
		
		// try to load specified file
		File theFile = file.getSelectedFile();
		// A file highlighted before Cancel stays selected, so only Open counts.
		if (intResult == JFileChooser.APPROVE_OPTION && theFile != null) {
			boolean bolRead = ds.readCSV(theFile.getPath());

			// notify user that the specified file has
			// not been loaded successfully
			if (!bolRead) {
				JOptionPane.showMessageDialog(
					this, 
					"Error reading file " + theFile.getPath());
			} else {
				onStatDataSet();	// show dataset info
			}
		}
	}

	/*
	 * Open Dialog Box for wrinting to CSV file
	 */
	private void onExportRecords() {
		// determine file name
		JFileChooser chooser = getFileChooser();
		chooser.setDialogTitle("Exports records");
		int intResult = chooser.showSaveDialog(this);

		// try to save to file
		File file = chooser.getSelectedFile();
		if (intResult == JFileChooser.APPROVE_OPTION && file != null){
			boolean bolRes = DataFile.writeToFile(file.getAbsolutePath(), 
				ds.getVisibleRecords(), 
				ds.getAllClasses(), 
				ds.getAllAttributes());

			if (bolRes) {
				String strMsg = "Data have been successfully exported to " + file.getAbsolutePath(); 
				JOptionPane.showMessageDialog(this, strMsg, "Data export", JOptionPane.INFORMATION_MESSAGE);
			} else {
				String strMsg = "Data export failed. Perhaps, IO access violence occured."; 
				JOptionPane.showMessageDialog(this, strMsg, "Data export", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/*
	 * On Close the main frame
	 */
	private void onExit() {
		// This only disposes this frame.
		dispose();
	}
	
	/*
	 * Shows all records
	 */
	private void onShowAllRecords() {
		// notify listeners and fire events
		ds.showAllRecords();
	}

	/*
	 * Shows ONLY hidden records
	 */
	private void onShowHiddenRecords() {
		// notify listeners and fire events
		ds.showHiddenRecords();
	}

	/*
	 * Hides selected records
	 */
	private void onHideSelectedRecords() {
		// Hiding the selected records
		ds.setSelectedRecordsVisibility(false);
	}
	
	/*
	 * Hides NOT selected records
	 */
	private void onHideNotSelectedRecords(){
		// Hiding the not selected records
		ds.setNotSelectedRecordsVisibility(false);
	}
	
	/*
	 * Selects ALL records
	 */
	private void onSelectAllVisibleRecords() {
		ds.selectAllVisible();
	}
	
	/*
	 * UnSelects ALL records
	 */
	private void onUnSelectAllVisibleRecords() {
		ds.unselectAllVisible();
	}

	/*
	 * Reverse selection
	 */
	private void onReverseSelection() {
		ds.reverseSelection();
	}
	
	/*
	 * Shows information about data set statistics
	 */
	private void onStatDataSet() {
		RecordCollection recCol = ds.getRecordCollection();
		DataClass[] classes = ds.getAllClasses();
		
		// initialize the message box buffer
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("DATA SET STATISTICS\n");
		strBuffer.append("Classes: " + String.valueOf(classes.length) + "\n");
		strBuffer.append("Attributes: " + String.valueOf(ds.getAllAttributes().length) + "\n\n");
		
		// create text for all records information
		int recCount = ds.getAllRecords().length;
		DecimalFormat formatter = new DecimalFormat("####.##");
		
		strBuffer.append("Total: " + String.valueOf(recCount) + " records\n");
		for (int index = 0; index < classes.length; index++){
			DataClass theClass = classes[index];
			strBuffer.append(" - " + theClass.getName() + ": ");
			int recNum = recCol.getRecords(theClass).length;
			strBuffer.append(String.valueOf(recNum));
			// add information about percent of the written records
			String strPercent = formatter.format(((float)recNum/((float)recCount) * 100.0f));
			strBuffer.append(" (" + strPercent + "%)\n");
		}
		
		// show message box
		JOptionPane.showMessageDialog(this,
			strBuffer, 
			"Data set",
			JOptionPane.PLAIN_MESSAGE);
	}
	
	/*
	 * Shows information about visible records
	 */
	private void onStatVisible() {
		// initialize parallel arrays
		DataRecord[] recs = ds.getVisibleRecords();
		DataClass[] classes = ds.getVisibleClasses();
		int recCount = recs.length;
		int[] recNums = new int[classes.length];

		Vector vecClasses = new Vector();
		for (int index = 0; index < classes.length; index++){
			vecClasses.add(classes[index]);
			recNums[index] = 0;
		}
		
		// determine number of records for each class
		// by enumerating records 
		for (int index = 0; index < recCount; index++) {
			// Every visible record's class must be among the visible classes. Otherwise indexOf
			// returns -1 and the increment throws ArrayIndexOutOfBoundsException.
			recNums[vecClasses.indexOf(recs[index].getDataClass())]++;
		}
		
		// create the information about visible records
		// and insert it to the message box buffer 
		DecimalFormat formatter = new DecimalFormat("####.##");
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("VISIBLE RECORDS STATISTICS\n");
		strBuffer.append("Total: " + String.valueOf(recCount) + " records\n");
		for (int index = 0; index < classes.length; index++){
			strBuffer.append(" - " + classes[index].getName() + ": ");
			strBuffer.append(String.valueOf(recNums[index]));
			// write information about percentage
			String strPercent = formatter.format(((float)recNums[index]/((float)recCount) * 100.0f));
			strBuffer.append(" (" + strPercent + "%)\n");
		}
		
		// show the message box
		JOptionPane.showMessageDialog(this,
			strBuffer, 
			"Visible records",
			JOptionPane.PLAIN_MESSAGE);
	}
	
	/*
	 * Split data set
	 */
	private void onSplitDataSet() {
		// create a dialog box for splitting data set
		// and show it
		DataSplitDialog dlg = new DataSplitDialog(this);
		dlg.setMaximumRecordNumber(ds.getAllRecords().length);
		dlg.setResizable(false);
		dlg.setModal(true);
		// The dialog is modal, so setVisible blocks until it closes. A result of DIALOG_OK means it
		// was confirmed.
		dlg.setVisible(true);

		// if OK then perform splitting
		if (dlg.getDialogResult() == DataSplitDialog.DIALOG_OK){
			recSplitter.splitDataSet(dlg.getSplitPartNum(), dlg.getSplitPartSize(), dlg.getTestPartSize());
		}
	}

	/*
	 * Activate Method
	 */
	private void onActivateMethod(String methodName) {
		// Get a visualization method object
		IVisualizationMethod method = null;
		
		// if error occurs
		try {
			// get the method from 'mClasses' hashtable
			// then sets the mother frame for this class
			method = (IVisualizationMethod)mClasses.get(methodName);
			method.setMotherFrame(this);
			method.setDataSet(ds);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Could not load method " + methodName + "\n" + e.toString());
			e.printStackTrace();
			return;
		}
		
		method.getViewComponent().addMouseListener(this);
		
		// add the method to the collection of active methods
		hstActiveMethods.put(methodName, method);
		// The vector append and addTab must stay paired and in this order: element i of
		// vecActiveMethods is the method shown in tab i, which is what onTabbedPaneChange and
		// onCloseMethod rely on.
		vecActiveMethods.add(method);
		
		// add the method view component to the tabbed pane
		tpnMethods.addTab(methodName, method.getViewComponent());
		// Selecting the new tab fires stateChanged, so the method's menus and toolbar components
		// are installed right here.
		tpnMethods.setSelectedComponent(method.getViewComponent());
	}
	
	/*
	 * Close Method
	 */
	private void onCloseMethod(){
		// medFocused must not be null here. The close item is only reachable through the popup,
		// which mouseClicked opens only when a method is focused.
		medFocused.getViewComponent().removeMouseListener(this);
		
		// get the active method index in parallel arrays
		int index = vecActiveMethods.indexOf(medFocused);
		
		// The method must leave vecActiveMethods before removeTabAt below, because removing the
		// tab fires stateChanged, and onTabbedPaneChange then looks up
		// vecActiveMethods.get(selectedIndex); a stale entry would shift every index by one.
		vecActiveMethods.remove(medFocused);
		// The name must equal the menu item text used at activation. Otherwise neither the
		// hstActiveMethods entry nor the disabled menu item is found below.
		String strMethod = medFocused.getName();
		hstActiveMethods.remove(strMethod);

		// updates "Methods" menu
		int itemCount = mnuMethods.getMenuComponentCount();
		for (int mnuIndex = 0; mnuIndex < itemCount; mnuIndex++) {
			JMenuItem mnuItem = (JMenuItem)mnuMethods.getMenuComponent(mnuIndex);
			if (mnuItem.getText().equals(strMethod)){
				mnuItem.setEnabled(true);
				break;
			}
		}
		
		// remove the method from the tabbed pane
		tpnMethods.removeTabAt(index);
		
		// set focus on the viewer of the tab selected after the removal if there is any
		// other sets null 
		if (vecActiveMethods.size() > 0) {
			// The removal fired onTabbedPaneChange, which installed the selected tab's menus, so
			// focus must stay on that tab's method.
			medFocused = 
				(IVisualizationMethod)vecActiveMethods.get(tpnMethods.getSelectedIndex());
		} else {
			medFocused = null;
		}

		sync.setMethod(medFocused);
	}

	/*
	 * On Right Click over the focused method's view component which is contained within tab
	 */
	private void onRightClickViewComponent(int x, int y) {
		// The popup is rebuilt on every right-click from the method's items, then the
		// synchronizer's items, each group followed by a separator.
		mnuPopUp.removeAll();
		mnuPopUp.setName(medFocused.getName());

		// getting menu items from active visualization method
		JMenuItem[] mnuCom = medFocused.getPopUpMenuItems(x, y);
		if (mnuCom != null) {
			for (int mnuIndex = 0; mnuIndex < mnuCom.length; mnuIndex++) {
				mnuPopUp.add(mnuCom[mnuIndex]);
			}
			mnuPopUp.addSeparator();
		}
				
		// getting menu itme from synchronizer
		JMenuItem[] mnuSync = sync.getPopUpMenuItems();
		if (mnuSync != null) {
			for (int mnuIndex = 0; mnuIndex < mnuSync.length; mnuIndex++) {
				mnuPopUp.add(mnuSync[mnuIndex]);
			}
			mnuPopUp.addSeparator();
		}
		
		// add the "Close method" menu item
		mnuPopUp.add(mnuCloseMethod);
		mnuPopUp.show(medFocused.getViewComponent(), x, y);
	}
	
	/*
	 * On Save Decision Tree
	 */
	private void onSaveDecisionTree(){
		// previouly check whether decision tree is activated or not
		if (!butShowTree.isSelected()){
			butShowTree.setSelected(true);
			onShowDecisionTree(true);
		}
		
		// try to get root node to check validnes of it
		// or if there is any information about the tree
		// at all
		DecisionNode root = treeData.getRootNode();
		// A missing root, or a root with no children, means there is no tree to save.
		if (root == null || root.getChildCount() == 0) {
			String strMsg = "There is nothing changed in this tree!";
			JOptionPane.showMessageDialog(this, strMsg);
			return;
		}
		
		JFileChooser chooser = getFileChooser();
		chooser.setDialogTitle("Save decision tree");
		int intResult = chooser.showSaveDialog(this);
		
		File file = chooser.getSelectedFile();
		if (intResult != JFileChooser.APPROVE_OPTION || file == null) {
			return;	// user didn't specify any file
		}
		if (treeData.saveToFile(file.getPath())) {
			// show successful file saving
			String strMsg = "The tree has been successfully saved to " + file.getPath(); 
			JOptionPane.showMessageDialog(this, strMsg, "Success", JOptionPane.INFORMATION_MESSAGE);
		} else {
			// if some error occured during the tree saving
			// file then dispaly a message
			String strMsg = "Failed to save the tree to " + file.getPath(); 
			JOptionPane.showMessageDialog(this, strMsg, "Failure", JOptionPane.ERROR_MESSAGE);
		}
	}
	

	private void onLoadDecisionTree() {
		JFileChooser chooser = getFileChooser();
		chooser.setDialogTitle("Open decision tree");
		int intResult = chooser.showOpenDialog(this);

		File file = chooser.getSelectedFile();
		if (intResult != JFileChooser.APPROVE_OPTION || file == null) {
			return;	// user didn't specify any file :-)
		}
		
		// The file is checked against the loaded dataset before loading, so a tree is never loaded
		// onto a dataset it does not fit.
		if (!treeData.verifyDataFile(file.getPath())) {
			String strMsg = 
				"Wrong data set!\n" + 
				"You must open an appropriate dataset to reload the decision tree in this file.";
			JOptionPane.showMessageDialog(
				this, strMsg, "Failure", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (treeData.loadFromFile(file.getPath())) {
			// notify user that everything is OK
			String strMsg = "The tree has been successfully loaded from " + file.getPath(); 
			JOptionPane.showMessageDialog(this, strMsg, "Success", JOptionPane.INFORMATION_MESSAGE);

			// if decision tree tab is not opened, then open it
			if (!butShowTree.isSelected()){
				butShowTree.setSelected(true);
				onShowDecisionTree(true);
			}
		} else {
			// message the user that an error occured
			String strMsg = "Failed to load the tree from " + file.getPath(); 
			JOptionPane.showMessageDialog(this, strMsg, "Failure", JOptionPane.ERROR_MESSAGE);
		}
	}

	
	/*
	 * Shows the dialog with help
	 */
	private void onHelpContent() {
		new Help();
	}
	
	/*
	 * On Help About
	 */
	private void onHelpAbout() {
		// Display About box
		AboutDialog dlg = new AboutDialog(this);
		dlg.setTitle("About");
		Point pt = getLocationOnScreen();
		// This centres the dialog on the frame: for an 800-wide frame and a 300-wide dialog, w =
		// 500 and x = frame x + 250. The dialog's size must already be set, or it would be treated
		// as 0.
		int w = getWidth() - dlg.getWidth(), h = getHeight() - dlg.getHeight();
		dlg.setLocation(pt.x + w/2, pt.y + h/2);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	
	/** 
	 * Implementation of MouseListener.mouseClicked(MouseEvent e)
	 * to perform popup-menu
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3){
			// The source check limits the popup to the focused method's view. Each activated view
			// has this frame as a listener until it is closed.
			if (medFocused != null && medFocused.getViewComponent() == e.getSource()) {
				onRightClickViewComponent(e.getX(), e.getY());
			}
		}
	}
	
	/** 
	 * Implementation of MouseListener.mouseEntered(MouseEvent e)
	 */
	public void mouseEntered(MouseEvent e) {
		
	}

	/** 
	 * Implementation of MouseListener.mouseExited(MouseEvent e)
	 */
	public void mouseExited(MouseEvent e) {
		
	}

	/** 
	 * Implementation of MouseListener.mousePressed(MouseEvent e)
	 */
	public void mousePressed(MouseEvent e) {
		
	}

	/** 
	 * Implementation of MouseListener.mouseReleased(MouseEvent e)
	 */
	public void mouseReleased(MouseEvent e) {
	
	}
	
}
