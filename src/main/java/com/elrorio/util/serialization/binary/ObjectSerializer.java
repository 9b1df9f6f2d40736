package com.elrorio.util.serialization.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ObjectSerializer {


    //constructors
    private ObjectSerializer() {
    }


    //class methods
    public static void serialize(final Object value, final OutputStream out) throws IOException {
        // Wire form: the class name as a string, then the entry's payload. A null value is not
        // accepted.
        Class aClass = value.getClass();
        // The entry is looked up before the name is written, so a failed call writes nothing
        // to the stream.
        BinarySerializerEntry entry = BinarySerializersMap.findSerializer(aClass);
        if (entry == null) {
            throw new IOException(new StringBuffer().append("no serializer for ").append(aClass).toString());
        }
        StringSerializer.serialize(aClass.getName(), out);
        entry.serialize(value, out);
    }



    public static Object deserialize(final InputStream in) throws IOException {
        String valueClassName = StringSerializer.deserialize(in);
        try {
            // Class.forName loads the named class without initializing it before the registry is
            // consulted.
            BinarySerializerEntry entry = BinarySerializersMap.findSerializer(Class.forName(valueClassName, false, ObjectSerializer.class.getClassLoader()));
            if (entry == null) {
                throw new IOException(new StringBuffer().append("no serializer for ").append(valueClassName).toString());
            }
            return entry.deserialize(in);
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        }
    }


}
