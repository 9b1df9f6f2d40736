package com.elrorio.inet.mft.security;

class CallbackThread extends Thread {

  final PasswordPolicy2 target;

  CallbackThread(PasswordPolicy2 target) {
    this.target = target;
  }

  @Override
  public void run() {
    PasswordPolicy2.triggerExpirationCheck(target);
  }
  
}
