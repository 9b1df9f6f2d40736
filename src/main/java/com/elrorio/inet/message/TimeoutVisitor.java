package com.elrorio.inet.message;

/**
 * Visits timeout message.
 *
 */
public interface TimeoutVisitor extends Visitable {

    /**
     * Visits timeout message.
     *
     * @param message timeout message to visit
     */
    void visit(TimeoutMessage message);
}
