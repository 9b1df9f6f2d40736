package com.elrorio.inet.mft;

import com.elrorio.util.AbstractMessage;
import com.elrorio.util.MessageHeader;

/**
 * MFT session options message.
 */
public class OptionsMessage extends AbstractMessage {

    private static final long serialVersionUID = -2756559453090556388L;

    public final Integer count;
    public final boolean secureMode;
    public final boolean compressed;
    public final boolean passive;
    public final boolean verbose;

    public OptionsMessage(MessageHeader header, Integer count, boolean secureMode, boolean compressed, boolean passive, boolean verbose) {
        super(header);
        this.count = count;
        this.secureMode = secureMode;
        this.compressed = compressed;
        this.passive = passive;
        this.verbose = verbose;
    }

}
