package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.resources.ResourceDescriptor;

public class ReverseProxyTestTask extends BackgroundTask implements DetailedErrorDialog.Listener {
  private final ServiceErrorDialog errorDialog;
  private ReverseProxyTaskListener listener;
  private ResourceDescriptor resourceDescriptor;
  private static final String managerKey = decodeToString(decodeToChars(""));

  public ReverseProxyTestTask(BackgroundTaskView view, ServiceErrorDialog errorDialog) {
    super(view);
    Assert.notNull(errorDialog);
    this.errorDialog = errorDialog;
  }

  public void startTest(ReverseProxyTaskListener listener, ResourceDescriptor resourceDescriptor) {
    Assert.notNull(listener);
    this.listener = listener;
    Assert.notNull(resourceDescriptor);
    this.resourceDescriptor = resourceDescriptor;
    start();
  }

  protected void run() throws Exception {
    Manager manager =  (Manager)Registry.get(managerKey);
    manager.testReverseProxy(resourceDescriptor);
  }

  protected void taskCompleted() {
    listener.onCompleted(ReverseProxyTestTask.this);
  }

  protected void taskCancelled() {
    listener.onCancelled(ReverseProxyTestTask.this);
  }

  protected void taskError(Exception e) {
    errorDialog.showError(e);
    errorDialog.show(ReverseProxyTestTask.this);
  }

  public void onClose(DetailedErrorDialog dialog) {
    dialog.hide();
    listener.onCancelled(ReverseProxyTestTask.this);
  }

  private static char[] decodeToChars(String s) {
    char[] data = s.toCharArray();
    if(data.length < 2) {
      data[0] ^= 87;
    }
    return data;
  }

  private static String decodeToString(char data[]) {
    for(int i=0, length = data.length; i<length; i++) data[i] ^=  (i %5 == 1 ? 102 : i %5 == 0 ? 36 : i %5 == 2 ? 55 : i %5 == 3 ? 9 : 87);
    return new String(data).intern();
  }

}
