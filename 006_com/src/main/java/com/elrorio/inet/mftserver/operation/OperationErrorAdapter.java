package com.elrorio.inet.mftserver.operation;

class OperationErrorAdapter implements ErrorHandler {
    final HostRestorer restorer;

    private OperationErrorAdapter(HostRestorer restorer) { this.restorer = restorer; }

    @Override
    public void onError(LicenseVerificationService service, Throwable exception) {
        HostRestorer.access$10600(restorer, exception);
        restorer.shutdown();
    }
}
