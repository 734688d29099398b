/*
 * Builds a fixed-size, non-resizable dialog that stacks four labels in one centered column above a
 * Close button, and closes itself when that button is pressed, using the dialog as the button's
 * own action listener.
 */
package fenmero;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Dialog for showing information about program.
 *
 */
public class AboutDialog extends JDialog
	implements ActionListener
{
	public static final long serialVersionUID = 2005022100L;

	/** Command button for closing this dialog */
	JButton btnClose;

	/**
	 * Creates a new instance of AboutDialog.
	 *
	 * @param owner	Parent of this dialog.
	 */
	public AboutDialog(JFrame owner)
	{
		super(owner);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();

		Container container = this.getContentPane();
		container.setLayout(layout);

		// The blank labels are spacers that give the text lines above and below some vertical
		// room.
		String strTitle = " ";
		JLabel lblTitle = new JLabel(strTitle);
		String strDesc1 = "Visual Decision Tree";
		JLabel lblDesc1 = new JLabel(strDesc1);
		String strDesc2 = " ";
		JLabel lblDesc2 = new JLabel(strDesc2);
		String strCopy = "(C) 2006-2007 by J. Doe & R. Roe (Example University)";
		JLabel lblCopy = new JLabel(strCopy);

		btnClose = new JButton("Close");
		btnClose.addActionListener(this);

		///// Place all controls on this dialog.

		cons.anchor = GridBagConstraints.NORTH;
		cons.gridx = 1;
		// RELATIVE puts each added component in the row below the one added before it, so the
		// order of the add calls sets the order on screen.
		cons.gridy = GridBagConstraints.RELATIVE;

		layout.setConstraints(lblTitle, cons);
		container.add(lblTitle);

		layout.setConstraints(lblDesc1, cons);
		container.add(lblDesc1);

		layout.setConstraints(lblDesc2, cons);
		container.add(lblDesc2);

		layout.setConstraints(lblCopy, cons);
		container.add(lblCopy);

		cons.anchor = GridBagConstraints.CENTER;
		cons.gridx = 1;
		// Only the button row has a vertical weight, so it takes all the height the labels do not
		// use and keeps the labels together at the top.
		cons.weighty = 1;
		cons.gridy = GridBagConstraints.RELATIVE;

		layout.setConstraints(btnClose, cons);
		container.add(btnClose);

		this.setResizable(false);
		this.setSize(300, 150);
	}

	/**
	 * Overrides {@link ActionListener#actionPerformed(ActionEvent) actionPerformed()}
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// The source is compared by identity because this listener is registered only on the Close
		// button.
		if (evt.getSource() == btnClose)
		{
			this.dispose();
		}
	}
}
