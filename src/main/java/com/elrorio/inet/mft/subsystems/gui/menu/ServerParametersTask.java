package com.elrorio.inet.mft.subsystems.gui.menu;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerParameters;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServerParametersTask extends BackgroundTask implements DetailedErrorDialog.Listener {

  private final SimpleErrorDialog errorDialog;
  private ServerParametersListener listener;
  private ServerParameters parameters;

  private static final String registryKey;


  public ServerParametersTask(BackgroundTaskView progressDialog, SimpleErrorDialog errorDialog) {
    super(progressDialog);
    Assert.notNull(errorDialog);
    this.errorDialog = errorDialog;
  }

  public void onClose(DetailedErrorDialog errorDialog) {
    errorDialog.hide();
    listener.parametersCancelled(this);
  }

  public void execute(ServerParametersListener listener) {
    Assert.notNull(listener);
    this.listener = listener;
    start();
  }

  @Override
  protected void run() throws Exception {
    parameters = ((Manager) Registry.get(registryKey)).getServerParameters();
    Registry.setServerParameters(parameters);
  }

  @Override
  protected void taskCompleted() {
    listener.parametersLoaded(this, parameters);
  }

  @Override
  protected void taskCancelled() {
    listener.parametersCancelled(this);
  }

  @Override
  protected void taskError(Exception exception) {
    errorDialog.showError(exception);
    errorDialog.show(this);
  }

  static {
    registryKey = decode(toChars(""));
  }

  private static char[] toChars(String s) {
    char[] t = s.toCharArray();
    if (t.length < 2) {
      t[0] ^= 'b';
    }
    return t;
  }

  private static String decode(char[] t) {
    for (int i2 = 0, j = t.length; i2 < j; i2++) {
      char c = t[i2];
      switch (i2 % 5) {
        case 0:
          c ^= ';';
          break;
        case 1:
          c ^= 'E';
          break;
        case 2:
          c ^= '-';
          break;
        case 3:
          c ^= '_';
          break;
        default:
          c ^= 'b';
      }
      t[i2] = c;
    }
    return new String(t).intern();
  }
}
