package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Represents NoArgCommand3 command (command without arguments).
 */
public final class NoArgCommand3 extends Command {

    /**
     * Constructs NoArgCommand3 command with specified id.
     *
     * @param id the control connection id.
     */
    public NoArgCommand3(ConnectionContext id) {
        super(id);
    }

    /**
     * Returns command name.
     *
     * @return the command name.
     */
    @Override
    public String getName() {
        return strings;
    }

    /**
     * Returns command parameters as string in this case.
     *
     * @return the empty string.
     */
    @Override
    public String getParametersString() {
        return EMPTY_STRING;
    }

    /**
     * Passes NoArgCommand3 command to the <tt>EventHandler</tt> for processing.
     * <p/>
     * This method is used in implementation of visitor pattern.
     *
     * @param eventHandler the <tt>EventHandler</tt> instance.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((NoArgCommand3Handler) eventHandler).handle(this);
    }

    /**
     * This is an empty string.
     */
    private static final String EMPTY_STRING = "";


    /*
     * Strings decryption
     */
    private static final int[] algorithmParameters = {4, 10, 103, 26, 35};

    private static final String strings = decodeText(toCharBuffer(""));

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2)
            buffer[0] ^= 35;

        return buffer;
    }

    private static String decodeText(char[] buffer) {
        for (int i = 0, buflen = buffer.length; i < buflen; ++i) {
            buffer[i] ^= algorithmParameters[i % algorithmParameters.length];
        }
        return new String(buffer).intern();
    }
}
