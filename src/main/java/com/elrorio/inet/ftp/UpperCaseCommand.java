package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class UpperCaseCommand extends Command{
    public static final String prefix = "";
    public static final String separator = "";
    public static final String suffix = "";
    public static final String defaultValue = "";
    private final String upperValue;
    private final String value;
    private static final String[] decodedStrings;

    static {
        decodedStrings = (new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) });
    }

    private static String xorDecode(char[] stackLocal) {
        for (int i = 0, n = stackLocal.length; i < n; i++) {
            stackLocal[i] = (char) (stackLocal[i] ^ (i % 5 == 0 ? '\u0004' : (i % 5 == 1 ? '\u0012' : (i % 5 == 2 ? 'x' : (i % 5 == 3 ? '\u001d' : 'C')))));
        }

        return (new String(stackLocal)).intern();
    }

    private static char[] toXorChars(String stringVal) {
        char[] charArray = stringVal.toCharArray();

        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'C');
        }

        return charArray;
    }

    /**
     * <p> Creates a new UpperCaseCommand with the specified connection context, upper case message and case sensitive value.
     *
     * @param connectionContext contains the connection context as well as the session-specific attributes.
     * @param upperValue        the message, stored in upper case.
     * @param value             the case sensitive value.
     */
    public UpperCaseCommand(ConnectionContext connectionContext, String upperValue, String value) {
        super(connectionContext);
        Assert.isValidString(upperValue);
        this.upperValue = upperValue.toUpperCase();
        Assert.notNull(value);
        this.value = value;
    }

    /**
     * <p> Returns the upper case message.
     *
     * @return the upper case message.
     */
    public String getUpperValue() {
        return upperValue;
    }

    /**
     * <p> Returns the case sensitive value.
     *
     * @return the case sensitive value.
     */
    public String getValue() {
        return value;
    }

    /**
     * <p> Returns the command name.
     *
     * @return the command name.
     */
    @Override
    public String getName() {
        return decodedStrings[2];
    }

    /**
     * <p> Returns the FTP command arguments.
     *
     * @return the FTP command arguments.
     *
     * @see com.elrorio.inet.ftp.codec.Command#getParametersString()
     */
    @Override
    public String getParametersString() {
        return (new StringBuilder()).append(decodedStrings[1]).append(upperValue).append(decodedStrings[0]).append(value).toString();
    }

    /**
     * <p> Dispatches this Command to the appropriate handler based on its type.
     *
     * @param commandVisitor the visitor that knows how to handle upper case commands.
     */
    @Override
    protected void accept(EventHandler commandVisitor) {
        ((UpperCaseVisitor) commandVisitor).visit(this);
    }
}
