package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.file.AccessType;
import com.elrorio.inet.file.FileFlags;
import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDescriptor extends BaseMessage implements Visitable2 {

    public static final int FILE_TYPE = 3;

    protected final String fileName;
    protected final FileFlags flags;
    protected final AccessType accessType;
    protected final Counters attrs;

    public static BaseMessage readFrom(InputStream is, String encoding) throws IOException {
        long count = UInt32.readValue(is);
        String fileName = BytesIo.readString(is, encoding);
        FileModes modes = FileModes.read(is, encoding);
        Counters attrs = Counters.readFrom(is, encoding);

        BaseMessage msg = new FileDescriptor(fileName, modes.getFlags(), modes.getAccessType(), attrs);
        msg.setOffset(count);
        return msg;
    }

    public FileDescriptor(String fileName, FileFlags flags, AccessType accessType, Counters attrs) {
        super(FILE_TYPE);

        Assert.notNull(fileName);
        Assert.notNull(flags);
        Assert.notNull(accessType);
        Assert.notNull(attrs);

        this.fileName = fileName;
        this.flags = flags;
        this.accessType = accessType;
        this.attrs = attrs;
    }

    public String getFileName() {
        return fileName;
    }

    public FileFlags getFlags() {
        return flags;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    public Counters getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream os, String encoding) throws IOException {
        super.writeTo(os, encoding);

        BytesIo.writeString(fileName, encoding, os);
        FileModes.write(flags, accessType, os);
        attrs.writeTo(os, encoding);
    }

    public BaseMessage accept(PathVisitor visitor) throws IOException {
        Assert.notNull(visitor);

        return visitor.visit(this);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[3]);
        buf.append(strings[1]).append(fileName);
        buf.append(strings[4]).append(flags);
        buf.append(strings[0]).append(accessType);
        buf.append(strings[2]).append(attrs);
        return buf.toString();
    }

    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 126);
        return chars;
    }

    // XOR-decodes a string constant
    private static String decode(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int idx = 0; len > idx; idx++) {
            chars[idx] = (char) (chars[idx] ^ (idx % 5 == 0 ? '!' : idx % 5 == 1 ? '}' : idx % 5 == 2 ? 'H' : idx % 5 == 3 ? '`' : '~'));
        }
        return new String(chars).intern();
    }
}
