package com.elrorio.inet;

/**
 * Filters a message.
 */
public interface MessageFilter {
    /**
     * Returns <code>true</code> if the given message is accepted, <code>false</code> otherwise.
     * @param message a message
     * @return <code>true</code> if the given message is accepted, <code>false</code> otherwise.
     */
    boolean accept(PacketVisitor message);
}
