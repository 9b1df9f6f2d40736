/*
 * Reads a key pair from a file for the keystore import interface; the export side is unsupported,
 * and setKeyPair always throws IOException. getKeyPair reads the whole file into memory, has the
 * assembler decode the bytes with the password, and wraps the result in a KeyPairRecord.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager;

import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class KeyPairFormatFile implements KeyPairImporter, KeyPairExporter {
  protected KeyPairAssembler assembler;
  protected File file;
  protected char[] password;

  public KeyPairFormatFile(KeyPairAssembler assembler, File file, char[] password) {
    setAssembler(assembler);
    setFile(file);
    setPassword(password);
  }

  public KeyPairFormatFile(KeyPairAssembler assembler, File file) {
    // When no password is given, an empty char array is used, so the assembler receives an empty
    // string.
    this(assembler, file, new char[0]);
  }

  public synchronized KeyPairAssembler getAssembler() {
    return assembler;
  }

  public synchronized void setAssembler(KeyPairAssembler assembler) {
    Assert.notNull(assembler);
    this.assembler = assembler;
  }

  public synchronized File getFile() {
    return file;
  }

  public synchronized void setFile(File file) {
    Assert.notNull(file);
    this.file = file;
  }

  public char[] getPassword() {
    return password;
  }

  public void setPassword(char[] password) {
    Assert.notNull(password);
    this.password = password;
  }

  public synchronized KeyPairRecord getKeyPair() throws IOException {
    FileInputStream stream = new FileInputStream(file);
    try {
      byte[] bytes = new byte[(int)file.length()];
      IOTools.read(bytes, stream);
      // The char array becomes a String here, so the password is also held as an immutable copy.
      return new KeyPairRecord(assembler.restoreKeyPair(bytes, new String(password)));
    } finally {
      // Closing in finally releases the stream even when reading or decoding throws.
      IOTools.close(stream);
    }
  }

  public synchronized void setKeyPair(KeyPairRecord record) throws IOException {
    throw new IOException("operation is not supported");
  }
}
