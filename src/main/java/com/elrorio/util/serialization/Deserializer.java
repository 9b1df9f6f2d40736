package com.elrorio.util.serialization;

/**
 * Uniform deserialization interface.
 *
 * @see #deserialize()
 */
public interface Deserializer {

  /**
   * Reads out the next object.
   *
   * @return The read object
   * @throws SerializationException The error reading the next object
   */
  Object deserialize() throws SerializationException;

  /**
   * Closes the deserializer. The implementation takes care of closing
   * the underlying stream.
   */
  void close();

}
