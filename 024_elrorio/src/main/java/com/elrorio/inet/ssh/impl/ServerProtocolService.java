package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.CommandEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NamedRequest2;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Protocol version service processing client requests.
 */
public class ServerProtocolService extends ProtocolService {

    /**
     * Ssh banner
     */
    protected final String banner;

    /**
     * Ssh protocol version
     */
    protected final ProtocolVersion version;

    /**
     * Logger used for FINE level logging
     */
    protected final Logger logger;

    private static final String encodedStrings[] = {
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
    };

    /**
     * Constructs new instance of ServerProtocolService with given banner,
     * version and timeout.
     *
     * @param connectionTimeout protocol reading timeout
     * @param banner            banner
     * @param version           ssh version
     */
    public ServerProtocolService(long connectionTimeout, String banner, ProtocolVersion version) {
        super(connectionTimeout);

        Assert.notNull(banner);
        this.banner = banner;
        Assert.notNull(version);
        this.version = version;
        logger = Logger.getLogger(encodedStrings[2]);
    }

    /**
     * Sends protocol version and reads remote protocol version.
     *
     * @param event - contains connection context which requires protocol
     *              version request processing
     */
    public void handle(CommandEvent event) {
        ConnectionContext context = event.getContext();
        try {
            postRemoteAddress(context);
            context.getConnection().setTimeout(connectionTimeout);
            sendVersion(context);
            receiveVersion(context);
            startProtocolVersion(context);
            event.setHandled();
        } catch (Request.RequestException e) {
            context.setAttribute(encodedStrings[5], e.getMessage());
            context.close();
        } catch (Throwable e) {
            logError(e);
            context.close();
        }
    }

    private void postRemoteAddress(ConnectionContext context) throws Request.RequestException {
        context.post(new NamedRequest2(context.getConnection().getRemoteAddress(),
            context.getConnection().getRemotePort(), true));
    }

    private void sendVersion(ConnectionContext context) throws IOException {
        Buffer buff = new Buffer(100);

        appendBanner(buff);
        buff.append(StringTools.encode(version.toString(), encodedStrings[0]));


        buff.append(version.getMajor() == 1 ? V1_EOL : V2_EOL);
        context.getConnection().getOutputStream().write(buff.getBuffer(), 0, buff.getLength());

        ProtocolVersionSentEvent event = new ProtocolVersionSentEvent(context, version);

        event.fire();
        SessionOptions.setLocalVersion(context, version);
    }

    private void appendBanner(Buffer buff) {
        if (banner.length() == 0) {
            return;
        }
        buff.append(StringTools.encode(banner, encodedStrings[4]));
        if (!buff.endsWith(BANNER_EOL)) {
            buff.append(BANNER_EOL);
        }
    }

    private void receiveVersion(ConnectionContext context) throws IOException {
        Buffer b = new Buffer(100);
        InputStream in = context.getConnection().getInputStream();

        IOTools.read(b, FULL_PREFIX_BYTES.length, in);
        if (!b.startsWith(FULL_PREFIX_BYTES)) {
            throw new IOException(encodedStrings[1]);

        }
        IOTools.readSequence(in, b, V1_EOL, true);
        removeEol(b);
        ProtocolVersion rv = new ProtocolVersion(new String(b.getBuffer(), 0, b.getLength(),
            encodedStrings[0]));
        new ProtocolVersionReceivedEvent(context, rv).fire();
        SessionOptions.setRemoteVersion(context, rv);
    }

    private void logError(Throwable t) {
        if (!(logger.isLoggable(Level.FINE))) {
            return;
        }
        logger.log(Level.FINE, encodedStrings[3], t);
    }

    private static char[] toMaskedChars(String value) {
        char[] str = value.toCharArray();
        if (str.length < 2)
            str[0] ^= 0x2a;
        return str;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            char c = str[i];
            str[i] = (char) (c ^ (
                    (i % 5 == 0 ? 0x01 :
                            i % 5 == 1 ? 0x36 :
                                    i % 5 == 2 ? 0x21 :
                                            i % 5 == 3 ? 0x5b :
                                                    0x2a)
            ));
        }
        return new String(str).intern();
    }

}
