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

    private static final String rangeMessage;

    static  {
        rangeMessage = xorDecode(toXorChars(""));
    }


    public ScpTransferProgressEvent(Scp source, String filename, long transferredBytes, long size, int mode) {
        super(source);
        int counter = ScpEvent.branchCounter;
        Assert.notNull(filename);
        Assert.inRangeInclusive(mode, 0L, 1L, rangeMessage);
        this.filename = filename;
        this.transferredBytes = transferredBytes;
        this.size = size;
        this.mode = mode;
        if (counter != 0) {
            AbstractEvent.branchFlag = !AbstractEvent.branchFlag;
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


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // short values get an extra mask before decoding
            chars[0] ^= 0x16;
        }
        return chars;
    }


    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= '='; break;
                case 1: c ^= '!'; break;
                case 2: c ^= 'Y'; break;
                case 3: c ^= '0'; break;
                default: c ^= '\026';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
