package com.elrorio.inet.gateway.domain.connection;

import com.elrorio.util.net.connection.Connector;

public class ConnectionException extends Connector.OperationException {

    private static final long serialVersionUID = 1776618489214050310L;

}
