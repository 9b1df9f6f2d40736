/*
 * Exposes one file on disk as a data source: the constructors reject a null file, availability
 * requires an existing regular file, and each stream call opens a new stream on that file, which
 * the caller must close.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link DataSource} implementation for common file support.
 */
public class FileSource implements DataSource {

  protected final File file;

  public FileSource(File file) {
    Assert.notNull(file);
    this.file = file;
  }

  public FileSource(String fileName) {
    this(new File(fileName));
  }

  public boolean isAvailable() {
    return file.exists() && file.isFile();
  }

  public InputStream getInputStream() throws IOException {
    return new FileInputStream(file);
  }

  public OutputStream getOutputStream() throws IOException {
    // Opening for output creates the file if it is missing and truncates any existing content.
    return new FileOutputStream(file);
  }

  public String toString() {
    return
      new StringBuffer()
        .append("FileSource {file=")
        .append(file)
        .append("}")
        .toString()
      ;
  }

}
