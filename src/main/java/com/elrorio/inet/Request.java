package com.elrorio.inet;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;

import java.io.InputStream;

abstract public class Request<H extends MessageMarker> extends IntArrayHolder {
    public final String name;
    public final String url;
    public final RadixValue[] headers;
    public final InputStream body;

    public Request(String name, String url, RadixValue[] headers, InputStream body) {
        Preconditions.requireNonNull((Object) (this.url = url));
        Preconditions.requireNonNull((Object) (this.name = name));
        Preconditions.requireNonNull(this.headers = headers);
        Preconditions.requireNonNull(this.body = body);
    }

    abstract public void handle(H handler, MessageConnection<IntArrayHolder>
                                    connection);
}
