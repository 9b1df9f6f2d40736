package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TaggedMessageCodec implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream i) throws IOException {
        int id = IntCodec.readInt(i);
        String tag = StringCodec.readUtf8(i);
        SftpOpenFlagSet flags = OpenFlagBits.openFlagsFromBits(IntCodec.readInt(i));
        Blob blob = BlobCodec.readAttributes(i);
        return new TaggedMessage(id, tag, flags, blob);

    }

    @Override
    public void write(BaseMessage message, OutputStream output) throws IOException {
        TaggedMessage m = (TaggedMessage) message;
        IntCodec.writeInt(m.id, output);
        StringCodec.writeUtf8(m.tag, output);
        IntCodec.writeInt(OpenFlagBits.openFlagsToBits(m.flags), output);
        BlobCodec.writeAttributes(m.blob, output);
    }

}
