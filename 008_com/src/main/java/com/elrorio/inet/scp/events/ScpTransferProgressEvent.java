package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public final class ScpTransferProgressEvent extends ScpEvent {

    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final long transferredBytes;
    private final long size;
    private final int mode;

    private static final String rangeMessage = xorString(xorChars(""));

    public ScpTransferProgressEvent(Scp scp, String filename, long transferredBytes, long size, int mode) {
        super(scp);
        boolean flag = ScpEvent.checkFlag;
        Assert.notNull(filename);
        Assert.inRangeInclusive(mode, 0L, 1L, rangeMessage);
        this.filename = filename;
        this.transferredBytes = transferredBytes;
        this.size = size;
        this.mode = mode;
        if (flag) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
    }

    public String getFilename() {
        return filename;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getSize() {
        return size;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void accept(ScpEventListener listener) {
        listener.progress(this);
    }

    // Helpers that unmask the XOR-masked string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 88);
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 88 : 109 : 35 : 32 : 94));
        }
        return new String(chars).intern();
    }
}
