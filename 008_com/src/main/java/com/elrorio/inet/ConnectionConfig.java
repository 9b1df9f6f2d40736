package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BitRate;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.SyncMessageConnectionImpl;

import java.util.logging.Logger;

public class ConnectionConfig {

    public final ConnectionFactory transport;
    public final DataCodec<Value> codec;
    public final Protector<SyncMessageConnectionImpl<Value>> connectionFactory;
    public final MessageWriter writer;
    public final ConnectionOptions options;
    public final SessionCodec sessionCodec;
    public final String name;
    public final int port;
    public final BitRate inRate;
    public final BitRate outRate;
    public final boolean enabled;
    public final Logger logger;

    public ConnectionConfig(ConnectionFactory transport, DataCodec<Value> codec,
                            Protector<SyncMessageConnectionImpl<Value>> connectionFactory, MessageWriter writer,
                            ConnectionOptions options, SessionCodec sessionCodec, String name, int port, BitRate inRate,
                            BitRate outRate, boolean enabled, Logger logger) {
        boolean optionsFlag = ConnectionOptions.enabled;
        Assert.notNull(transport);
        this.transport = transport;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Assert.notNull(writer);
        this.writer = writer;

        Assert.notNull(options);
        this.options = options;
        Assert.notNull(sessionCodec);
        this.sessionCodec = sessionCodec;

        this.name = name;
        this.port = port;
        Assert.notNull(inRate);
        this.inRate = inRate;
        Assert.notNull(outRate);
        this.outRate = outRate;
        this.enabled = enabled;
        Assert.notNull(logger);
        this.logger = logger;
        if (AbstractEvent.a) {
            ConnectionOptions.enabled = !optionsFlag;
        }
    }

    @Override
    public String toString() {
        boolean optionsFlag = ConnectionOptions.enabled;
        String s = MESSAGES[8] + transport + MESSAGES[2] + codec + MESSAGES[1] + connectionFactory +
                MESSAGES[7] + writer + MESSAGES[10] + options + MESSAGES[5] + sessionCodec +
                MESSAGES[9] + name + '\'' + MESSAGES[3] + port + MESSAGES[6] + inRate +
                MESSAGES[0] + outRate + MESSAGES[4] + enabled +
                '}';
        if (optionsFlag) {
            AbstractEvent.a = !AbstractEvent.a;
        }
        return s;
    }

    private static final String[] MESSAGES = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "K!PT\u0018".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
