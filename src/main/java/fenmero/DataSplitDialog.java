package fenmero;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DataSplitDialog is used for splitting data when preparing for experiments.
 */
public class DataSplitDialog extends JDialog
	implements ActionListener, FocusListener, ChangeListener
{
	public static final long serialVersionUID = 2006030100L;

	/** Specify that dialog is OK */
	public static final int DIALOG_OK = 1;

	/** Specify that dialog is CANCEL */
	public static final int DIALOG_CANCEL = 0;

	/** Hold "Ok" or "Cancel"  of user submission */
	private int intDialogResult = DIALOG_CANCEL;

	/**
	 * Maximum record number in data set. This number is used for validation
	 * user input.
	 */
	private int intMaxRecNum = 0;

	/**
	 * Minimum record number in data set. This number is used for validation
	 * user input.
	 */
	private int intMinRecNum = 10;

	SpringLayout layout = new SpringLayout();
	JLabel lblSplitParts = new JLabel("Number of split parts");
	/**
	 * A default JSpinner holds an unbounded Integer model starting at 0, which the Integer casts
	 * in the getters rely on.
	 */
	JSpinner spinSplitParts = new JSpinner();
	/**
	 * Each editor is installed in initComponents, and its text field gets a focus listener so
	 * values are checked when focus leaves.
	 */
	JSpinner.NumberEditor editorSplitParts = new JSpinner.NumberEditor(this.spinSplitParts);
	JLabel lblSplitPartSize = new JLabel("Records of each part");
	JSpinner spinSplitPartSize = new JSpinner();
	JSpinner.NumberEditor editorSplitPartSize = new JSpinner.NumberEditor(this.spinSplitPartSize);
	JCheckBox chkCreateTestParts = new JCheckBox("Create test data");
	JLabel lblTestPartSize = new JLabel("Records of each part");
	JSpinner spinTestPartSize = new JSpinner();
	JSpinner.NumberEditor editorTestPartSize = new JSpinner.NumberEditor(this.spinTestPartSize);
	JLabel lblRecNum = new JLabel(" <= record number <= ");
	/**
	 * Built from the field values at construction, so these declarations must stay after
	 * intMinRecNum and intMaxRecNum, or the labels would show 0.
	 */
	JLabel lblMinRecNum = new JLabel(String.valueOf(this.intMinRecNum));
	JLabel lblMaxRecNum = new JLabel(String.valueOf(this.intMaxRecNum));
	JButton btnOk = new JButton("Ok");
	JButton btnCancel = new JButton("Cancel");

	/**
	 * Creates a new instance of DataSplitDialog
	 *
	 * @param	owner			Parent of this dialog.
	 */
	public DataSplitDialog(JFrame owner)
	{
		super(owner);

		this.initComponents();
		this.addComponents();
		// Both checks run once so Ok starts disabled for the initial part size of 0, and the
		// split-part count is raised from 0 to 2.
		this.onCheckRecordNumber();
		this.onAdjustSplitParts();
		this.pack();
		// setSize replaces the packed size, so the centring below uses 300x250. Example: owner at
		// (0, 0) and 1024x768 gives (362, 259).
		this.setSize(300, 250);
		this.setLocation(owner.getX() + (owner.getWidth() - this.getWidth()) / 2,
				owner.getY() + (owner.getHeight() - this.getHeight()) / 2);
	}

	/**
	 * Initializes this dialog (creates all components, such as button, check
	 * box, etc).
	 */
	private void initComponents()
	{
		this.chkCreateTestParts.addActionListener(this);
		this.btnOk.addActionListener(this);
		this.btnCancel.addActionListener(this);
		this.spinSplitParts.setEditor(this.editorSplitParts);
		this.spinSplitParts.addChangeListener(this);
		this.editorSplitParts.getTextField().addFocusListener(this);
		this.spinSplitPartSize.addChangeListener(this);
		this.spinSplitPartSize.setEditor(this.editorSplitPartSize);
		this.editorSplitPartSize.getTextField().addFocusListener(this);
		// Test size stays disabled until the check box is ticked.
		this.lblTestPartSize.setEnabled(false);
		this.spinTestPartSize.setEnabled(false);
		this.spinTestPartSize.setEditor(this.editorTestPartSize);
		this.spinTestPartSize.addChangeListener(this);
		this.editorTestPartSize.getTextField().addFocusListener(this);
	}

	/**
	 * Adds all components into this dialog.
	 */
	private void addComponents()
	{
		//Setup the spring layout
		Container container = this.getContentPane();
		container.setLayout(this.layout);

		int intMargin = 5;
		int intSpacing = 5;

		//Construct the spring layout.
		this.layout.putConstraint(SpringLayout.WEST, this.lblSplitParts, intMargin, SpringLayout.WEST, container);
		this.layout.putConstraint(SpringLayout.NORTH, this.lblSplitParts, intMargin, SpringLayout.NORTH, container);
		this.layout.putConstraint(SpringLayout.NORTH, this.spinSplitParts, 0, SpringLayout.NORTH, this.lblSplitParts);
		this.layout.putConstraint(SpringLayout.EAST, this.spinSplitParts, -intMargin, SpringLayout.EAST, container);
		// The spinners line up: this one is pinned to the right of its label, and the two spinners
		// below copy its west edge.
		this.layout.putConstraint(SpringLayout.WEST, this.spinSplitParts, intSpacing, SpringLayout.EAST, this.lblSplitParts);
		container.add(this.lblSplitParts);
		container.add(this.spinSplitParts);

		this.layout.putConstraint(SpringLayout.WEST, this.lblSplitPartSize, intMargin, SpringLayout.WEST, container);
		this.layout.putConstraint(SpringLayout.NORTH, this.lblSplitPartSize, intSpacing, SpringLayout.SOUTH, this.spinSplitParts);
		this.layout.putConstraint(SpringLayout.NORTH, this.spinSplitPartSize, 0, SpringLayout.NORTH, this.lblSplitPartSize);
		this.layout.putConstraint(SpringLayout.EAST, this.spinSplitPartSize, -intMargin, SpringLayout.EAST, container);
		this.layout.putConstraint(SpringLayout.WEST, this.spinSplitPartSize, 0, SpringLayout.WEST, this.spinSplitParts);
		container.add(this.lblSplitPartSize);
		container.add(this.spinSplitPartSize);

		this.layout.putConstraint(SpringLayout.NORTH, this.chkCreateTestParts, intSpacing, SpringLayout.SOUTH, this.spinSplitPartSize);
		this.layout.putConstraint(SpringLayout.WEST, this.chkCreateTestParts, intMargin, SpringLayout.WEST, container);
		container.add(this.chkCreateTestParts);

		this.layout.putConstraint(SpringLayout.NORTH, this.lblTestPartSize, intSpacing, SpringLayout.SOUTH, this.chkCreateTestParts);
		this.layout.putConstraint(SpringLayout.NORTH, this.spinTestPartSize, 0, SpringLayout.NORTH, this.lblTestPartSize);
		this.layout.putConstraint(SpringLayout.WEST, this.lblTestPartSize, intMargin, SpringLayout.WEST, container);
		this.layout.putConstraint(SpringLayout.EAST, this.spinTestPartSize, -intMargin, SpringLayout.EAST, container);
		this.layout.putConstraint(SpringLayout.WEST, this.spinTestPartSize, 0, SpringLayout.WEST, this.spinSplitParts);
		container.add(this.lblTestPartSize);
		container.add(this.spinTestPartSize);

		JSeparator sepHor = new JSeparator();
		this.layout.putConstraint(SpringLayout.NORTH, sepHor, intSpacing, SpringLayout.SOUTH, this.spinTestPartSize);
		this.layout.putConstraint(SpringLayout.EAST, sepHor, -intMargin, SpringLayout.EAST, container);
		this.layout.putConstraint(SpringLayout.WEST, sepHor, intSpacing, SpringLayout.WEST, container);
		container.add(sepHor);

		// Chained right to left: max at the right edge, then the text, then min, so it reads "min
		// <= record number <= max".
		this.layout.putConstraint(SpringLayout.NORTH, this.lblMaxRecNum, intSpacing, SpringLayout.SOUTH, sepHor);
		this.layout.putConstraint(SpringLayout.EAST, this.lblMaxRecNum, -intMargin, SpringLayout.EAST, container);
		this.layout.putConstraint(SpringLayout.NORTH, this.lblRecNum, 0, SpringLayout.NORTH, this.lblMaxRecNum);
		this.layout.putConstraint(SpringLayout.EAST, this.lblRecNum, -intSpacing, SpringLayout.WEST, this.lblMaxRecNum);
		this.layout.putConstraint(SpringLayout.NORTH, this.lblMinRecNum, 0, SpringLayout.NORTH, this.lblMaxRecNum);
		this.layout.putConstraint(SpringLayout.EAST, this.lblMinRecNum, -intSpacing, SpringLayout.WEST, this.lblRecNum);
		container.add(this.lblMaxRecNum);
		container.add(this.lblRecNum);
		container.add(this.lblMinRecNum);

		// The buttons sit on the bottom edge, with Cancel at the right and Ok to its left.
		this.layout.putConstraint(SpringLayout.SOUTH, this.btnOk, -intMargin, SpringLayout.SOUTH, container);
		this.layout.putConstraint(SpringLayout.EAST, this.btnOk, -intSpacing, SpringLayout.WEST, this.btnCancel);
		this.layout.putConstraint(SpringLayout.SOUTH, this.btnCancel, -intMargin, SpringLayout.SOUTH, container);
		this.layout.putConstraint(SpringLayout.EAST, this.btnCancel, -intMargin, SpringLayout.EAST, container);
		container.add(this.btnOk);
		container.add(this.btnCancel);
	}

	/**
	 * Sets maximum record number in data set, which is used for validation user
	 * input.
	 *
	 * @param	max		Maximum record number
	 */
	public void setMaximumRecordNumber(int max)
	{
		// Rechecks at once so Ok reflects the new bound. With the default minimum of 10, no size
		// passes until the maximum is at least 10.
		this.intMaxRecNum = max;
		this.lblMaxRecNum.setText(String.valueOf(this.intMaxRecNum));
		this.onCheckRecordNumber();
	}

	/**
	 * Returns maximum record number in data set, which is used for validation
	 * user input.
	 *
	 * @return	Maximum record number
	 */
	public int getMaximumRecordNumber()
	{
		return this.intMaxRecNum;
	}

	/**
	 * Sets minimum record number in data set, which is used for validation user
	 * input.
	 *
	 * @param	min		Minimum record number
	 */
	public void setMinimumRecordNumber(int min)
	{
		// A minimum above the maximum disables Ok for every value.
		this.intMinRecNum = min;
		this.lblMinRecNum.setText(String.valueOf(this.intMinRecNum));
		this.onCheckRecordNumber();
	}

	/**
	 * Returns minimum record number in data set, which is used for validation
	 * user input.
	 *
	 * @return	Minimum record number
	 */
	public int getMinimumRecordNumber()
	{
		return this.intMinRecNum;
	}

	/**
	 * Returns the result when user clicks command button.
	 *
	 * @return	Possible values can be one of {@link #DIALOG_OK} and
	 * {@link #DIALOG_CANCEL}.
	 */
	public int getDialogResult()
	{
		return this.intDialogResult;
	}

	/**
	 * Returns number of split parts that user requires.
	 *
	 * @return	Number of split parts that user requires.
	 */
	public int getSplitPartNum()
	{
		Integer objNum = (Integer)this.spinSplitParts.getValue();
		return objNum.intValue();
	}

	/**
	 * Returns number of records in each split part.
	 *
	 * @return	Number of records in each split part.
	 */
	public int getSplitPartSize()
	{
		Integer objNum = (Integer)this.spinSplitPartSize.getValue();
		return objNum.intValue();
	}

	/**
	 * Returns number of records in test file that user requires.
	 *
	 * @return	Number of records in test file that user requires.
	 */
	public int getTestPartSize()
	{
		if (this.chkCreateTestParts.isSelected())
		{
			Integer objNum = (Integer)this.spinTestPartSize.getValue();
			return objNum.intValue();
		}
		else
		{
			// An unticked box yields 0 whatever the spinner holds.
			return 0;
		}
	}

	/**
	 * Overrides {@link java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 * actionPerformed()}.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object objSource = evt.getSource();

		if (objSource == this.chkCreateTestParts)
		{
			this.chkCreateTestParts_Change();
		}
		else if (objSource == this.btnOk)
		{
			this.btnOk_Click();
		}
		else if (objSource == this.btnCancel)
		{
			this.btnCancel_Click();
		}
	}

	/**
	 * Overrides {@link java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 * focusGained()}.
	 */
	public void focusGained(FocusEvent evt)
	{
	}

	/**
	 * Overrides {@link java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 * focusLost()}.
	 */
	public void focusLost(FocusEvent evt)
	{
		Object objSource = evt.getSource();

		// Checked again on focus loss as well as on spinner changes.
		if ((objSource == this.editorTestPartSize.getTextField()) ||
			(objSource == this.editorSplitPartSize.getTextField()))
		{
			this.onCheckRecordNumber();
		}
		else if (objSource == this.editorSplitParts.getTextField())
		{
			this.onAdjustSplitParts();
		}
	}

	/**
	 * Overrides {@link javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 * stateChanged()}.
	 */
	public void stateChanged(ChangeEvent e)
	{
		Object objSource = e.getSource();

		if ((objSource == this.spinSplitPartSize) ||
			(objSource == this.spinTestPartSize))
		{
			this.onCheckRecordNumber();
		}
		else if (objSource == this.spinSplitParts)
		{
			// This listener runs before the editor's own, so the text still shows the old value
			// after an arrow click; it is brought up to date first.
			this.editorSplitParts.getTextField().setValue(this.spinSplitParts.getValue());
			this.onAdjustSplitParts();
		}
	}

	/**
	 * Is called when user choices or not "Create test data" check box.
	 */
	private void chkCreateTestParts_Change()
	{
		this.lblTestPartSize.setEnabled(this.chkCreateTestParts.isSelected());
		this.spinTestPartSize.setEnabled(this.chkCreateTestParts.isSelected());
		this.onCheckRecordNumber();
	}

	/**
	 * Validates user input, particularly split part size and test part size.
	 */
	private void onCheckRecordNumber()
	{
		boolean bolEnable;

		try
		{
			Integer objPartSize = (Integer)this.spinSplitPartSize.getValue();
			int intSplitPartSize = objPartSize.intValue();
			// Both bounds are inclusive. Example: min 10 and max 500 accept 10 and 500 and reject
			// 9.
			bolEnable = (this.intMinRecNum <= intSplitPartSize) &&
				(intSplitPartSize <= this.intMaxRecNum);
			// Test size is checked only when the box is ticked.
			if (this.chkCreateTestParts.isSelected())
			{
				Integer objTestSize = (Integer)this.spinTestPartSize.getValue();
				int intTestPartSize = objTestSize.intValue();
				bolEnable = bolEnable &&
					(this.intMinRecNum <= intTestPartSize) &&
					(intTestPartSize <= this.intMaxRecNum);
			}
		}
		catch (Exception ex)
		{
			// Any failure reading the values, such as a non-Integer value, disables Ok.
			bolEnable = false;
		}

		this.btnOk.setEnabled(bolEnable);
	}

	/**
	 * Validates user input, particularly number of split parts.
	 */
	private void onAdjustSplitParts()
	{
		try
		{
			// Reads the editor text rather than the spinner value, so typed text is clamped as
			// well.
			String strNum = this.editorSplitParts.getTextField().getText();
			int intNum = Integer.parseInt(strNum);
			// Clamped to 2..10. Example: 15 becomes 10, and 1 becomes 2.
			if (intNum < 2)
			{
				this.spinSplitParts.setValue(new Integer(2));
			}
			else if (intNum > 10)
			{
				this.spinSplitParts.setValue(new Integer(10));
			}
		}
		catch (Exception ex)
		{
			// Text that is not a number resets the count to 2.
			this.spinSplitParts.setValue(new Integer(2));
		}
	}

	/**
	 * Handles event when user pressed Ok button.
	 */
	private void btnOk_Click()
	{
		// The result is set before dispose; any other way of closing leaves DIALOG_CANCEL.
		this.intDialogResult = DIALOG_OK;
		this.dispose();
	}

	/**
	 * Handles event when user pressed Cancel button.
	 */
	private void btnCancel_Click()
	{
		this.dispose();
	}
}
