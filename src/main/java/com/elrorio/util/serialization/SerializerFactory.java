/*
 * Produces serializers that write to an output stream and deserializers that read from an input
 * stream.
 */
package com.elrorio.util.serialization;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerializerFactory {

  Serializer getSerializer(OutputStream out);

  Deserializer getDeserializer(InputStream in);

}
