/*
 * Encodes a session record as a fixed sequence of fields: fixed-width integers and strings, one
 * raw byte, four boolean fields, a 4-wide filler and a trailing byte. `write` emits the fields in
 * exactly the order `read` consumes them, so any change to one method must be mirrored in the
 * other to keep the record aligned.
 */
package com.elrorio.inet;

import com.elrorio.util.io.ByteIO;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream source) throws IOException {
        // The first argument to each fixed-width call is the field width; the widths here (1, 25,
        // 8, 5, 3, 4, 8) must match those in `write`.
        int singleDigit = FixedWidthInts.read(1, source);
        String longText = FixedWidthStrings.read(25, source);
        String shortText = FixedWidthStrings.read(8, source);
        int fiveDigitNumber = FixedWidthInts.read(5, source);
        // Masking with 255 reads the byte as unsigned, so a stored -1 becomes 255.
        int byteValue = ByteIO.read(source) & 255;
        boolean firstFlag = BooleanFields.read(source);
        boolean secondFlag = BooleanFields.read(source);
        boolean thirdFlag = BooleanFields.read(source);
        int threeDigitNumber = FixedWidthInts.read(3, source);
        boolean fourthFlag = BooleanFields.read(source);

        // skip the 4-character filler
        FixedWidthStrings.read(4, source);
        String trailingText = FixedWidthStrings.read(8, source);
        // consume the terminating byte
        ByteIO.read(source);
        return new SessionPacket(singleDigit, longText, shortText, fiveDigitNumber, byteValue, firstFlag, secondFlag,
                thirdFlag, threeDigitNumber, fourthFlag, trailingText);
    }

    @Override
    public void write(Message2 message, OutputStream sink) throws IOException {
        // Only SessionPacket is supported; any other Message2 fails this cast.
        SessionPacket packet = (SessionPacket) message;

        FixedWidthInts.write(packet.singleDigit, 1, sink);
        FixedWidthStrings.write(packet.longText, 25, sink);
        FixedWidthStrings.write(packet.shortText, 8, sink);
        FixedWidthInts.write(packet.fiveDigitNumber, 5, sink);
        ByteIO.write((byte) packet.byteValue, sink);
        BooleanFields.write(packet.firstFlag, sink);
        BooleanFields.write(packet.secondFlag, sink);
        BooleanFields.write(packet.thirdFlag, sink);
        FixedWidthInts.write(packet.threeDigitNumber, 3, sink);
        BooleanFields.write(packet.fourthFlag, sink);
        FixedWidthStrings.write("", 4, sink);
        FixedWidthStrings.write(packet.trailingText, 8, sink);
        // Writes the terminating byte that `read` skips.
        ByteIO.write((byte) 13, sink);
    }
}
