package com.elrorio.inet.gateway.operation;

public interface GatewayService {

    public static final GatewayService NO_OP = new NoOpService();

    public void start() throws Exception;

    public void stop();
}
