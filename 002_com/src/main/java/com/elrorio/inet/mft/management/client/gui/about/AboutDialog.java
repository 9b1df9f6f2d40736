/*
 * Builds the about window: a StandardDialog with no owner whose title is looked up in the
 * context's string resources under the TITLE key. Its content is an AboutPanel, and the button row
 * is replaced by one that holds only an OK button.
 */
package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.StandardDialog;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class AboutDialog
  extends StandardDialog
{

  /**
   * Title key.
   */
  private static final String TITLE = "title.about";

  //// Constructors

  public AboutDialog(EventContext context)
  {
    super(
      null,
      (new StringResource(context, TITLE)).toString(),
      new AboutPanel(context),
      context
    );
  }

  //// Overriden Methods

  /**
   * {@inheritDoc}
   */
  protected JPanel composeButtonsPanel()
  {
    // Only okAction is offered, so the about window has no cancel button.
    JPanel result = UITools.createButtonsPanel(new JButton[]{new JButton(okAction)},  1);
    // Zero insets replace the border the helper put on the button panel, so the row sits flush
    // with the dialog edge.
    result.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    return result;
  }
}
