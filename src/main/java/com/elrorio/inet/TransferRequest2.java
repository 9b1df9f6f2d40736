package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.MessageWriter;

import java.io.InputStream;

public abstract class TransferRequest2<H extends ChannelMarker> extends RuntimeFlags {

    public final String host;
    public final String path;
    public final NamedValue4[] parameters;
    public final InputStream body;

    public TransferRequest2(String host, String path, NamedValue4[] parameters, InputStream body) {
        Checks.checkNotNull((Object) path);
        this.path = path;
        Checks.checkNotNull((Object) host);
        this.host = host;
        Checks.checkNotNull(parameters);
        this.parameters = parameters;
        Checks.checkNotNull(body);
        this.body = body;
    }

    public abstract void handle(H handler, MessageWriter<RuntimeFlags> writer);

}
