package com.elrorio.inet;

import java.io.IOException;

/**
 * Writes a message to a {@link SyncMessageChannel}
 */
public interface MessageWriter {

    /**
     * writes to the given channel
     *
     * @param channel channel used for communication
     * @throws IOException is case of IO problems
     */
    void writeTo(SyncMessageChannel channel) throws IOException;
}
