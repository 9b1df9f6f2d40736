package com.elrorio.inet.lb.subsystems.audit;

class ConnectedRunnable implements Runnable {

   private final AuditPresenter presenter;

   ConnectedRunnable(AuditPresenter presenter) {
      this.presenter = presenter;
   }

   public void run() {
      AuditPresenter.dispatchStart(presenter);
   }
}
