package com.elrorio.inet.gateway.operation;

final class NoOpService implements GatewayService {

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() {
    }
}
