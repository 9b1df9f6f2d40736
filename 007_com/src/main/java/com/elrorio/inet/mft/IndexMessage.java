package com.elrorio.inet.mft;

import com.elrorio.util.AbstractMessage;
import com.elrorio.util.MessageHeader;

/**
 * Index-specific message.
 */
public class IndexMessage extends AbstractMessage {

    private static final long serialVersionUID = -5715291655233379756L;
    public final int index;

    public IndexMessage(MessageHeader header, int index) {
        super(header);
        this.index = index;
    }

}
