package com.elrorio.inet;

public class DefaultVisitable implements Visitable2<RequestListener> {

    public void visit(RequestListener requestHandler) {
        requestHandler.onRequest(this);
    }
}
