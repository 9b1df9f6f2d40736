package com.elrorio.inet.lb.subsystems.audit;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface AuditView {

   AuditEntry[] getViews();

   AuditEntry getSelectedView();

   void showView(String viewName);

   void setSelectorEnabled(boolean enabled);

   void setStartEnabled(boolean enabled);

   void setStopEnabled(boolean enabled);

   void runLater(Runnable runnable);

   LongTaskView getLongTaskView();

   public void showException(Exception ex);

   public void showDescriptorError(LogServiceDescriptor descriptor);
}
