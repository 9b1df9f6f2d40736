package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.TextStreams;
import com.elrorio.inet.message.Record;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class RecordListCodec {
    private final static byte endMarker = 0;

    public static List<Record> readAll(InputStream is) throws IOException {
        byte[]        recsBytes = TextStreams.readBytes(is);
        boolean       z = MessageCodec.isEnabled();
        ByteArrayInputStream bais      = new ByteArrayInputStream(recsBytes);
        List<Record>  result    = new LinkedList<Record>();

        Record record;
        while ((record = readRecord(bais)) != null) {
            if (!z) {
                return result;
            }
            result.add(record);
        }
        
        return result;
    }

    public static void writeAll(List<Record> records, OutputStream os) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean z = MessageCodec.isDisabled();

        for (Record record : records) {
            writeRecord(record, baos);
            if (z) {
                return;
            }
        }
        
        ByteStreams.writeByte(endMarker, baos);
        TextStreams.writeBytesRange(baos.buffer(), 0, baos.position(), os);
    }

    /*
     Reads a single <code>Record</code>, or <code>null</code> if the
     end-marker is reached
     */
    private static Record readRecord(InputStream is) throws IOException {

        int type = ByteStreams.readByte(is) & 0xff;

        if (type == endMarker) {
            return null;
        }
        
        int length = IntStreams.readInt(is);

        return new Record(type, length);
    }

    /*
     Writes a single <code>Record</code> to <code>os</code>
     */
    private static void writeRecord(Record record, OutputStream os) throws IOException {
        ByteStreams.writeByte((byte) record.type, os);
        IntStreams.writeInt(record.length, os);
    }

    private RecordListCodec() {
    }
}
