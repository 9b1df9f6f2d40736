package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.util.io.IntCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.messages.SshMsgExtInfo;
import com.elrorio.inet.messages.UnknownExtension;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionInfoCodec implements DataCodec<AbstractMessageDispatch> {

    private final Map<String, ExtensionEntry> byName = new HashMap<String, ExtensionEntry>();
    private final Map<Class<?>, ExtensionEntry> byClass = new HashMap<Class<?>, ExtensionEntry>();

    public ExtensionInfoCodec(ExtensionEntry... entries) {
        register(entries);
    }

    public ExtensionInfoCodec register(ExtensionEntry... entries) {
        for (ExtensionEntry entry : entries) {
            byName.put(entry.name, entry);
            byClass.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public AbstractMessageDispatch read(InputStream i) throws IOException {
        int count = IntCodec.readInt(i);
        if (count < 0) {
            throw new IOException("Invalid extension count: " + count);
        }
        boolean disabled = MessageCodec.isDisabled();
        List<Extension> extensions = new ArrayList<Extension>();
        for (int k = 0; k < count; k++) {
            extensions.add(readExtension(i));
            if (disabled) break;
        }
        return new SshMsgExtInfo(extensions.toArray(new Extension[extensions.size()]));
    }

    @Override
    public void write(AbstractMessageDispatch dispatch, OutputStream o) throws IOException {
        SshMsgExtInfo info = (SshMsgExtInfo) dispatch;
        IntCodec.writeInt(info.extensions.length, o);
        boolean disabled = MessageCodec.isDisabled();
        for (Extension extension : info.extensions) {
            writeExtension(extension, o);
            if (disabled) break;
        }
    }

    // Extensions without a registered entry are kept as raw bytes.
    private Extension readExtension(InputStream i) throws IOException {
        String name = ByteStringIo.readString(i);
        ExtensionEntry entry = byName.get(name);
        if (entry == null) {
            byte[] raw = BytesIo.readBytes(i);
            return new UnknownExtension(name, raw);
        }
        return entry.codec.read(i);
    }

    private void writeExtension(Extension extension, OutputStream o) throws IOException {
        ExtensionEntry entry = byClass.get(extension.getClass());
        ByteStringIo.writeString(entry.name, o);
        entry.codec.write(extension, o);
    }
}
