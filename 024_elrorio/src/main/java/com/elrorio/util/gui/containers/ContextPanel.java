package com.elrorio.util.gui.containers;

import com.elrorio.inet.mft.management.client.gui.requests.UiLocaleRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * Extension of {@link JPanel} that receives {@link EventContext} in constructor.
 *
 * @see JPanel
 */
public class ContextPanel extends JPanel {

  public final EventContext context;

  /**
   * Shared flag; when non-zero, the element and node loops of this package stop after one pass.
   */
  public static int loopBreakFlag;

  /**
   * Creates <code>ContextPanel</code> with a default flow layout and double redraw.
   *
   * @param context {@link EventContext}
   */
  public ContextPanel(EventContext context) {
    this(new FlowLayout(), true, context);
  }

  /**
   * Creates <code>ContextPanel</code> with default flow layout.
   *
   * @param isDoubleBuffered <code>true</code> for double redraw, <code>false</code> otherwise
   * @param context {@link EventContext}
   */
  public ContextPanel(boolean isDoubleBuffered, EventContext context) {
    this(new FlowLayout(), isDoubleBuffered, context);
  }

  /**
   * Creates <code>ContextPanel</code> with double redraw.
   *
   * @param layoutManager {@link LayoutManager} to use
   * @param context {@link EventContext}
   */
  public ContextPanel(LayoutManager layoutManager, EventContext context) {
    this(layoutManager, true, context);
  }

  /**
   * Creates <code>ContextPanel</code> with the given layout and buffering.
   *
   * @param layoutManager {@link LayoutManager} to use
   * @param isDoubleBuffered <code>true</code> for double redraw, <code>false</code> otherwise
   * @param context {@link EventContext}
   */
  public ContextPanel(LayoutManager layoutManager, boolean isDoubleBuffered, EventContext context) {
    super(layoutManager, isDoubleBuffered);
    Assert.notNull(context);
    this.context = context;
  }

  /**
   * Returns this panel context.
   *
   * @return panel context.
   */
  public EventContext getContext() {
    return context;
  }

  /**
   * Returns this panel description. By default returns <code>null</code>. Subclasses can redefine this information.
   *
   * @return this panel description
   */
  public String getInfo() {
    return null;
  }

    protected Locale getUiLocale() {
        try {
            return context.post(new UiLocaleRequest()).getResponse().getLocale();
        } catch (Request.RequestException e) {
            return Locale.getDefault();
        }
    }
}
