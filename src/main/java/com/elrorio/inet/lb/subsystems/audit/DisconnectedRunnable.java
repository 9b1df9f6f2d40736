package com.elrorio.inet.lb.subsystems.audit;

class DisconnectedRunnable implements Runnable {

   private final AuditPresenter presenter;

   DisconnectedRunnable(AuditPresenter presenter) {
      this.presenter = presenter;
   }

   public void run() {
      AuditPresenter.dispatchReset(presenter);
   }
}
