/*
 * Converts a ListMessage to and from a body made of a UTF-8 string, a long and two booleans, in
 * that order. read and write match fields by position alone, so both must keep this same order.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.LongSerializer;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.ListMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.BooleanCodec.readBoolean;
import static com.elrorio.BooleanCodec.writeBoolean;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StringLongFlagsCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String text = StringSerializer.readBigEndianString(UTF_8, inputStream);
        long num = LongSerializer.readLong(inputStream);
        // The first boolean becomes recursive and the second verbose, the same order in which
        // write emits them.
        boolean recursive = readBoolean(inputStream);
        boolean verbose = readBoolean(inputStream);
        return new ListMessage(text, num, recursive, verbose);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        // Any GlobalState other than a ListMessage fails here with ClassCastException before
        // anything is written.
        ListMessage listMessage = (ListMessage) value;
        StringSerializer.writeBigEndianString(listMessage.name, UTF_8, outputStream);
        LongSerializer.writeLong(listMessage.limit, outputStream);
        writeBoolean(listMessage.recursive, outputStream);
        writeBoolean(listMessage.verbose, outputStream);
    }
}
