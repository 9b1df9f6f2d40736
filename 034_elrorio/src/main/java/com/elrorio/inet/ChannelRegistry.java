package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChannelRegistry implements
        MessageCodec3 {

    // keyed both by request type name and by handled message class
    private final Map handlers;

    private static final String[] labels = new String[]{decodeString(decodeChars(""))
    ,decodeString(decodeChars(""))};

    public ChannelRegistry() {
        handlers = new HashMap();
    }

    public ChannelRegistry(CodecEntry entries[]) {
        this();
        for (int i = 0; i < entries.length; i++)
            register(entries[i]);

    }

    public void register(CodecEntry codecentry) {
        handlers.put(codecentry.getType(), codecentry);
        Class classes[] = codecentry.getHandledClasses();
        for (int i = 0; i < classes.length; i++)
            handlers.put(classes[i], codecentry);

    }

    public void unregister(CodecEntry codecentry) {
        handlers.remove(codecentry.getType());
        Class classes[] = codecentry.getHandledClasses();
        for (int i = 0; i < classes.length; i++)
            handlers.remove(classes[i]);

    }

    public int getMessageType() {
        return 98;
    }

    public Class[] getHandledClasses() {
        Collection collection = handlers.keySet();
        List list = new ArrayList();
        Iterator iterator = collection.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Object obj = iterator.next();
            if (obj instanceof Class)
                list.add(obj);
        } while (true);
        return (Class[]) (Class[]) list.toArray(new Class[list.size()]);
    }

    public void writeMessage(Message message, OutputStream outputstream)
            throws IOException {
        AbstractPathRequest abstractpathrequest = (AbstractPathRequest) message;
        UnsignedInt.writeUnsignedInt(abstractpathrequest.getOffset(),
                outputstream);
        BytesIo.writeBytes(abstractpathrequest.getNameBytes(),
                outputstream);
        SshBoolean.writePacked(abstractpathrequest.isRecursive(), outputstream);
        CodecEntry codecentry = (CodecEntry) handlers.get(abstractpathrequest
                .getPath());
        if (codecentry == null) throw new IOException(labels[0]);
        codecentry.write(message, outputstream);
    }

    public Message readMessage(Session session, InputStream inputstream)
            throws IOException {
        long l = UnsignedInt.readUnsignedInt(inputstream);
        byte typeBytes[] = BytesIo.readBytes(inputstream);
        boolean flag = SshBoolean.readPacked(inputstream);
        CodecEntry codecentry = (CodecEntry) handlers.get(StringTools.decode(
                typeBytes, labels[1]));
        if (codecentry != null) return codecentry.read(session, l, flag,
                inputstream);
        // unknown type: keep the remaining payload as raw bytes
        byte remaining[] = new byte[inputstream.available()];
        IOTools.read(remaining, inputstream);
        return new ExtendedDataEvent(session, l, typeBytes, flag, remaining);
    }

    private static char[] decodeChars(String s) {
        char charVal[] = s.toCharArray();
        if (charVal.length < 2) charVal[0] ^= 'U';
        return charVal;
    }

    private static String decodeString(char chars[]) {
        int i = chars.length;
        char charVal[] = chars;
        for (int j = 0; j < (i = charVal.length); j++) {
            int k;
            switch (j % 5) {
            default:
                k = 85;
                break;

            case 0:
                k = 85;
                break;

            case 1:
                k = 69;
                break;

            case 2:
                k = 115;
                break;

            case 3:
                k = 80;
                break;
            }
            charVal[j] = (char) (charVal[j] ^ k);
        }

        return (new String(charVal)).intern();
    }
}
