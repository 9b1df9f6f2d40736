package com.elrorio.util.io;

import com.elrorio.util.Base64Format;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
* Utility class for storing/retrieving java objects to/from Base64-encoded string.
*/
@SuppressWarnings({"UnnecessaryFullyQualifiedName"})
public class ObjectSerializer {

    /**
     * Serializes an object
     * @param data the object to serialize
     * @return the serialized object
     * @throws java.io.IOException for unexptected IO errors.
     */
    public static String serialize(Serializable data) throws IOException {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(data);
        oos.close();
        return Base64Format.formatData(baos.toByteArray());
    }

    /**
     * Deserializes an object
     * @param s the serialized object
     * @return Object the deserialized object
     * @throws Exception for unexpected IO errors and general parsing errors
     */
    public static Serializable deserialize(String s) throws Exception {
        byte[] data = Base64Format.parseData(s);
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return (Serializable) ois.readObject();
    }

    private ObjectSerializer() {
    }
}
