package com.elrorio.inet.message;

/**
 * Visits error message.
 *
 */
public interface ErrorVisitor extends Visitable {

    /**
     * Visits error message.
     *
     * @param message error message to visit
     */
    void visit(ErrorMessage message);
}
