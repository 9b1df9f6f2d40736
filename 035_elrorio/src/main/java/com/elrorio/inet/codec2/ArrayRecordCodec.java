package com.elrorio.inet.codec2;

import com.elrorio.inet.records.ArrayRecord;
import com.elrorio.inet.records.DataRecord;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntIo;
import com.elrorio.util.io.ShortIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArrayRecordCodec implements DataCodec<DataRecord> {

    @Override
    public DataRecord read(InputStream in) throws IOException {
        return new ArrayRecord(IntIo.read(in), IntIo.read(in), IntIo.read(in), readShortArray(in));
    }

    @Override
    public void write(DataRecord rec, OutputStream out) throws IOException {
        ArrayRecord record = (ArrayRecord) rec;
        IntIo.write(record.id, out);
        IntIo.write(record.sequence, out);
        IntIo.write(record.offset, out);
        writeShortArray(record.values, out);
    }

    private int[] readShortArray(InputStream in) throws IOException {
        int s = ShortIo.read(in);
        int marker = CodecEntry.getMarker();
        int[] ret = new int[s & 0xffff];
        for (int i = 0; i < ret.length; i++) {
            if (marker != 0) {
                break;
            }
            ret[i] = ShortIo.read(in) & 0xffff;
        }
        return ret;
    }

    private void writeShortArray(int[] values, OutputStream out) throws IOException {
        ShortIo.write((short) values.length, out);
        int marker = CodecEntry.getMarker();
        for (int value : values) {
            ShortIo.write((short) value, out);
            if (marker != 0) {
                break;
            }
        }
    }

}
