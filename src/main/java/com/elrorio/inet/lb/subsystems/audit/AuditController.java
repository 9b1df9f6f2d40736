package com.elrorio.inet.lb.subsystems.audit;

public interface AuditController {

   void attachView(AuditView view);

   void readSelection(AuditView view);

   void refreshSelection(AuditView view);

   void selectView(AuditView view, String viewName);
}
