package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Administrator;
import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.Set;

public class AdminLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

  private final ManagerErrorDialog errorDialog;
  private AdministratorsListener listener;
  private Set<Administrator> administrators;

  public AdminLoadTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
    super(backgroundTaskView);
    Assert.notNull(errorDialog);
    this.errorDialog = errorDialog;
  }

  public void load(AdministratorsListener listener) {
    Assert.notNull(listener);
    this.listener = listener;
    start();
  }

  public void onClose(DetailedErrorDialog dialog) {
    dialog.hide();
    listener.onAdministratorSelected(this);
  }

  @Override
  protected void run() throws Exception {
    administrators = RuntimeRegistry.getManagementSubsystem().getAdministrators();
  }

  @Override
  protected void taskCompleted() {
    listener.onAdministratorsChanged(this, administrators);
  }

  @Override
  protected void taskCancelled() {
    listener.onAdministratorSelected(this);
  }

  @Override
  protected void taskError(Exception e) {
    errorDialog.setError(e);
    errorDialog.show(this);
  }
}
