package com.elrorio.inet.mft;

import com.elrorio.util.AbstractMessage;
import com.elrorio.util.MessageHeader;

/**
 * Time-ranged specific message.
 */
public class TimeRangeMessage extends AbstractMessage {

    private static final long serialVersionUID = -378930366852129419L;
    public final long startTime;
    public final long endTime;

    public TimeRangeMessage(MessageHeader header, long startTime, long endTime) {
        super(header);
        this.startTime = startTime;
        this.endTime = endTime;
    }

}
