package com.elrorio.util.io.primitive;

import com.elrorio.util.Base64Format;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helper class for formatting serializable objects to a text format.
 *
 */
public class SerializableFormat {

    /**
     * Format a serializable object into a string format.
     *
     * @param o the object to be formatted
     * @return a text representation of the object
     *
     * @throws IOException if there is a problem while writing the object
     */
    public static String format(Serializable o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();
        return Base64Format.formatData(baos.toByteArray());		
    }
	
    /**
     * Parse a serializable object from it's string representation created by {@link #format(Serializable)}.
     *
     * @param str the string to be parsed
     * @return the specified object
     *
     * @throws Exception if there is a problem while reading the object
     */
    public static Serializable parse(String str) throws Exception {
        byte[] data = Base64Format.parseData(str);		
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return (Serializable) ois.readObject();
    }
	
    private SerializableFormat() {
    }
	
}
