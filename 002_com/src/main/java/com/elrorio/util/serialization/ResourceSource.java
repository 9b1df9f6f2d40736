package com.elrorio.util.serialization;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class loader resources based implementation.
 */
public class ResourceSource implements DataSource {

  private final String resourceName;

  public ResourceSource(String resourceName) {
    Assert.notNull(resourceName);
    this.resourceName = resourceName;
  }

  public boolean isAvailable() {
    try {
      getInputStream().close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Opens an input stream from the class loader resource.
   *
   * @return The input stream associated with the resource
   */
  public InputStream getInputStream() throws IOException {
    return getClass().getResourceAsStream(resourceName);
  }

  /**
   * Unsupported operation - resource shadows cannot be saved.
   * @throws IOException For each time clients call the method
   */
  public OutputStream getOutputStream() throws IOException {
    throw new IOException("Unsupported operation.");
  }

  public String toString() {
    return
      new StringBuffer()
        .append("ResourceSource {")
        .append("resourceName='").append(resourceName).append('\'')
        .append("}")
        .toString()
      ;
  }

}
