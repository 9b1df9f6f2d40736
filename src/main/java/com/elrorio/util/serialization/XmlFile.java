/*
 * Persists one object graph as XML through a data source: write serializes the object to the
 * source's output stream, and read deserializes a single object from its input stream. The class's
 * static initializer registers the byte-array delegate with XMLSerializer once, when the class
 * loads, before any instance writes.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.xml.ByteArrayShell;
import com.elrorio.util.serialization.xml.XMLDeserializer;
import com.elrorio.util.serialization.xml.XMLSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialized persistent objects realized through {@link DataSource}.
 * <p/>
 * This class provides basic setup for some of the {@link com.elrorio.util.serialization.xml}
 * serialization delegates.
 */
public class XmlFile implements DataFile {

  static {
    // register serialization delegates
    XMLSerializer.registerDelegate(new ByteArrayShell.Delegate());
  }

  private final DataSource source;

  public XmlFile(DataSource source) {
    Assert.notNull(source);
    this.source = source;
  }

  public boolean isAvailable() {
    return source.isAvailable();
  }

  public void write(Object data) throws IOException {
    OutputStream out = source.getOutputStream();
    try {
      // The serializer is closed here and the stream again in finally, so the stream is released
      // even when serialization throws.
      new XMLSerializer(out)
        .serialize(data)
        .close();
    } finally {
      IOTools.close(out);
    }
  }

  public Object read() throws IOException {
    InputStream in = source.getInputStream();
    try {
      // Only the first object in the stream is read.
      return new XMLDeserializer(in)
        .deserialize();
    } finally {
      IOTools.close(in);
    }
  }

  public String toString() {
    return
      new StringBuffer()
        .append("XmlFile {")
        .append("source=").append(source)
        .append("}")
        .toString()
      ;
  }

}
