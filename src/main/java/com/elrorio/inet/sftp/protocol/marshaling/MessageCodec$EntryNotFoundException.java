/*
 * Signals that no MessageCodec entry is registered for a message code.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

class MessageCodec$EntryNotFoundException
        extends Exception {
}
