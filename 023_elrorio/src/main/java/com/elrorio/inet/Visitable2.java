package com.elrorio.inet;

/**
 * Implemented by objects that accept a {@link MessageVisitor}.
 */
public interface Visitable2 {

    /**
     * Dispatches this object to the given visitor.
     *
     * @param visitor the visitor that wants to act on this object.
     */
    void accept(MessageVisitor visitor);
}
