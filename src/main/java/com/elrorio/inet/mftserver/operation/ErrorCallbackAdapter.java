package com.elrorio.inet.mftserver.operation;

class ErrorCallbackAdapter implements ErrorHandler {
  @Override
  public void onError(LicenseVerificationService licenseVerificationService, Throwable throwable) {
    MftServer.access$10600(this.owner, throwable);
    this.owner.shutdown();
  }

  final MftServer owner;

  private ErrorCallbackAdapter(MftServer owner) {
    this.owner = owner;
  }

  ErrorCallbackAdapter(MftServer owner, ConstructorAccessTag tag) {
    this(owner);
  }
}
