/*
 * Dialog that wraps a NewTagPanel for choosing a language from the given locales at a fixed 350 by
 * 240 size; getLanguage forwards the panel's current choice.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Locale;

public final class NewTagDialog  extends StandardDialog
{
  private static final String TITLE = "NewTagDialog.TITLE";
  private static final Dimension SIZE = new Dimension(350, 240);

  private final NewTagPanel panel;

  public NewTagDialog(EventContext context, Locale[] locales)
  {
    super(null, new StringResource(context, TITLE).toString(), new NewTagPanel(context, locales), context);
    // The content passed to super is read back and cast so getLanguage can reach the panel.
    panel = (NewTagPanel) getContent();
    setSize(SIZE);
  }


  public Locale getLanguage()
  {
    return panel.getLanguage();
  }
}
