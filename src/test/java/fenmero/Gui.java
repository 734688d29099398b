package fenmero;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import fenmero.visualization.IVisualizationMethod;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.decisiontree.DecisionNode;
import fenmero.visualization.methods.barvisual.BarRenderer;
import fenmero.visualization.methods.barvisual.ValueClassifier;

/** Test helper: drives the program's windows the way a user does. */
public final class Gui {

	/** Starts the program as its users do and returns its main window. */
	public static VisualizationFrame start(String... args) throws Exception {
		Main.main(args);
		return (VisualizationFrame) find(w -> w instanceof VisualizationFrame);
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Clicks now and waits for the click to finish. The second wait lets a handler that was
	 * blocked in a modal dialog which the click closed run to its end.
	 */
	public static void click(AbstractButton b) throws Exception {
		edt(b::doClick);
		edt(() -> {});
	}

	/** Clicks without waiting, for items that open a modal dialog. */
	public static void clickLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	public static AbstractButton item(JFrame frame, String menu, String item) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu mnu = frame.getJMenuBar().getMenu(i);
			if (mnu.getText().equals(menu))
				return menuItem(mnu.getPopupMenu(), item);
		}
		throw new AssertionError("no menu " + menu);
	}

	public static AbstractButton menuItem(Container menu, String text) {
		for (Component c : menu.getComponents())
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith(text))
				return (AbstractButton) c;
		throw new AssertionError("no menu item " + text);
	}

	/** The items of the pop-up menu that a right click on the focused method's view opens. */
	public static JPopupMenu rightClick(VisualizationFrame frame, int x, int y) throws Exception {
		mouse(frame.medFocused.getViewComponent(), MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON3);
		return frame.mnuPopUp;
	}

	public static AbstractButton toolButton(Container c, String toolTip) {
		return find(c, AbstractButton.class, b -> toolTip.equals(b.getToolTipText()));
	}

	public static <T> T find(Container root, Class<T> type, Predicate<T> p) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && p.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, p);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	public static Window find(Predicate<Window> p) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("window not found");
	}

	public static JDialog dialogWith(Class<?> type) throws InterruptedException {
		return (JDialog) find(w -> w instanceof JDialog && find((JDialog) w, type, c -> true) != null);
	}

	/** Answers the message or confirm dialog that is open and returns its text. */
	public static String answer(int value) throws Exception {
		JOptionPane pane = find(dialogWith(JOptionPane.class), JOptionPane.class, c -> true);
		edt(() -> pane.setValue(value));
		edt(() -> {});
		return String.valueOf(pane.getMessage());
	}

	/** Picks the file in the file chooser that is open. */
	public static void choose(File file) throws Exception {
		choose(file, true);
	}

	/** Highlights the file in the file chooser that is open, then approves or cancels. */
	public static void choose(File file, boolean approve) throws Exception {
		JFileChooser chooser = find(dialogWith(JFileChooser.class), JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(file);
			if (approve)
				chooser.approveSelection();
			else
				chooser.cancelSelection();
		});
		edt(() -> {});
	}

	public static void mouse(Component c, int id, int x, int y, int button) throws Exception {
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, button)));
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met");
	}

	/** Opens a method from the Methods menu and returns its view. */
	public static JComponent openMethod(VisualizationFrame frame, String name) throws Exception {
		click(item(frame, "Methods", name));
		return (JComponent) frame.medFocused.getViewComponent();
	}

	/** The method in the selected tab. */
	public static IVisualizationMethod method(VisualizationFrame frame) {
		return frame.medFocused;
	}

	/** Shows the decision tree and selects the given node of it. */
	public static void selectNode(VisualizationFrame frame, DecisionNode node) throws Exception {
		if (!frame.butShowTree.isSelected())
			click(frame.butShowTree);
		edt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.sync.getJTree().getModel().getRoot();
			for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n.getUserObject() == node)
					frame.sync.getJTree().setSelectionPath(new TreePath(n.getPath()));
			}
		});
	}

	/** A point inside the bar of the given attribute, once the view has laid its bars out. */
	public static Point onBar(BarRenderer bars, DataAttribute da) throws Exception {
		Point pt = new Point(-1, -1);
		waitFor(() -> {
			for (int y = 0; y < bars.getHeight(); y++)
				for (int x = 0; x < bars.getWidth(); x += 2)
					if (bars.getAttributeAt(x, y) == da && bars.getAttributeAt(x, y + 2) == da) {
						pt.setLocation(x + 2, y + 2);
						return true;
					}
			return false;
		});
		return pt;
	}

	/** Clicks the point until the bar view has sorted its records and takes the click. */
	public static void clickBar(BarRenderer bars, Point pt, BooleanSupplier taken) throws Exception {
		waitFor(() -> {
			try {
				mouse(bars, MouseEvent.MOUSE_CLICKED, pt.x, pt.y, MouseEvent.BUTTON1);
			} catch (Exception ex) {
				throw new AssertionError(ex);
			}
			return taken.getAsBoolean();
		});
	}

	/** Splits intensity-mean at 50: of the sample data, sky and path records go above. */
	public static ValueClassifier intensitySplit(DataSet ds) {
		ValueClassifier split = new ValueClassifier();
		split.setAttribute(ds.getAttributeCollection().getAttribute("intensity-mean"));
		split.setSplitPoints(new Object[] { 50.0 });
		return split;
	}

	public static DecisionNode root(VisualizationFrame frame) {
		return frame.treeData.getRootNode();
	}

	public static File write(File file, String... lines) throws Exception {
		try (PrintWriter out = new PrintWriter(file)) {
			for (String line : lines)
				out.println(line);
		}
		return file;
	}

	/** Disposes every window the test left open. */
	public static void closeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
