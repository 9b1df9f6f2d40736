package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.InputStream;

public abstract class ProtocolMessage2<H extends Connection2> extends Message3 {

    public final String label;
    public final String target;
    public final Header[] headers;
    public final InputStream body;
    private static String[] strings;

    static {
        if (getStrings() == null) {
            setStrings(new String[3]);
        }
    }

    public ProtocolMessage2(String label, String target, Header[] headers, InputStream body) {
        Preconditions.checkNotNull((Object) target);
        this.target = target;
        Preconditions.checkNotNull((Object) label);
        this.label = label;
        Preconditions.checkNotNull(headers);
        this.headers = headers;
        Preconditions.checkNotNull(body);
        this.body = body;
    }

    public abstract void handle(H handler, MessageConnection<Message3> messageConnection);

    public static void setStrings(String[] strings) {
        ProtocolMessage2.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
