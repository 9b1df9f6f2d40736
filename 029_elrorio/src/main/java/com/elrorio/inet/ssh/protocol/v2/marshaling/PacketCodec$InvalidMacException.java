package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.Exported;

import java.io.IOException;

/**
 * Thrown when there is an attempt to read a packet that has an invalid MAC.
 */
@Exported
public class PacketCodec$InvalidMacException extends IOException {
}
