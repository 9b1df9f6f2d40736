package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command carrying a non-negative offset.
 */
public final class OffsetCommand extends Command {

    private final long offset;
    private static final String[] decodedStrings;

    static {
        decodedStrings = (new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) });
    }

    private static String xorDecode(char[] stackLocal) {
        for (int i = 0, n = stackLocal.length; i < n; i++) {
            stackLocal[i] = (char) (stackLocal[i] ^ (i % 5 == 0 ? 'i' : (i % 5 == 1 ? '>' : (i % 5 == 2 ? '[' : (i % 5 == 3 ? 'I' : 'N')))));
        }

        return (new String(stackLocal)).intern();
    }

    private static char[] toXorChars(String stringVal) {
        char[] charArray = stringVal.toCharArray();

        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'N');
        }

        return charArray;
    }

    /**
     * Creates a new Offset Command
     *
     * @param connectionContext contains the connection context as well as session-specific attributes.
     * @param offset            the offset; must not be negative.
     */
    public OffsetCommand(ConnectionContext connectionContext, long offset) {
        super(connectionContext);
        Assert.greaterOrEqual(offset, 0L, decodedStrings[2]);
        this.offset = offset;
    }

    /**
     * <p> Returns the command name.
     *
     * @return the command name.
     */
    @Override
    public String getName() {
        return decodedStrings[1];
    }

    /**
     * <p> Returns the offset value.
     *
     * @return the offset value.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * <p> Returns the parameter string holding the offset value.
     *
     * @return the parameter string holding the offset value.
     */
    @Override
    public String getParametersString() {
        return (new StringBuilder()).append(decodedStrings[0]).append(offset).toString();
    }

    /**
     * <p> Dispatches this Command to the appropriate handler based on its type.
     *
     * @param offsetVisitor the visitor that knows how to handle offset commands.
     */
    @Override
    protected void accept(EventHandler offsetVisitor) {
        ((OffsetVisitor) offsetVisitor).visit(this);
    }
}
