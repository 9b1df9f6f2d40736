package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;

public class ErrorDispatcher implements ErrorListener, ErrorNotifier {

    private final ErrorReporter reporter;

    private ErrorDetails errorDetails;

    public ErrorDispatcher(ErrorReporter reporter) {
        super();
        Assert.notNull(reporter);
        this.reporter = reporter;
    }

    @Override
    public void setError(ErrorDetails errorDetails) {
        Assert.notNull(errorDetails);
        this.errorDetails = errorDetails;
        reporter.showError(this);
    }

    @Override
    public void forward(ErrorReporter reporter) {
        reporter.close();
        errorDetails.deliver(this);
    }

}
