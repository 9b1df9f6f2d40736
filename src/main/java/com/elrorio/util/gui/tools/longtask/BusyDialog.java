package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.BusyIndicator;

import java.awt.Component;
import java.util.Locale;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Indicates that an operation is in progress, but the duration of
 * that operation is not known.
 * <br><br>
 * This implementation uses a BusyIndicator instance as the
 * glasspane on the container passed in this class's single constructor.
 *
 * @see com.elrorio.util.gui.elements.BusyIndicator
 */
public class BusyDialog
    implements LongTaskView {
  /**
   * The parent container.
   */
  private final RootPaneContainer parent;

  /**
   * The container's original glass pane.
   */
  private final Component glassPane;

  /**
   * The busy indicator.
   */
  private final BusyIndicator indicator;

  /**
   * Flag indicating whether or not this view is visible.
   */
  private volatile boolean visible;

  /**
   * Creates a new view.
   *
   * @param parent The container where this view will display.
   */
  public BusyDialog(final Component parent) {
    this((RootPaneContainer) parent);
  }

  private BusyDialog(final RootPaneContainer parent) {
    Assert.notNull(parent);
    this.parent = parent;
    glassPane = this.parent.getGlassPane();
    indicator = BusyIndicator.defaultIndicator();
  };

  //
  // UINotifier.Listener methods
  //

  public void uiUpdated() {
    //no-op
  }

  public void localeUpdated(final Locale locale) {
    //no-op
  }

  //
  // View methods
  //

  public void show(final VisualCallable.View.Listener ignored) {
    parent.setGlassPane(indicator);
    indicator.start();
    visible = true;
  }

  public void hide() {
    SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            parent.setGlassPane(glassPane);
            indicator.stop();
            visible = false;
          }
        }
    );
  }

  public boolean isVisible() {
    return visible;
  }

  //
  // ProgressListener methods
  //

  public void setProgress(final int ignored) {
    //no-op
  }

  public void setIndeterminate(final boolean ignored) {
    //don't care - just display the glasspane
  }

}
