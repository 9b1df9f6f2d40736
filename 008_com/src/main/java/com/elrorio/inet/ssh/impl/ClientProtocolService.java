package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.CompletionEvent;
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

    private final Logger logger = Logger.getLogger(strings[0]);
    private static final String[] strings;

    static {
        strings = new String[]{
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode(""))};

    }

    private static char[] decode(String _string) {
        char[] string = _string.toCharArray();
        if (string.length < 2) {
            string[0] ^= (char) (23 & 0x000000ff);
        }
        return string;
    }

    private static String decode(char[] string) {
        int cap = string.length;
        for (int i = 0; cap > i; ++i) {
            char _char = string[i];
            switch (i % 5) {
                case 0: {
                    _char ^= (char) (102 & 0x000000ff);
                    break;
                }
                case 1: {
                    _char ^= (char) (109 & 0x000000ff);
                    break;
                }
                case 2: {
                    _char ^= (char) (61 & 0x000000ff);
                    break;
                }
                case 3: {
                    _char ^= (char) (22 & 0x000000ff);
                    break;
                }
                default: {
                    _char ^= (char) (23 & 0x000000ff);
                }
            }
            string[i] = _char;
        }
        return new String(string).intern();
    }

    public ClientProtocolService(long connectionTimeout) {
        super(connectionTimeout);
    }

    public void handle(CompletionEvent event) {
        ConnectionContext context = event.getOwner();
        try {
            context.getConnection().setTimeout(connectionTimeout);
            readRemoteVersion(context);
            initialize(context);
            startProtocolVersion(context);
            event.setHandled();
        } catch (SecurityException e) {
            context.shutdown();
        } catch (Throwable t) {
            logFailure(t);
            context.shutdown();
        }
    }

    private void readRemoteVersion(ConnectionContext context) throws IOException {
        Buffer buffer = new Buffer(100);
        InputStream in = context.getConnection().getInputStream();
        StringBuffer banner = new StringBuffer();
        while (true) {
            buffer.reset();
            IOTools.readSequence(in, buffer, V1_EOL, true);
            if (buffer.startsWith(FULL_PREFIX_BYTES)) {
                removeEol(buffer);
                ProtocolVersion remoteVersion = new ProtocolVersion(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[3]));
                new ProtocolVersionReceivedEvent(context, remoteVersion).raise();
                SessionOptions.setBanner(context, banner.toString());
                SessionOptions.setRemoteVersion(context, remoteVersion);

                return;
            }
            banner.append(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[2]));
        }
    }

    private void initialize(ConnectionContext context) throws IOException {
        Buffer buffer = new Buffer(100);
    }

    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[1], e);
    }
}
