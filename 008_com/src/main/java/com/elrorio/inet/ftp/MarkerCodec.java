package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec used to serialize/deserialize markers to/from binary stream for text based protocols, especially for
 * FTP.
 */
public final class MarkerCodec implements CommandCodec {

    /**
     * Constructs markers codec.
     */
    public MarkerCodec() {
    }

    /**
     * Returns markers keyword/name.
     *
     * @return the markers keyword/name.
     */
    public String getTag() {
        return strings[1];
    }

    /**
     * Returns markers command <tt>Class</tt>.
     *
     * @return the markers command <tt>Class</tt>.
     */
    public Class getHandledClass() {
        return MarkerCommand.class;
    }

    /**
     * Returns markers command label.
     *
     * @return the markers command label.
     */
    public String getLabel() {
        return strings[3];
    }

    /**
     * Indicates whether markers command can span multiple lines.
     *
     * @return <tt>true</tt> if markers command spans multiple lines; <tt>false</tt> otherwise.
     */
    public boolean isDated() {
        return true;
    }

    /**
     * Writes markers command to the stream.
     * <p/>
     * The specified <code>Command</code> argument is asserted to be of markers type.
     *
     * @param command      the <tt>Command</tt> instance.
     * @param outputStream the <tt>OutputStream</tt> instance.
     * @throws IOException if an error occurs while writing markers command to the stream.
     */
    public void write(com.elrorio.inet.ftp.command.Command command, OutputStream outputStream)
            throws IOException {
        Assert.areEqual(command.getClass(), getHandledClass(), strings[2]);
        Lexeme.writeValue(getTag(), strings[0], false, false, outputStream);
    }

    /**
     * Reads markers command from the stream.
     *
     * @param id          the control connection id.
     * @param inputStream the <code>InputStream</code> instance.
     * @return the markers command, or <tt>null</tt> if the stream does not contain markers command.
     * @throws IOException if an error occurs while reading markers command.
     */
    public com.elrorio.inet.ftp.command.Command read(ConnectionContext id, InputStream inputStream)
            throws IOException {
        if (!Lexeme.readValue(inputStream, false, strings[0]).equalsIgnoreCase(getTag())) {
            return null;
        }
        return new MarkerCommand(id);
    }


    /*
     * Strings decryption
     */
    private static final int[] algorithmParameters = {103, 10, 26, 85, 48};

    private static final String[] strings = {
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2)
            buffer[0] ^= 48;

        return buffer;
    }

    private static String decodeText(char[] buffer) {
        for (int i = 0, buflen = buffer.length; i < buflen; ++i) {
            buffer[i] ^= algorithmParameters[i % algorithmParameters.length];
        }
        return new String(buffer).intern();
    }
}
