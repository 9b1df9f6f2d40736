package com.elrorio.inet;

/**
 * <p>Message which supports visitor pattern.</p>
 *
 * @param <H> handler type.
 */
public abstract class DispatchableMessage<H extends BaseVisitor> extends Message2 {

    public abstract void handle(H handler, com.elrorio.MessageWriter<Message2> writer);
}
