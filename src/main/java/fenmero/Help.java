package fenmero;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Window for showing the help page of the program.
 *
 */
public class Help extends JDialog
{
	/**
	 * Serial version id for this serializable dialog class.
	 */
	public static final long serialVersionUID = 2006031400L;

	/** Read-only viewer of the help page */
	JEditorPane txtContent;

	/**
	 * Creates a new instance of Help and shows it.
	 */
	public Help()
	{
		super((JFrame)null, "Help");

		txtContent = new JEditorPane();
		txtContent.setEditable(false);

		// The page is a resource beside this class, found the way the frame finds its icons.
		URL urlPage = Help.class.getResource("help.html");
		try
		{
			txtContent.setPage(urlPage);
		}
		catch (IOException ex)
		{
			System.err.println("Couldn't find file: help.html");
		}

		this.getContentPane().add(new JScrollPane(txtContent), BorderLayout.CENTER);

		// Closing disposes only this window, never the main frame.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setSize(600, 500);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
}
