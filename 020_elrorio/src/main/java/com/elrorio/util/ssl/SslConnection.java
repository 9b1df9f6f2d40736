package com.elrorio.util.ssl;

import com.elrorio.util.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;

/**
 * Provides an abstraction for the SSL-protected connections.
 */
public class SslConnection
{

    /**
     * Initializes the wrapped connection based on the provided {@link SSLEngine} instance.
     *
     * @param engine        the engine
     * @param transportIn   the instream to be used for reading
     * @param transportOut  the outstream to be used for writing
     */
    public SslConnection(SSLEngine engine, InputStream transportIn, OutputStream transportOut)
    {
        Checks.checkNotNull(engine);
        this.engine = engine;
        String[] strings = getStrings();
        inputPipe = new SslReader(engine, transportIn, null);
        outputPipe = new SslWriter(engine, transportOut, null);
        handshaker = new SslHandshake(engine, inputPipe, outputPipe, null);
        input = new SslInputStream(this, null);

        output = new SslOutputStream(this, null);

        if (strings == null) {
            Checks.log("");
        }
    }

    public InputStream getInput()
    {
        return input;
    }

    public OutputStream getOutput()
    {
        return output;
    }

    private void writeWrapped(ByteBuffer from) throws IOException
    {
        String[] strings = getStrings();
        do {
            if (!outputPipe.isClosed())
                if (from.hasRemaining()) {
                    outputPipe.write(from);
                    handleHandshake(outputPipe.isClosed());
                    doHandshake();
                    if (strings != null) {
                        continue;
                    }
                }
            break;
        } while (true);
    }

    private ByteBuffer readUnwrapped(ByteBuffer into) throws IOException
    {
        String[] strings = getStrings();
        do {
            if (!inputPipe.isClosed())
                if (into.position() == 0) {
                    into = inputPipe.read(into);
                    handleHandshake(inputPipe.isClosed());
                    doHandshake();
                    if (strings != null) {
                        continue;
                    }
                }
            break;
        } while (true);
        into.flip();
        return into;
    }

    private void handleHandshake(boolean closedPipe) throws IOException
    {
        if (closedPipe)
            handshaker.handshake();
    }

    private void doHandshake() throws IOException
    {
        handshaker.flush();
    }

    private void closeInbound() throws SSLException
    {
        engine.closeInbound();
    }

    private void closeOutbound()
    {
        engine.closeOutbound();
    }

    private final SSLEngine engine;
    private final SslReader inputPipe;
    private final SslWriter outputPipe;
    private final SslHandshake handshaker;
    private final InputStream input;
    private final OutputStream output;

    static SSLEngine engineOf(SslConnection that)
    {
        return that.engine;
    }

    static SslReader inputPipeOf(SslConnection that)
    {
        return that.inputPipe;
    }

    static SslWriter outputPipeOf(SslConnection that)
    {
        return that.outputPipe;
    }

    static void closeInboundOf(SslConnection that) throws SSLException
    {
        that.closeInbound();
    }

    static void closeOutboundOf(SslConnection that)
    {
        that.closeOutbound();
    }

    static ByteBuffer unwrapOf(SslConnection that, ByteBuffer from) throws IOException
    {
        return that.readUnwrapped(from);
    }

    static void wrapOf(SslConnection that, ByteBuffer from) throws IOException
    {
        that.writeWrapped(from);
    }

    public static void setStrings(String[] strings) {
        SslConnection.strings = strings;
    }

    public static String[] getStrings() {
        return SslConnection.strings;
    }

    private static String[] strings;

    static {
        if (getStrings() == null) {
            setStrings(new String[5]);
        }
    }

}
