package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;

public class ErrorController implements ErrorPresenter, ErrorDisplay {

    private final ErrorView source;

    private ErrorContext target;

    public ErrorController(ErrorView source) {
        super();
        Assert.notNull(source);
        this.source = source;
    }

    @Override
    public void handle(ErrorContext target, Throwable caught) {
        Assert.notNull(target);
        this.target = target;
        source.showException(caught);
        source.open(this);
    }

    @Override
    public void dispatch(ErrorView source) {
        source.close();
        target.present(this);
    }

    @Override
    public void finish(ErrorView source) {
        if (source.isDetailsShown()) {
            source.hideDetails();
            return;
        }
        source.showDetails();
    }
}
