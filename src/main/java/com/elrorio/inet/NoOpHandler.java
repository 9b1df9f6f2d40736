package com.elrorio.inet;

final class NoOpHandler implements ResponseCallback {

    @Override
    public void onResponse(TransportClient parent, HttpResponse response) {
    }
}
