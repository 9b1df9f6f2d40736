package com.elrorio.inet.mftserver.operation;

class ErrorHandler implements ErrorCallback {

    final MftServerOperation owner;

    ErrorHandler(final MftServerOperation owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onError(final JdbcAdapter jdbcAdapter, final Throwable t) {
        this.owner.handleFailure(t);
        this.owner.stop();
    }
}
