/*
 * Per-class codec contract: serialize and deserialize must mirror each other byte for byte,
 * because only a class name comes before the entry's bytes.
 */
package com.elrorio.util.serialization.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BinarySerializerEntry {


    Class getSupportedClass();


    void serialize(Object value, OutputStream out) throws IOException;


    Object deserialize(InputStream in) throws IOException;


}
