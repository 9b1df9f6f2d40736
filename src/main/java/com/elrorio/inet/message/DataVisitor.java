package com.elrorio.inet.message;

/**
 * Visits data message.
 *
 */
public interface DataVisitor extends Visitable {

    /**
     * Visits data message.
     *
     * @param message data message to visit
     */
    void visit(DataMessage message);
}
