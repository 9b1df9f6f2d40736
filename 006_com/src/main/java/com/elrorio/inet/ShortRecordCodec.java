package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortRecordCodec implements DataCodec<HashValue> {

    @Override
    public HashValue read(InputStream input) throws IOException {
        int recordType = NumberIo.readInt(2, input);
        boolean isMessageReady = BooleanIo.read(input);
        String messageName = StringIo.read(3, input);
        return new ClientRecord(recordType, isMessageReady, messageName);
    }

    @Override
    public void write(HashValue value, OutputStream output) throws IOException {
        ClientRecord clientRecord = (ClientRecord) value;
        NumberIo.writeNumber(clientRecord.recordType, 2, output);
        BooleanIo.write(clientRecord.isMessageReady, output);
        StringIo.write(clientRecord.messageName, 3, output);
    }
}
