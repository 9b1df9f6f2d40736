package com.elrorio.inet;

import com.elrorio.inet.transfer.Reply;

import java.io.IOException;

public final class ReplyHandler extends TypedHandler {

    /**
     * Returns handled type.
     *
     * @return DefaultCodec
     */
    @Override
    public Class getHandledType() {
        return DefaultCodec.class;
    }

    /**
     * Processes a reply by checking the command.
     *
     * @param req   command
     * @param reply reply packet
     */
    @Override
    public void process(final Command req, final Reply reply) throws IOException {
        checkType(req);
    }

}
