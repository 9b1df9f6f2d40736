package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.event.AbstractEvent;

/**
 * Event class for notifying of file transfers.
 */
public class TransferEvent {

    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;

    private String source;
    private String target;
    private int    type;
    private int    index;
    private int    count;
    private long   bytesDone;
    private long   bytesTotal;
    private FileTransfer transfer;

    private static final String labels[];

    public TransferEvent(String remote, String local, int type) {
        this(remote, local, type, -1, -1);
    }

    public TransferEvent(String source, String target, int type, int index, int count) {
        this.source = StringUtil.clean(source);
        this.target = StringUtil.clean(target);
        this.type   = type;
        this.index  = index;
        this.count  = count;
    }

    public TransferEvent(String source, String target, int type, int index, int count, long bytesDone, long bytesTotal, FileTransfer transfer) {
        boolean flag = StateFlag.value;
        this.source = StringUtil.clean(source);
        this.target = StringUtil.clean(target);
        this.type   = type;
        this.index  = index;
        this.count  = count;
        this.bytesDone  = bytesDone;
        this.bytesTotal = bytesTotal;
        this.transfer = transfer;
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public String getSource() {
        return this.source;
    }

    public String getTarget() {
        return this.target;
    }

    public FileTransfer getTransfer() {
        return transfer;
    }

    public int getType() {
        return this.type;
    }

    public int getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public String toString() {
        return labels[3] + (this.source) + labels[1] + (this.target) + labels[4] + ((this.type == TYPE_DIRECTORY) ? labels[2] : labels[0]+this.index);
    }

    public long getBytesDone() {
        return bytesDone;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public void setBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
    }

    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= (char)0x37;
        return cs;
    }

    private static String decodeChars(final char[] c) {
        char[] cs = c;
        for (int i = 0, length = cs.length; length > i; i++) {
            int n = 0;
            switch(i % 0x5) {
                case 0: n = 0x22; break;
                case 1: n = 0x62; break;
                case 2: n = 0x3A; break;
                case 3: n = 0x01; break;
                default: n = 0x37; break;
            }
            char __c = c[i];
            cs[i] = (char)(n ^ __c);
        }
        return new String(cs).intern();
    }

    static {
        labels = new String[] {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
        };
    }

}
