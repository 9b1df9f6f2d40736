package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec used to serialize/deserialize pair commands to/from binary stream for text based protocols,
 * especially for FTP.
 */
public final class PairCommandCodec implements CommandCodec {

    /**
     * Constructs pair commands codec.
     */
    public PairCommandCodec() {
    }

    /**
     * Returns pair command keyword/name.
     *
     * @return the pair command keyword/name.
     */
    public String getTag() {
        return strings[2];
    }

    /**
     * Returns pair command <tt>Class</tt>.
     *
     * @return the pair command <tt>Class</tt>.
     */
    public Class getHandledClass() {
        return PairCommand.class;
    }

    /**
     * Returns pair command label.
     *
     * @return the pair command label.
     */
    public String getLabel() {
        return strings[1];
    }

    /**
     * Indicates whether pair command can span multiple lines.
     *
     * @return <tt>true</tt> if pair command spans multiple lines; <tt>false</tt> otherwise (always).
     */
    public boolean isDated() {
        return false;
    }

    /**
     * Writes pair command to the stream.
     * <p/>
     * If specified <code>Command</code> argument is not of pair command type, ClassCastException will be thrown.
     *
     * @param command      the <tt>Command</tt> instance.
     * @param outputStream the <tt>OutputStream</tt> instance.
     * @throws IOException if an error occurs while writing pair command to the stream.
     */
    public void write(com.elrorio.inet.ftp.command.Command command, OutputStream outputStream)
            throws IOException {
        PairCommand pairCommand = (PairCommand) command;
        Lexeme.writeValue(getTag(), strings[0], false, false, outputStream);
        String value = pairCommand.getValue();
        if (StringTools.isValidString(value)) {
            Lexeme.writeValue(EMPTY_STRING + value, strings[0], false, true, outputStream);
        }
        Lexeme.writeValue(pairCommand.getArgument(), strings[0], false, true, outputStream);
    }

    /**
     * Reads pair command from the stream.
     *
     * @param id          the control connection id.
     * @param inputStream the <code>InputStream</code> instance.
     * @return the pair command, or <tt>null</tt> if the stream does not contain pair command.
     * @throws IOException if an error occurs while reading pair command.
     */
    public com.elrorio.inet.ftp.command.Command read(ConnectionContext id, InputStream inputStream)
            throws IOException {
        if (!Lexeme.readValue(inputStream, false, strings[0]).equalsIgnoreCase(getTag())) {
            return null;
        }
        String name = Lexeme.readValue(inputStream, strings[0]);
        String param = Lexeme.readValue(inputStream, strings[0]);
        if ((name != null) && name.startsWith(EMPTY_STRING)) {
            return new PairCommand(id, param != null ? param : EMPTY_STRING, name);
        } else {
            return new PairCommand(id, name != null ? name : EMPTY_STRING, EMPTY_STRING);
        }
    }


    /*
     * Strings decryption
     */
    private static final int[] algorithmParameters = {9, 60, 60, 36, 124};

    private static final String[] strings = {
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer(""))
    };

    /**
     * This is an empty string.
     */
    private static final String EMPTY_STRING = "";

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2)
            buffer[0] ^= 124;

        return buffer;
    }

    private static String decodeText(char[] buffer) {
        for (int i = 0, buflen = buffer.length; i < buflen; ++i) {
            buffer[i] ^= algorithmParameters[i % algorithmParameters.length];
        }
        return new String(buffer).intern();
    }
}
