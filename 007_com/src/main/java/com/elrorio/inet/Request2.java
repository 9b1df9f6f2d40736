package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.InputStream;

public abstract class Request2<H extends MessageHandler> extends ProtocolSupport {

    public final String name;
    public final String path;
    public final Header[] headers;
    public final InputStream body;

    public Request2(String name, String path, Header[] headers, InputStream body) {

        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(headers);
        this.headers = headers;
        Parameters.assertNotNull(body);
        this.body = body;
    }

    public abstract void dispatch(H handler, MessageConnection<ProtocolSupport> conn);
}
