package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtendedRecordCodec implements DataCodec<Message4> {
    public ExtendedRecordCodec() {
    }

    @Override
    public Message4 read(InputStream in) throws IOException {
        int type = TextIntIo.readIntText(1, in);
        String oid = FixedText.readFixedString(25, in);
        String counter = FixedText.readFixedString(8, in);
        int version = TextIntIo.readIntText(5, in);
        int flags = ByteCodec.readValue(in) & 255;
        boolean firstFlag = BooleanCodec2.readBoolean(in);
        boolean secondFlag = BooleanCodec2.readBoolean(in);
        boolean thirdFlag = BooleanCodec2.readBoolean(in);
        int mode = TextIntIo.readIntText(3, in);
        boolean fourthFlag = BooleanCodec2.readBoolean(in);
        FixedText.readFixedString(4, in);
        String code = FixedText.readFixedString(8, in);
        ByteCodec.readValue(in);
        return new ExtendedRecord(type, oid, counter, version, flags, firstFlag, secondFlag, thirdFlag, mode,
                fourthFlag, code);
    }

    @Override
    public void write(Message4 obj, OutputStream out) throws IOException {
        ExtendedRecord record = (ExtendedRecord)obj;
        TextIntIo.writeIntText(record.type, 1, out);
        FixedText.writeFixedString(record.oid, 25, out);
        FixedText.writeFixedString(record.counter, 8, out);
        TextIntIo.writeIntText(record.version, 5, out);
        ByteCodec.writeValue((byte)record.flags, out);
        BooleanCodec2.writeBoolean(record.firstFlag, out);
        BooleanCodec2.writeBoolean(record.secondFlag, out);
        BooleanCodec2.writeBoolean(record.thirdFlag, out);
        TextIntIo.writeIntText(record.mode, 3, out);
        BooleanCodec2.writeBoolean(record.fourthFlag, out);
        FixedText.writeFixedString("", 4, out);
        FixedText.writeFixedString(record.code, 8, out);
        ByteCodec.writeValue((byte)13, out);
    }
}
