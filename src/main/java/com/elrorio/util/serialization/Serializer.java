package com.elrorio.util.serialization;

/**
 * Uniform serialization interface.
 *
 * @see #serialize(Object)
 */
public interface Serializer {

  /**
   * Serializes the next object.
   *
   * @param o The object to serialize
   * @throws SerializationException The error serializing the object
   * @see Deserializer
   */
  Serializer serialize(Object o) throws SerializationException;

  /**
   * Closes the serializer. The implementation takes care of closing
   * the underlying stream.
   */
  void close();

}
