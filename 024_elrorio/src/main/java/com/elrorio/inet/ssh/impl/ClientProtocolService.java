package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.CommandEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientProtocolService extends ProtocolService {

    /**
     * Logger used for FINE level logging
     */
    private final Logger logger;

    private static final String encodedStrings[] = {
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
    };

    /**
     * Constructs new instance of ClientProtocolService with given timeout.
     *
     * @param connectionTimeout protocol reading timeout
     */
    public ClientProtocolService(long connectionTimeout) {
        super(connectionTimeout);
        logger = Logger.getLogger(encodedStrings[1]);
    }

    /**
     * Reads remote protocol version and starts protocol version processing.
     *
     * @param event - contains connection context which requires protocol
     *              version request processing
     */
    public void handle(CommandEvent event) {
        ConnectionContext context = event.getContext();

        try {
            context.getConnection().setTimeout(connectionTimeout);

            readVersion(context);
            initBuffer(context);
            startProtocolVersion(context);

            event.setHandled();
        } catch (SecurityException e) {
            context.close();
        } catch (Throwable e) {
            logError(e);
            context.close();
        }
    }

    private void readVersion(ConnectionContext context) throws IOException {
        Buffer buffer = new Buffer(100);
        InputStream in = context.getConnection().getInputStream();
        StringBuffer banner = new StringBuffer();

        for (; ; ) {
            // Lines read before the version line are collected as the banner.
            buffer.reset();
            IOTools.readSequence(in, buffer, V1_EOL, true);
            if (buffer.startsWith(FULL_PREFIX_BYTES)) {
                removeEol(buffer);
                ProtocolVersion rv = new ProtocolVersion(new String(buffer.getBuffer(), 0, buffer.getLength(),
                    encodedStrings[2]));
                ProtocolVersionReceivedEvent event = new ProtocolVersionReceivedEvent(context, rv);
                event.fire();
                SessionOptions.setBanner(context, banner.toString());
                SessionOptions.setRemoteVersion(context, rv);
                return;
            }
            banner.append(new String(buffer.getBuffer(), 0, buffer.getLength(), encodedStrings[3]));
        }
    }

    private void initBuffer(ConnectionContext context) throws IOException {
        new Buffer(100);
    }

    private void logError(Throwable t) {
        if (!(logger.isLoggable(Level.FINE))) {
            return;
        }
        logger.log(Level.FINE, encodedStrings[0], t);
    }

    private static char[] toMaskedChars(String value) {
        char[] str = value.toCharArray();
        if (str.length < 2)
            str[0] ^= 0x21;
        return str;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            char c = str[i];
            str[i] = (char) (c ^ (
                    (i % 5 == 0 ? 0x46 :
                            i % 5 == 1 ? 0x1a :
                                    i % 5 == 2 ? 0x2b :
                                            i % 5 == 3 ? 0x06 :
                                                    0x21)
            ));
        }
        return new String(str).intern();
    }

}
