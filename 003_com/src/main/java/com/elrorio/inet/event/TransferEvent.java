package com.elrorio.inet.event;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * <code>TransferEvent</code> is an FTP event that is related to a
 * data transfer.
 */
public final class TransferEvent extends EventSource {

    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECEIVE = 1;

    private final String message;
    private final long start;
    private final long end;
    private final int type;

    // prefix of the message reported for an out-of-range transfer type
    private static final String INVALID_TYPE_MESSAGE
            = decode(encode(""));

    /**
     * Constructs a <code>TransferEvent</code> object.
     * See {@link #TYPE_SEND}
     * @param source       event source object
     * @param message      associated message
     * @param type         the type of transfer
     * @param start        (bytes) start of transfer
     * @param end          (bytes) end of transfer
     */
    public TransferEvent(FtpClient source, String message, int type,
                         long start, long end) {

        super(source);
        int counter = EventSource.counter;
        Assert.notNull(message);
        Assert.inRangeInclusive(type, 0L, 1L, INVALID_TYPE_MESSAGE + type);

        this.message = message;
        this.start = start;
        this.end = end;
        this.type = type;
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    /**
     * Returns the message associated with this <code>TransferEvent</code>.
     * @return the message associated with this <code>TransferEvent</code>.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the start of the transfer of this
     * <code>TransferEvent</code>.
     * @return 	the start of the transfer of this
     * 			<code>TransferEvent</code>.
     */
    public long getStart() {
        return start;
    }

    /**
     * Returns the end of the transfer of this
     * <code>TransferEvent</code>.
     * @return 	the end of the transfer of this
     * 			<code>TransferEvent</code>.
     */
    public long getEnd() {
        return end;
    }

    /**
     * Returns the type of this <code>TransferEvent</code>. Either
     * {@link #TYPE_SEND} or {@link #TYPE_RECEIVE}.
     * @return the type of this <code>TransferEvent</code>.
     */
    public int getType() {
        return type;
    }

    @Override
    public void accept(EventVisitor visitor) {
        visitor.visitTransfer(this);
    }

    private static char[] encode(String token) {
        char[] encoded = token.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 'L');
        }
        return encoded;
    }

    private static String decode(char[] encoded) {
        int index = 0;
        int max = encoded.length;
        for (; max > index; index++) {
            char c = encoded[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '3';
                    break;
                case 1:
                    mask = '<';
                    break;
                case 2:
                    mask = 'c';
                    break;
                case 3:
                    mask = 'U';
                    break;
                default:
                    mask = 'L';
            }
            encoded[index] = (char) (c ^ mask);
        }
        return (new String(encoded)).intern();
    }
}
