/*
 * Maps IntMessage to a body of one big-endian int. read builds a new IntMessage from the decoded
 * value, and write sends back just its value, so a round trip preserves it.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.IntMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int val = IntCodec.readBigEndianValue(in);

        return new IntMessage(val);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        // The cast throws ClassCastException when handed any other Message type.
        IntMessage intMessage = (IntMessage) msg;
        IntCodec.writeBigEndianValue(intMessage.value, out);
    }

}
