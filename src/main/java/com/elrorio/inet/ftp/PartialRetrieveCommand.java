package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * FTP command with a path and optional start and end arguments.
 */ 
public final class PartialRetrieveCommand extends Command {
    private static final String[] labels = {
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars(""))
    };

    private final String path;
    private final Long start;
    private final Long end;

    /**
     * Creates a new PartialRetrieveCommand.
     * @param session connection context
     * @param path command argument
     * @param start optional start position
     * @param end optional end position
     */
    public PartialRetrieveCommand(ConnectionContext session, String path, Long start, Long end) {
        super(session);
        Assert.isValidString(path);
        this.path = path;
        
        if (start != null) {
            Assert.inRangeInclusive(start, 0L, end, labels[4]);
        }
        if (end != null) {
            Assert.greaterOrEqual(end, 0L, labels[4]);
        }
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the command path.
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the command start position.
     * @return optional start position
     */
    public Long getStart() {
        return start;
    }

    /**
     * Returns the command end position.
     * @return optional end position
     */
    public Long getEnd() {
        return end;
    }

    @Override
    public String getName() {
        return labels[3];
    }

    @Override
    public String getParametersString() {
        return labels[2]+path+labels[0]+start+labels[1]+end;
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((PartialRetrieveCommandVisitor)visitor).visit(this);
    }

    private static char[] toXorChars(String pt) {
        char[] xorArray = pt.toCharArray();
        if (xorArray.length < 2) {
            xorArray[0] ^= (int)0x73L;
        }
        return xorArray;
    }
    
    private static String decodeString(char[] xorArray) {
        int len, i;
        for (i = 0, len = xorArray.length; len > i; ++i) {
            int xorMask;
            switch (i % 5) {
                case 0: 
                    xorMask = (int)0x11L;
                    break;
                case 1: 
                    xorMask = (int)0x6BL;
                    break;
                case 2: 
                    xorMask = (int)0x39L;
                    break;
                case 3: 
                    xorMask = (int)0x05L;
                    break;
                default:
                    xorMask = (int)0x73L;
            }
            xorArray[i] = (char)(xorArray[i] ^ xorMask);
        }
        return new String(xorArray).intern();
        
    }

}
