package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface AlertVisitor extends MessageMarker {
    void visit(final ChannelOpenMessage pair, final MessageConnection<IntArrayHolder> connection);
}
