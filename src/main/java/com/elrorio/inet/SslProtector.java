package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.ssl.SslEngineServerParameters;
import com.elrorio.util.net.ssl.SslSyncRawConnection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class SslProtector implements ConnectionProtector<AsyncMessageConnectionImpl<Message2>> {

    private final SSLContext sslContext;
    private final SslEngineServerParameters engineParameters;

    public SslProtector(SSLContext sslContext, SslEngineServerParameters engineParameters) {
        Assert.notNull(sslContext);
        this.sslContext = sslContext;
        Assert.notNull(engineParameters);
        this.engineParameters = engineParameters;
    }

    public void protect(AsyncMessageConnectionImpl<Message2> connection) throws InetException {
        try {
            SyncRawConnection base = connection.getBase();
            SSLEngine engine = createEngine();
            connection.setBase(new SslSyncRawConnection(base, engine));
        } catch (Exception errr) {
            throw new InetException(errr);
        }
    }

    public void unprotect(AsyncMessageConnectionImpl<Message2> connection) throws InetException {
        try {
            SslSyncRawConnection base = (SslSyncRawConnection) connection.getBase();
            base.shutdown();
            connection.setBase(base.getBase());
        } catch (Exception errr) {
            throw new InetException(errr);
        }
    }

    @Override
    public String toString() {
        return SslProtector.STRINGS[0] + sslContext + SslProtector.STRINGS[1]
                + engineParameters + '}';
    }

    private SSLEngine createEngine() throws Exception {
        SSLEngine engine = sslContext.createSSLEngine();
        engineParameters.setup(engine);
        return engine;
    }

    // Applies the single-character key to strings shorter than two characters.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Decodes a string with a five-value rotating XOR key.
    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 92 : 62) : 47) : 94) : 26));
        }
        return new String(chars).intern();
    }

    private static final String[] STRINGS = new String[]{
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };
}
