/*
 * Callback with no arguments; OutgoingQueue.write calls onWritten right after storing new data and
 * before it starts waiting.
 */
package com.elrorio.inet;

public interface WriteListener {
    void onWritten();
}
