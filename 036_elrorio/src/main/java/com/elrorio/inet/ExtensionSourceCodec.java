package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ExtensionSourceCodec implements DataCodec<MessageHandler3> {

    @Override
    public MessageHandler3 read(InputStream in) throws IOException {
        String location = StringCodec2.readText(in);
        String className = StringCodec2.readString(in);

        List<String> options = StringListCodec.readList(in);
        return new ExtensionSourceA(location, className, options);
    }

    @Override
    public void write(MessageHandler3 data, OutputStream out) throws IOException {
        ExtensionSourceA extensionSourceA = (ExtensionSourceA) data;
        StringCodec2.writeText(extensionSourceA.location, out);
        StringCodec2.writeString(extensionSourceA.className, out);
        StringListCodec.writeList(extensionSourceA.options, out);
    }

}
