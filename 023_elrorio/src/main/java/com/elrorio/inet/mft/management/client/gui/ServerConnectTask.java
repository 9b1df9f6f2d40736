/*
 * Connects the management client to its server as a long-running task and asks the user for
 * connection settings when they are needed. isConnected() starts the task and reports success when
 * no error was recorded. execute() first opens the settings dialog if the stored password is not a
 * valid string. It then calls ManagerConnector.connect() in a loop. After each failure it asks
 * whether to retry and reopens the settings dialog before the next attempt. Settings are loaded
 * through ConfigurationProvider and, when the dialog is confirmed, saved by ConfigurationSaver
 * back to the same source they were loaded from.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ConfigurationProvider;
import com.elrorio.inet.mft.management.client.ConfigurationSaver;
import com.elrorio.inet.mft.management.client.ManagerConnector;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class ServerConnectTask extends LongTask
{
  private final EventContext context;
  private static final String strings = decodeXor(toXorChars(""));
  private static final String passwordMissingTitle;
  private static final String saveTitle;
  private static final String retryMessage;
  private static final String configureTitle;

  public ServerConnectTask(EventContext paramEventContext)
  {
    super(new StringResource(paramEventContext, passwordMissingTitle).toString(), true);
    this.context = paramEventContext;
  }

  public boolean isConnected() {
    start();
    return this.error == null;
  }

  @Override
  protected void execute() throws Exception {
    // Cancelling this first dialog aborts the task with a plain Exception before any connection
    // attempt is made.
    if ((isPasswordMissing()) && (!configure(true))) {
      throw new Exception();
    }
    while (true)
      try {
        new ManagerConnector(this.context).connect();
        return;
      } catch (HandleException localHandleException) {
        // The caught HandleException is rethrown when the user declines to retry or cancels the
        // dialog, so the task ends with the last connection failure as its error.
        if ((!confirmRetry()) || (!configure(false)))
          throw localHandleException;
      }
  }

  private boolean isPasswordMissing()
  {
    // The configuration is reloaded from its source on every call instead of being kept, so it
    // reflects whatever configure() saved last.
    return !StringTools.isValidString(new ConfigurationProvider(this.context).load().getConfiguration().getPassword());
  }

  private boolean confirmRetry() {
    return new Confirmation(this.context, retryMessage, strings, 0, 0).show();
  }

  /**
   * The flag is true for the first prompt, when the password is missing, and false after a failed
   * connection. It chooses between the two dialog titles and is also passed to the panel. Returns
   * true only when the dialog was confirmed and the new host, port and password were saved.
   */
  private boolean configure(boolean paramBoolean) {
    ConfigurationProvider localConfigurationProvider = new ConfigurationProvider(this.context).load();
    ManagerConfiguration localManagerConfiguration = localConfigurationProvider.getConfiguration();
    ServerConnectionPanel localServerConnectionPanel = new ServerConnectionPanel(this.context, localManagerConfiguration.getHost(), localManagerConfiguration.getPort(), localManagerConfiguration.getPassword(), paramBoolean);
    String str = new StringResource(this.context, paramBoolean ? saveTitle : configureTitle).toString();
    if (runDialog(new StandardDialog(null, str, localServerConnectionPanel, this.context))) {
      return false;
    }
    localManagerConfiguration.setHost(localServerConnectionPanel.getHost());
    localManagerConfiguration.setPort(localServerConnectionPanel.getPort());
    localManagerConfiguration.setPassword(localServerConnectionPanel.getPassword());
    new ConfigurationSaver(this.context, localManagerConfiguration, localConfigurationProvider.getSource()).save();
    return true;
  }

  /**
   * The dialog is disposed before its cancel state is read. The return value is true when the user
   * cancelled, which is why configure() negates its meaning.
   */
  private boolean runDialog(StandardDialog paramStandardDialog)
  {
    paramStandardDialog.setVisible(true);
    paramStandardDialog.dispose();
    return paramStandardDialog.isCanceled();
  }

  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x1A);
    return arrayOfChar;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decodeXor(char[] paramArrayOfChar)
  {
    char[] arrayOfChar = paramArrayOfChar;
    for (int i = 0; i < arrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0:
        j = 78;
        break;
      case 1:
        j = 87;
        break;
      case 2:
        j = 14;
        break;
      case 3:
        j = 74;
        break;
      default:
        j = 26;
      }

      arrayOfChar[i] = (char)(arrayOfChar[i] ^ j);
    }
    return new String(arrayOfChar).intern();
  }

  static
  {
    passwordMissingTitle = decodeXor(toXorChars(""));

    saveTitle = decodeXor(toXorChars(""));

    retryMessage = decodeXor(toXorChars(""));

    configureTitle = decodeXor(toXorChars(""));
  }
}
