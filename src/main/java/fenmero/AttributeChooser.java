/*
 * Lets the user move attribute names between an available list and a selected list, reorder the
 * selected ones, and then confirm or cancel. setAvailableAttributes must be called first: it fills
 * the left list model with names and a name-to-attribute table, and every later step works on
 * names only. The move buttons edit the two list models, and each selection change re-runs
 * checkButtonsStatus to enable only the moves that are possible. OK turns the selected names back
 * into attributes through the table before dispose clears it; Cancel leaves getSelectedAttributes
 * returning null.
 */
package fenmero;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import fenmero.visualization.data.DataAttribute;

/**
 * Provide a window that allows user to choose many items.
 */
public class AttributeChooser extends JDialog
	implements ActionListener, ListSelectionListener
{
	public static final long serialVersionUID = 2006031300L;

	JButton btnOk = new JButton("Ok");
	JButton btnCancel = new JButton("Cancel");
	JButton btnAdd = new JButton(">");
	JButton btnAddAll = new JButton(">>");
	JButton btnDel = new JButton("<");
	JButton btnDelAll = new JButton("<<");
	DefaultListModel modChoices = new DefaultListModel();
	JList lstChoices = new JList(modChoices);
	DefaultListModel modPickes = new DefaultListModel();
	JList lstPickes = new JList(modPickes);
	JButton btnMoveUp = new JButton("U");
	JButton btnMoveDown = new JButton("D");

	/**
	 * This is the array passed to setAvailableAttributes, kept as given; moving names between the
	 * lists never changes it.
	 */
	DataAttribute[] daChoices;
	DataAttribute[] daPickes;
	/**
	 * Maps each attribute name to its attribute, so names in the list models can be turned back
	 * into attributes on OK.
	 */
	Hashtable hstAttrs = new Hashtable();

	/**
	 * Create a new instance of AttributeChooser
	 *
	 * @param	owner				Parent of this dialog.
	 */
	public AttributeChooser(JFrame owner)
	{
		super(owner);

		this.initComponents();
		this.addComponents();
		// With both lists empty at this point, every button starts disabled, including Move down,
		// because its bound -1 is not below size minus one, also -1.
		this.checkButtonsStatus();
		this.setSize(400, 300);
		// Centers the dialog over its owner, which is why the size is set first. For an owner at
		// (100, 50) sized 800x600, the dialog of 400x300 lands at (300, 200).
		Point point = owner.getLocation();
		this.setLocation(point.x + (owner.getWidth() - this.getWidth()) / 2,
				point.y + (owner.getHeight() - this.getHeight()) / 2);
		this.setResizable(false);
	}

	/**
	 * Sets list of available attributes
	 *
	 * @param	das			List of available attributes
	 */
	public void setAvailableAttributes(DataAttribute[] das)
	{
		this.daChoices = das;
		this.modChoices.removeAllElements();
		this.modPickes.removeAllElements();
		this.hstAttrs.clear();
		// das must not be null. If two attributes share a name, both names are listed, but the
		// table keeps only the later attribute, so OK resolves both entries to that one.
		for (int index=0; index<das.length; index++)
		{
			DataAttribute da = das[index];
			String strName = da.getName();
			this.hstAttrs.put(strName, da);
			this.modChoices.addElement(strName);
		}
	}

	/**
	 * Adds components into this dialog.
	 */
	public void addComponents()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		Container con = this.getContentPane();
		con.setLayout(layout);

		cons.gridx = 1;
		cons.gridy = 1;
		JLabel lblChoices = new JLabel("Available attributes");
		layout.setConstraints(lblChoices, cons);
		con.add(lblChoices);
		cons.gridx = 3;
		JLabel lblPickes = new JLabel("Selected attributes");
		layout.setConstraints(lblPickes, cons);
		con.add(lblPickes);

		// The same constraints object is reused for every component, so a setting stays in force
		// until it is changed. Both lists span rows 2 to 5 and take the extra width and height.
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx = 1;
		cons.gridy = 2;
		cons.gridheight = 4;
		cons.weightx = 1;
		cons.weighty = 1;
		JScrollPane scpChoices = new JScrollPane(this.lstChoices);
		layout.setConstraints(scpChoices, cons);
		con.add(scpChoices);
		cons.gridx = 3;
		JScrollPane scpPickes = new JScrollPane(this.lstPickes);
		layout.setConstraints(scpPickes, cons);
		con.add(scpPickes);

		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 2;
		cons.gridy = 2;
		// weightx is reset here but weighty stays 1, so the rows holding the button column still
		// share the extra height.
		cons.weightx = 0;
		cons.gridheight = 1;
		layout.setConstraints(this.btnAdd, cons);
		con.add(this.btnAdd);
		// From here each button goes one row below the last in column 2, in the order >, >>, <<,
		// <.
		cons.gridy = GridBagConstraints.RELATIVE;
		layout.setConstraints(this.btnAddAll, cons);
		con.add(this.btnAddAll);
		layout.setConstraints(this.btnDelAll, cons);
		con.add(this.btnDelAll);
		layout.setConstraints(this.btnDel, cons);
		con.add(this.btnDel);

		cons.gridx = 4;
		cons.gridy = 3;
		layout.setConstraints(this.btnMoveUp, cons);
		con.add(this.btnMoveUp);
		cons.gridy = 4;
		layout.setConstraints(this.btnMoveDown, cons);
		con.add(this.btnMoveDown);

		cons.weighty = 0.3;
		cons.gridx = 1;
		cons.gridy = 7;
		layout.setConstraints(this.btnOk, cons);
		con.add(this.btnOk);
		cons.gridx = 3;
		layout.setConstraints(this.btnCancel, cons);
		con.add(this.btnCancel);
	}

	/**
	 * Returns the remain attributes
	 *
	 * @return	Array contains remain attributes.
	 */
	public DataAttribute[] getAvailableAttributes()
	{
		return this.daChoices;
	}

	/**
	 * Returns the selected attributes
	 *
	 * @return	Array contains selected attributes.
	 */
	public DataAttribute[] getSelectedAttributes()
	{
		return this.daPickes;
	}

	/**
	 * Initialize components.
	 */
	private void initComponents()
	{
		this.btnOk.addActionListener(this);
		this.btnCancel.addActionListener(this);
		this.btnAdd.addActionListener(this);
		this.btnAddAll.addActionListener(this);
		this.btnDel.addActionListener(this);
		this.btnDelAll.addActionListener(this);
		this.btnMoveUp.addActionListener(this);
		this.btnMoveDown.addActionListener(this);
		this.lstChoices.addListSelectionListener(this);
		this.lstPickes.addListSelectionListener(this);
	}

	/**
	 * Overrides {@link java.awt.event.ActionListener#actionPerformed
	 * actionPerformed()}.
	 */
	public void actionPerformed(ActionEvent arg)
	{
		Object source = arg.getSource();
		if (source == this.btnOk)
		{
			this.onSubmitSelection();
		}
		else if (source == this.btnCancel)
		{
			this.onCancelSelection();
		}
		else if (source == this.btnAdd)
		{
			this.onAddAttribute();
		}
		else if (source == this.btnAddAll)
		{
			this.onAddAllAttributes();
		}
		else if (source == this.btnDel)
		{
			this.onDelAttribute();
		}
		else if (source == this.btnDelAll)
		{
			this.onDelAllAttributes();
		}
		else if (source == this.btnMoveUp)
		{
			this.onMoveUp();
		}
		else if (source == this.btnMoveDown)
		{
			this.onMoveDown();
		}
	}

	/**
	 * Overrides {@link javax.swing.event.ListSelectionListener#valueChanged
	 * valueChanged()}.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		Object source = e.getSource();
		if (source == this.lstChoices)
		{
			this.onChoiceSelectionChange();
		}
		else if (source == this.lstPickes)
		{
			this.onPickSelectionChange();
		}
	}

	/**
	 * Overrides {@link java.awt.Window#dispose dispose()}.
	 */
	public void dispose()
	{
		this.hstAttrs.clear();
		this.btnOk.removeActionListener(this);
		this.btnCancel.removeActionListener(this);
		this.btnAdd.removeActionListener(this);
		this.btnAddAll.removeActionListener(this);
		this.btnDel.removeActionListener(this);
		this.btnDelAll.removeActionListener(this);
		this.btnMoveUp.removeActionListener(this);
		this.btnMoveDown.removeActionListener(this);
		this.lstChoices.removeListSelectionListener(this);
		this.lstPickes.removeListSelectionListener(this);
		this.lstPickes.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		super.dispose();
	}

	/**
	 * Create chosen attributes into {@link #daPickes}
	 */
	private void onSubmitSelection()
	{
		int count = this.modPickes.getSize();
		this.daPickes = new DataAttribute[count];
		for (int index=0; index<count; index++)
		{
			// Each selected name is looked up in the table, so the result follows the order shown
			// in the selected list.
			this.daPickes[index] = (DataAttribute)this.hstAttrs.get(this.modPickes.getElementAt(index));
		}
		// The lookup has to happen before dispose, because dispose clears the name table.
		this.dispose();
	}

	/**
	 * Cancel selection
	 */
	private void onCancelSelection()
	{
		// A null result is how a caller tells Cancel apart from a confirmed selection.
		this.daPickes = null;
		this.dispose();
	}

	/**
	 * Moves selected attributes from available list to selected list.
	 */
	private void onAddAttribute()
	{
		// The selected values are copied into an array before the loop, so removing them from the
		// model does not disturb it. They are added to the end of the selected list in that order.
		Object[] objValues = this.lstChoices.getSelectedValues();
		int count = objValues.length;
		for (int index=0; index<count; index++)
		{
			this.modPickes.addElement(objValues[index]);
			this.modChoices.removeElement(objValues[index]);
		}
	}

	/**
	 * Moves all attributes from available list to selected list.
	 */
	private void onAddAllAttributes()
	{
		// All names are copied first and removed in one call afterwards, so removal does not shift
		// the indices the loop is reading.
		int count = this.modChoices.getSize();
		for (int index=0; index<count; index++)
		{
			String strName = (String)this.modChoices.getElementAt(index);
			this.modPickes.addElement(strName);
		}
		this.modChoices.removeAllElements();
	}

	/**
	 * Moves selected attributes from selected list to available list
	 * (reverse action of {@link #onAddAttribute()}).
	 */
	private void onDelAttribute()
	{
		Object[] objValues = this.lstPickes.getSelectedValues();
		int count = objValues.length;
		for (int index=0; index<count; index++)
		{
			this.modChoices.addElement(objValues[index]);
			this.modPickes.removeElement(objValues[index]);
		}
	}

	/**
	 * Moves all attributes from selected list to available list
	 * (reverse action of {@link #onAddAllAttributes()}).
	 */
	private void onDelAllAttributes()
	{
		int count = this.modPickes.getSize();
		for (int index=0; index<count; index++)
		{
			String strName = (String)this.modPickes.getElementAt(index);
			this.modChoices.addElement(strName);
		}
		this.modPickes.removeAllElements();
	}

	/**
	 * Moves selected items in selected list up one position.
	 */
	private void onMoveUp()
	{
		int[] intSelected = this.lstPickes.getSelectedIndices();
		if (intSelected.length == 0)
		{
			return;
		}
		else if (intSelected[0] == 0)
		{
			return;
		}
		// Ascending order moves a block as one unit. With [2,3] selected, item 2 moves to 1 and
		// then item 3 moves to 2.
		for (int index=0; index<intSelected.length; index++)
		{
			int intPos = intSelected[index];
			String strAttr = (String)this.modPickes.getElementAt(intPos);
			this.modPickes.removeElementAt(intPos);
			this.modPickes.add(intPos-1, strAttr);
		}
		// Only the first moved item stays selected afterwards, so a multiple selection shrinks to
		// one item.
		this.lstPickes.setSelectedIndex(intSelected[0]-1);
	}

	/**
	 * Moves selected items in selected list down one position.
	 */
	private void onMoveDown()
	{
		int[] intSelected = this.lstPickes.getSelectedIndices();
		if (intSelected.length == 0)
		{
			return;
		}
		else if (intSelected[intSelected.length-1] == this.modPickes.getSize()-1)
		{
			return;
		}
		// Move from the bottom so already moved items are not shifted again
		for (int index=intSelected.length-1; index>=0; index--)
		{
			int intPos = intSelected[index];
			String strAttr = (String)this.modPickes.getElementAt(intPos);
			this.modPickes.removeElementAt(intPos);
			this.modPickes.add(intPos+1, strAttr);
		}
		this.lstPickes.setSelectedIndex(intSelected[0]+1);
	}

	/**
	 * Updates button states when selection in available list changes.
	 */
	private void onChoiceSelectionChange()
	{
		this.checkButtonsStatus();
	}

	/**
	 * Updates button states when selection in selected list changes.
	 */
	private void onPickSelectionChange()
	{
		this.checkButtonsStatus();
	}

	/**
	 * Checks status of all buttons.
	 */
	private void checkButtonsStatus()
	{
		// getSelectedIndex gives the lowest selected index, or -1 when nothing is selected. Both
		// Add buttons follow the selection in the left list, not whether that list is empty.
		boolean addEnabled = this.lstChoices.getSelectedIndex() != -1;
		this.btnAdd.setEnabled(addEnabled);
		this.btnAddAll.setEnabled(addEnabled);
		boolean delEnabled = this.lstPickes.getSelectedIndex() != -1;
		this.btnDel.setEnabled(delEnabled);
		this.btnDelAll.setEnabled(delEnabled);
		int selectedIndex = this.lstPickes.getSelectedIndex();
		// This matches the guard in onMoveUp: Move up is enabled only when the lowest selected
		// item is not at the top.
		this.btnMoveUp.setEnabled(selectedIndex > 0);
		int[] intSelected = this.lstPickes.getSelectedIndices();
		int lastIndex;
		if (intSelected.length == 0)
		{
			lastIndex = -1;
		}
		else
		{
			lastIndex = intSelected[intSelected.length-1];
		}
		// This matches the guard in onMoveDown. With 3 names and [0,2] selected, the last index 2
		// equals 3-1, so Move down is disabled, and Move up is too because the lowest index is 0.
		this.btnMoveDown.setEnabled(lastIndex < this.modPickes.getSize()-1);
		this.btnOk.setEnabled(this.modPickes.getSize() > 0);
	}
}
