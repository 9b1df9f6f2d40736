package com.elrorio.inet;

/**
 * <p>Visitor which handles {@code SimpleRequest} messages.</p>
 *
 */
public interface ReceiveHandler extends BaseVisitor {

    /**
     * <p>Handles a {@code SimpleRequest} message.</p>
     *
     * @param message received message.
     * @param output   message writer.
     */
    void handle(SimpleRequest message, com.elrorio.MessageWriter<Message2> output);
}
