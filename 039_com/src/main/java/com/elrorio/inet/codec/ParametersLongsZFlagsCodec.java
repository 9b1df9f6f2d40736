/*
 * Serializes ParametersMessage as a UTF-8 short string, then three big-endian longs (offset,
 * length, and bit rate in bits per second), then two booleans (enabled, secure). Both directions
 * also touch static state shared across codec calls: read consults the Parameters flags to reset
 * CodecState, and write consults CodecState to set the Parameters flags. The outcome of one call
 * therefore depends on which calls ran before it.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.ParametersMessage;
import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ParametersLongsZFlagsCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String str = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        Parameters[] state = CodecState.getParameters();
        long y = LongCodec.readBigEndianValue(in);
        long z = LongCodec.readBigEndianValue(in);
        // The third long holds bits per second and is rebuilt into a BitRate here, matching
        // write's getBitsPerSecond().
        BitRate rate = BitRate.ofBitsPerSecond(LongCodec.readBigEndianValue(in));
        boolean flag1 = BooleanCodec.readValue(in);
        boolean flag2 = BooleanCodec.readValue(in);
        Parameters[] savedState = state;
        ParametersMessage message = new ParametersMessage(str, y, z, rate, flag1, flag2);
        // clears the shared codec state when Parameters flags are set
        if (Parameters.getFlags() != null) {
            CodecState.setParameters(new Parameters[1]);
        }

        return message;
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        ParametersMessage params = (ParametersMessage) msg;
        ShortStringCodec.writeBigEndianValue(params.name, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(params.offset, out);
        LongCodec.writeBigEndianValue(params.length, out);
        // CodecState is fetched between the length and rate fields, but only whether it is null is
        // used, after both booleans are written.
        Parameters[] state = CodecState.getParameters();
        LongCodec.writeBigEndianValue(params.rate.getBitsPerSecond(), out);
        Parameters[] savedState = state;
        try {
            BooleanCodec.writeValue(params.enabled, out);
            BooleanCodec.writeValue(params.secure, out);
            // sets the Parameters flags when shared codec state exists
            if (savedState != null) {
                Parameters.setFlags(new int[1]);
            }
            return;
        } catch (IOException e) {
            throw unwrap(e);
        }
    }

    private static IOException unwrap(IOException e) {
        return e;
    }
}
