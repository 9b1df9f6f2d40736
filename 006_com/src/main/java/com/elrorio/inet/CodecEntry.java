package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    private static final String[] labels = {"", "", ""};

    public final int id;
    public final Class messageClass;
    public final DataCodec<Message> codec;

    public CodecEntry(int id, Class messageClass, DataCodec<Message> codec) {
        this.id = id;
        Parameters.assertNotNull(messageClass);
        this.messageClass = messageClass;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(labels[1]).append(id).append(labels[0]).append(messageClass).append(labels[2]).append(codec);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

}
