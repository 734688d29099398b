package fenmero;

import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Visualization program has two main classes including {@link fenmero.Main} and
 * {@link fenmero.VisualizationFrame}. They are responsible for setting up modules into
 * the GUI interface. Class Main consists only one static method called main() that creates
 * new instance of {@link fenmero.VisualizationFrame} and displays it on the interface.
 *
 * @see	fenmero.VisualizationFrame
 */

public class Main
{
	/**
	 * Create new instance of {@link fenmero.VisualizationFrame} and display it on the interface.
	 * <br>
	 * Usage: <i>java fenmero.Main [data-file]</i>
	 * <ul>
	 * <li><b>[data-file]</b>: data file.
	 * </ul>
	 *
	 * @param	args			Program arguments
	 */
	public static void main(String[] args)
	{
		System.out.println("Data Visualization started.");
		try
		{
			// Set before any Swing component is created so the frame uses it; on failure the
			// default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			System.out.println("Failed to initialize OS's Look 'N Feel");
		}
		VisualizationFrame frame = new VisualizationFrame();
		try
		{
			// Exactly one argument is taken as the CSV path; any other count calls readCSV() with
			// no path.
			if (args.length == 1)
			{
				// open provided CSV file
				frame.getDataSet().readCSV(args[0]);
			}
			else
			{
				// open CSV file
				frame.getDataSet().readCSV();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// A failed read returns before the frame is shown.
			return;
		}
		frame.setSize(1024, 768);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setTitle("Visual Decision Tree");
		frame.setVisible(true);
	}
}
