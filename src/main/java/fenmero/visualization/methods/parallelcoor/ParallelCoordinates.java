/*
 * Couples a GraphicRenderer panel to the data set so the user can pick an attribute axis, mark a
 * range on it by clicking, and then select the records inside or outside that range. Mouse clicks
 * update the renderer's selected attribute and its normalized min/max bounds, and rebuild a
 * RangeClassifier in attribute units. The toolbar buttons and the popup item set intSelectType and
 * start a low-priority worker thread. The worker scales the renderer's bounds back to attribute
 * units and updates each visible record's selected flag. Starting a new worker replaces
 * currentThread, which makes any older worker leave its loop.
 */
package fenmero.visualization.methods.parallelcoor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

import fenmero.AttributeChooser;
import fenmero.visualization.AbstractMethod;
import fenmero.visualization.data.DataAttribute;
import fenmero.visualization.data.DataClass;
import fenmero.visualization.data.DataRecord;
import fenmero.visualization.data.DataSet;
import fenmero.visualization.decisiontree.IClassifier;

public final class ParallelCoordinates extends AbstractMethod implements
    ComponentListener, MouseListener, Runnable, ActionListener {
  /**
   * Values for intSelectType; run() uses them to choose between the inside loop and the outside
   * loop.
   */
  private static final int SELECT_INSIDE = 0;

  private static final int SELECT_OUTSIDE = 1;

  /**
   * The graphics panel.
   */
  private GraphicRenderer panGraph = null;

  /**
   * Method name.
   */
  private static String strName = "Parallel Coordinates";

  /**
   * Tool bar buttons.
   */
  private Component[] butToolBar;

  private JButton butSelectInside;

  private JButton butSelectOutside;

  private JButton butAttributes;

  private JMenuItem mnuSelect;

  /**
   * Select type.
   */
  private int intSelectType;

  /**
   * A Thread to execute the selection.
   */
  private Thread currentThread;

  /**
   * Only mouseClicked assigns this, so it stays null until the first click lands on an axis.
   */
  private RangeClassifier classifier;

  public ParallelCoordinates() {
    Toolkit.getDefaultToolkit();
    panGraph = new GraphicRenderer();
    // The renderer reports its resizes and clicks back to this object through componentResized and
    // mouseClicked.
    panGraph.addComponentListener(this);
    panGraph.addMouseListener(this);

    butAttributes = new JButton();
    butAttributes.setIcon(createImageIcon("attribute.png"));
    butAttributes.setToolTipText("Choose shown attributes");
    butAttributes.addActionListener(this);
    butSelectInside = new JButton();
    butSelectInside.setIcon(createImageIcon("in_range.png"));
    // Both selection buttons stay disabled until a click marks a range wider than 0.01 of the
    // axis.
    butSelectInside.setEnabled(false);
    butSelectInside.setToolTipText("Select inside range");
    butSelectInside.addActionListener(this);

    butSelectOutside = new JButton();
    butSelectOutside.setIcon(createImageIcon("out_range.png"));
    butSelectOutside.setEnabled(false);
    butSelectOutside.setToolTipText("Select outside range");
    butSelectOutside.addActionListener(this);

    butToolBar = new Component[] { butAttributes, butSelectInside,
        butSelectOutside };

    mnuSelect = new JMenuItem("Select");
    mnuSelect.addActionListener(this);
  }

  /**
   * Returns an ImageIcon, or null if the image file was not found.
   * 
   * @param path The path includes the file name.
   */
  protected static ImageIcon createImageIcon(String path) {
    // A relative name is resolved against this class's package, so the icons must sit beside the
    // class.
    URL imgURL = ParallelCoordinates.class.getResource(path);
    if (imgURL != null) {
      return new ImageIcon(imgURL);
    }

    System.err.println("Couldn't find file: " + path);
    return null;
  }

  public Component[] getToolBarComponents() {
    return butToolBar;
  }

  public JMenuItem[] getPopUpMenuItems(int x, int y) {
    DataAttribute da = panGraph.getSelectedAttribute();
    DataAttribute daXY = panGraph.getAttributeAt(x, y, 5);

    if (da != null) {
      // If the mouse position in y fit to the selected attribute,
      // and in the selected
      // range.
      float fltSelected = panGraph.getAxisValue(y);

      // Inside is offered only when the cursor is on the selected axis and within the marked band;
      // e.g. with bounds 0.2..0.6, a cursor at 0.4 on that axis gives inside, while 0.8, or any
      // other axis, gives outside.
      if ((da == daXY)
          && (fltSelected >= panGraph.getMinSelected())
          && (fltSelected <= panGraph.getMaxSelected())) {
        mnuSelect.setText("Select within range");
        intSelectType = SELECT_INSIDE;
      } else {
        mnuSelect.setText("Select outside range");
        intSelectType = SELECT_OUTSIDE;
      }
      return new JMenuItem[] { mnuSelect };
    }

    // With no selected attribute there are no popup items.
    return null;
  }

  public void actionPerformed(ActionEvent e) {
    Object objSource = e.getSource();

    if (objSource == butSelectInside) {
      intSelectType = SELECT_INSIDE;
    } else if (objSource == butSelectOutside) {
      intSelectType = SELECT_OUTSIDE;
    } else if (objSource == butAttributes) {
      onShowAttributeDialog();
    }

    // Every source, including the attribute button and the popup item, starts a worker; for the
    // popup item the type set in getPopUpMenuItems is used, and after the attribute dialog the
    // previous type is reused.
    startBackgroundThread();
  }

  private void onShowAttributeDialog() {
    // The dialog is modal, so setVisible blocks until it closes and getSelectedAttributes reads
    // the final choice.
    AttributeChooser attr = new AttributeChooser(getMotherFrame());
    attr.setAvailableAttributes(getDataSet().getAllAttributes());
    attr.setModal(true);
    attr.setVisible(true);
    DataAttribute[] attrs = attr.getSelectedAttributes();
    // A null or empty choice leaves the visible attributes unchanged.
    if (attrs != null && attrs.length > 0) {
      panGraph.setVisibleAttributes(attrs);
    }
  }

  private void startBackgroundThread() {
    // currentThread is reassigned before start, so a worker that is still running sees the
    // mismatch and stops.
    currentThread = new Thread(this);
    currentThread.setPriority(Thread.MIN_PRIORITY);
    currentThread.start();
  }

  public IClassifier getCurrentClassifier() {
    return classifier;
  }

  public void setCurrentClassifier(IClassifier classifier) {
    // Any other classifier type is ignored without a change.
    if (classifier == null || !(classifier instanceof RangeClassifier)) {
      return;
    }
    RangeClassifier range = (RangeClassifier) classifier;
    
    DataAttribute attr = super.getDataSet().getAttributeCollection().getAttribute(range.getAttrName());
    panGraph.setSelectedAttribute(attr);
    // Maps the range bounds to fractions of the attribute span; e.g. with an attribute span of
    // 10..30 and a range of 15..25, the bounds become 0.25..0.75. A zero span is replaced by 1 to
    // avoid dividing by zero.
    float minVal = attr.getFloatValue(attr.getMinValue());
    float maxVal = attr.getFloatValue(attr.getMaxValue());
    float fltRange = maxVal - minVal;
    if (fltRange == 0) {
      fltRange = 1;
    }
    panGraph.setMinSelected(((float)range.getMinValue() - minVal)/fltRange);
    panGraph.setMaxSelected(((float)range.getMaxValue() - minVal)/fltRange);
  }

  /**
   * Gets the view component of this data analysis method.
   */
  public Component getViewComponent() {
    return panGraph;
  }

  /**
   * Obtains the name of this data analysis method.
   */
  public String getName() {
    return strName;
  }

  public void setDataSet(DataSet ds) {
    super.setDataSet(ds);
    // The renderer gets the same data set, so its axes match the records that run() reads.
    panGraph.setDataSet(ds);
  }

  /********************************************************************************
   * Implementation of Runnable.
   *******************************************************************************/
  public void run() {
    DataSet ds = super.getDataSet();
    DataRecord[] recs = ds.getAllRecords();
    boolean bolChange = false;
    // Start at the first record.
    int index = 0;
    // The total count of data records.
    int count = recs.length;
    // The selected attribute.
    DataAttribute da = panGraph.getSelectedAttribute();

    // With no selected attribute there is nothing to select against.
    if (da == null) {
      return;
    }
    float fltMin = da.getFloatValue(da.getMinValue());
    float fltMax = da.getFloatValue(da.getMaxValue());

    // Turns the renderer fractions back into attribute units; e.g. min 10, max 30 and fractions
    // 0.25/0.75 give 15..25.
    float fltMinSel = fltMin + (fltMax - fltMin) * panGraph.getMinSelected();
    float fltMaxSel = fltMin + (fltMax - fltMin) * panGraph.getMaxSelected();

    if (intSelectType == SELECT_INSIDE) {
      //
      // Inside.
      //
      while ((index < count) && (currentThread == Thread.currentThread())) {
        DataRecord rec = recs[index];
        index++;
        // Ignore invisible data records.
        if (!rec.getVisible()) {
          continue;
        }
        float fltValue = da.getFloatValue(rec.getAttributeValue(da));
        // Selected or not.
        boolean bolSel = (fltMinSel <= fltValue) && (fltValue <= fltMaxSel);
        // Only records whose flag changes are written, and bolChange records whether a
        // notification is needed.
        if (rec.getSelected() != bolSel) {
          bolChange = true;
          rec.setSelected(bolSel);
        }
      }
    } else {
      //
      // Outside.
      //
      while ((index < count) && (currentThread == Thread.currentThread())) {
        DataRecord rec = recs[index];
        index++;
        // Ignore invisible data records.
        if (!rec.getVisible()) {
          continue;
        }
        float fltValue = da.getFloatValue(rec.getAttributeValue(da));
        // Selected or not.
        boolean bolSel = (fltMinSel > fltValue) || (fltValue > fltMaxSel);
        if (rec.getSelected() != bolSel) {
          bolChange = true;
          rec.setSelected(bolSel);
        }
      }
    }

    // A superseded worker sends no notification, and one with no changes stays silent.
    if (bolChange && (Thread.currentThread() == currentThread)) {
      currentThread = null;
      ds.notifySelectionChange();
    }
  }

  /********************************************************************************
   * Implementation of On Notification Methods.
   *******************************************************************************/
  protected void onRecordSelectionChange() {
  }

  protected void onDataSourceReset() {
  }

  /**
   * Name and color changes only need a redraw, not new geometry.
   */
  protected void onClassNameChange(DataClass dc) {
    panGraph.repaint();
  }

  protected void onClassColorChange(DataClass dc) {
    panGraph.repaint();
  }

  protected void onAttributeNameChange(DataAttribute da) {
    panGraph.repaint();
  }

  /**
   * <p>
   * The following methods should override the methods in {@link ComponentListener}.
   * </p>
   */
  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentResized(ComponentEvent e) {
    // Geometry is recomputed for the new size before the buffer is redrawn from it.
    panGraph.prepareGraphicData();
    panGraph.repaintBuffer();
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * <p>
   * The following methods should override the methods in {@link MouseListener}.
   * </p>
   */
  public void mouseClicked(MouseEvent e) {
    // Other mouse buttons return without touching the range or the buttons.
    if (e.getButton() != MouseEvent.BUTTON1) {
      return;
    }

    DataAttribute da = panGraph.getAttributeAt(e.getX(), e.getY(), 4);
    if (da != null) {
      System.out.println("Selected " + da.getName());

      float fltSelected = panGraph.getAxisValue(e.getY());

      // The first click on a new axis selects that axis and sets only the max bound to the click
      // point; the min bound keeps its old value.
      if (da != panGraph.getSelectedAttribute()) {
        panGraph.setSelectedAttribute(da);
        panGraph.setMaxSelected(fltSelected);
      } else {
        // On the selected axis, a click below min lowers min and a click above max raises max; a
        // click inside moves the nearer bound, with ties going to max. E.g. with bounds 0.2..0.6,
        // a click at 0.3 sets min to 0.3, and a click at 0.5 sets max to 0.5.
        if (fltSelected <= panGraph.getMinSelected()) {
          panGraph.setMinSelected(fltSelected);
        } else if (fltSelected >= panGraph.getMaxSelected()) {
          panGraph.setMaxSelected(fltSelected);
        } else {
          if ((fltSelected - panGraph.getMinSelected()) < (panGraph.getMaxSelected() - fltSelected)) {
            panGraph.setMinSelected(fltSelected);
          } else {
            panGraph.setMaxSelected(fltSelected);
          }
        }
      }

      float fltMin = da.getFloatValue(da.getMinValue());
      float fltMax = da.getFloatValue(da.getMaxValue());

      // A fresh classifier is built on every click and holds the bounds in attribute units, using
      // the same scaling as run().
      classifier = new RangeClassifier();
      classifier.setAttrName(da.getName());
      classifier.setMinValue(panGraph.getMinSelected() * (fltMax - fltMin) + fltMin);
      classifier.setMaxValue(panGraph.getMaxSelected() * (fltMax - fltMin) + fltMin);

      boolean bolSelectable = ((panGraph.getMaxSelected() - panGraph.getMinSelected()) > 0.01f);
      butSelectInside.setEnabled(bolSelectable);
      butSelectOutside.setEnabled(bolSelectable);
    } else {
      butSelectInside.setEnabled(false);
      butSelectOutside.setEnabled(false);
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }
}
