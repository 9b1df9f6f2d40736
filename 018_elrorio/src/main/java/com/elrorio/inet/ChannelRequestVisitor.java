package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface ChannelRequestVisitor extends MessageMarker {
    void visit(final ChannelRequest pair, final MessageConnection<IntArrayHolder> connection);
}
