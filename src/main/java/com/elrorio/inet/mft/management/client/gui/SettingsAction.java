/*
 * Opens the settings dialog from the main window (Ctrl+Alt+S) and applies what the user enters. It
 * loads the server and client configurations and shows them in a SettingsPanel. On each
 * confirmation it reads both back from the panel, commits the server configuration and then the
 * client one, and runs ReconnectAction if the manager binding changed. If a commit fails, an
 * ErrorEvent is fired and the same dialog is shown again with the entered values, until a commit
 * succeeds or the user cancels.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ClientConfiguration;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.settings.SettingsPanel;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

final class SettingsAction
  extends ContextAction
{

  private static final String ID = "SettingsAction.ID";

  private static final String MNEMONIC = "SettingsAction.MNEMONIC";

  private static final String DIALOG_TITLE = "SettingsAction.DIALOG_TITLE";

  /**
   * Kept only so that reconnect can build a ReconnectAction for this frame.
   */
  private final ApplicationFrame frame;

  //// Constructors

  public SettingsAction(ApplicationFrame frame)
  {
    super(frame.getEventContext(), ID, MNEMONIC);

    // Ctrl+Alt+S triggers this action.
    setAccelerator(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);

    Assert.notNull(frame);

    this.frame = frame;
  }

  //// Instance Methods

  public void actionPerformed(ActionEvent event)
  {
    ServerConfiguration serverConfiguration = null;
    ClientConfiguration clientConfiguration = null;
    SettingsPanel settingsPanel = null;

    try
    {
      // A failure while loading either configuration skips the dialog and reaches the outer catch,
      // which fires an error event.
      serverConfiguration = ServerConfiguration.load(context);
      clientConfiguration = ClientConfiguration.load(context);
      settingsPanel = new SettingsPanel(
        context, serverConfiguration, clientConfiguration
      );

      StandardDialog settingsDialog = new StandardDialog(null,
        (new StringResource(context, DIALOG_TITLE)).toString(),
        settingsPanel, context
      );

      // Packing is switched off and the dialog is sized explicitly to 650 by 550 pixels.
      settingsDialog.setPacked(false);
      settingsDialog.setSize(650, 550);

      // Each pass shows the dialog through canceled; the loop ends when the user cancels, or
      // through the return after a successful commit.
      while(!canceled(settingsDialog))
      {
        // Captured before the panel's values are read, so reconnect compares the binding in effect
        // before this attempt with the one just entered.
        ManagerConfiguration previous = clientConfiguration.getManagerConfiguration();

        // Any failure in this block fires an error event and loops back, showing the same dialog
        // and panel again with the user's input kept.
        try
        {
          serverConfiguration = settingsPanel.getServerConfiguration();
          clientConfiguration = settingsPanel.getClientConfiguration();

          // The server commit runs first; if it throws, the client configuration is not committed
          // in that pass.
          serverConfiguration.commit();
          clientConfiguration.commit();

          ManagerConfiguration current = clientConfiguration.getManagerConfiguration();

          reconnect(previous, current);

          // One successful commit ends the action; the dialog is not shown again.
          return;
        }
        catch(Throwable e)
        {
          (new ErrorEvent(context, e, true)).fire();
        }
      }
    }
    catch(Throwable e)
    {
      (new ErrorEvent(context, e, true)).fire();
    }
  }

  /**
   * Shows the dialog, disposes it once it is hidden, and then reads its cancel flag; the loop may
   * show the same disposed dialog again.
   */
  private boolean canceled(StandardDialog dialog)
  {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private void reconnect(ManagerConfiguration previous, ManagerConfiguration current)
  {
    // Reconnects only when isSameBinding reports a difference, running ReconnectAction directly
    // with a null event.
    if ( !previous.isSameBinding(current) )
      (new ReconnectAction(frame)).actionPerformed(null);
  }
}
