/*
 * Rebuilds the server session. It disconnects and clears the frame's domains, then connects
 * through a ConnectTask that may prompt for a password or for connection settings. Once connected
 * it reloads the server configuration and keystore and adds every server domain, sorted, to the
 * frame. If the connection fails, the application shows a notification and exits. A failure after
 * connecting fires an error event and disconnects again.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.ConnectServerRequest;
import com.elrorio.inet.mft.management.client.common.GetManagerConfigurationRequest;
import com.elrorio.inet.mft.management.client.common.SetManagerConfigurationRequest;
import com.elrorio.inet.mft.management.client.gui.common.DisconnectTask;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.common.ServerKeystore;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

final class ReconnectAction extends ContextAction {

  private static final String ID = "action.connect";
  private static final String MNEMONIC = "action.connect_mnemonic";

  private static final String APPLICATION_EXIT = "msg.fatal_connection_error";
  private static final String CONNECTION_ERROR = "msg.connection_error";
  private static final String CONNECTED = "msg.connected";
  private static final String DISCONNECTED = "msg.disconnected";
  private static final String ERROR_TITLE = "title.error";

  private final ApplicationFrame frame;

  public ReconnectAction(ApplicationFrame frame) {
    super(frame.getEventContext(), ID, MNEMONIC);
    // Bound to Ctrl+Alt+C.
    setAccelerator(KeyEvent.VK_C, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK);

    Assert.notNull(frame);
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    new DisconnectTask(context).perform();
    new StatusEvent(context, new StringResource(context, DISCONNECTED).toString()).fire();

    // Clearing before the connect means that domains from the previous session are not kept
    // alongside those loaded below.
    frame.clearDomains();

    boolean success = new ConnectTask(context).perform();
    // exitApplication ends in System.exit, which does not return. The loading below therefore runs
    // only after a successful connect.
    if (!success){
      exitApplication();
    }

    try {
      ServerConfiguration.load(context);
      ServerKeystore.load(context);

      DomainDescriptor[] domains = new GetDomainsTask(context).perform().getDescriptors();
      // Sorts by the descriptors' natural ordering, so the frame receives the domains in that
      // order.
      Arrays.sort(domains);
      for (int i = 0; i < domains.length; i++) {
        frame.addDomain(domains[i]);
      }

      new StatusEvent(context, new StringResource(context, CONNECTED).toString()).fire();
    } catch (Throwable t) {
      new ErrorEvent(context, t, true).fire();
      // Disconnecting here means a failed load ends in the disconnected state.
      new DisconnectTask(context).perform();
    }
  }

  private void exitApplication() {
    new Notification(context, ERROR_TITLE, APPLICATION_EXIT).show();
    // The notification is shown before the JVM terminates with a failure status.
    System.exit(1);
  }

  /**
   * Runs the connect as a LongTask. perform reports success when the inherited error field is null
   * after start() returns.
   */
  private static final class ConnectTask extends LongTask {

    private static final String TASK_STATUS_MSG = "ConnectTask.TASK_STATUS_MSG";
    private static final String ERROR_TITLE = "ConnectTask.ERROR_TITLE";
    private static final String SETTINGS_DIALOG_TITLE = "ConnectTask.SETTINGS_DIALOG_TITLE";
    private static final String PASSWORD_DIALOG_TITLE = "ConnectTask.PASSWORD_DIALOG_TITLE";

    private final EventContext context;

    public ConnectTask(EventContext context) {
      super(new StringResource(context, TASK_STATUS_MSG).toString(), true);

      this.context = context;
    }

    public boolean perform() {
      start();
      return error == null;
    }

    protected void execute() throws Exception {
      // When the stored password is rejected by StringTools.isValidString, only the password is
      // asked for. Cancelling throws, which records an error, so perform returns false and the
      // application exits.
      if (passwordNotSet()) {
        if (!setupParameters(true)) throw new Exception();
      }

      // Retry with new settings as long as the user agrees to change them
      while (true) {
        try {
          new ConnectServerRequest(context).fire();
          break;
        } catch (HandleException e) {
          // Thanks to short-circuiting, the settings dialog appears only if the user confirms. A
          // refusal or a cancel rethrows the original HandleException and fails the task. Saved
          // settings lead to another connect attempt.
          if (!confirmNewParameters() || !setupParameters(false)) {
            throw e;
          }
        }
      }
    }

    private boolean passwordNotSet() {
      GetManagerConfigurationRequest request = new GetManagerConfigurationRequest(context).fire();
      ManagerConfiguration configuration = request.getConfiguration();

      return !StringTools.isValidString(configuration.getPassword());
    }

    private boolean confirmNewParameters() {
      return new Confirmation(context, ERROR_TITLE, CONNECTION_ERROR,
        0, 0).show();
    }

    /**
     * Prefills the panel from the stored manager configuration. On confirm it writes the host,
     * port and password back and saves them with the omit-password-saving flag read from the same
     * request, so that choice is kept. On cancel it returns false and saves nothing.
     */
    private boolean setupParameters(boolean passwordOnly) {
      GetManagerConfigurationRequest getRequest = new GetManagerConfigurationRequest(context).fire();

      ManagerConfiguration configuration = getRequest.getConfiguration();
      ConnectionSettingsPanel component = new ConnectionSettingsPanel(context, configuration.getHost(), configuration.getPort(), configuration.getPassword(), passwordOnly);

      String title = new StringResource(context, passwordOnly ? PASSWORD_DIALOG_TITLE : SETTINGS_DIALOG_TITLE).toString();
      // Passes a null owner, so the dialog is not tied to a parent window.
      StandardDialog dialog = new StandardDialog(null, title, component, context);

      if (canceled(dialog)) {
        return false;
      }

      configuration.setHost(component.getHost());
      configuration.setPort(component.getPort());
      configuration.setPassword(component.getPassword());

      new SetManagerConfigurationRequest(context, configuration, getRequest.getOmitPasswordSaving()).fire();

      return true;
    }

    private boolean canceled(StandardDialog dialog) {
      dialog.setVisible(true);
      dialog.dispose();

      return dialog.isCanceled();
    }
  }
}
