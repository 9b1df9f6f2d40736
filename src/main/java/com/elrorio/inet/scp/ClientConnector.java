package com.elrorio.inet.scp;

import com.elrorio.util.net.ConnectorException;

public interface ClientConnector {

    ScpConnection connect(CommandLine commandLine) throws ConnectorException;

    void dispose();

}
