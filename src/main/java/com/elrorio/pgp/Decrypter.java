/*
 * Decoding contract with three input forms: a file pair, a byte array returned as a new array, or
 * a stream pair.
 */
package com.elrorio.pgp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Decrypter {

  void process(File inputFile, File outputFile) throws IOException;

  byte[] process(byte[] demoData) throws IOException;

  void process(InputStream dataInputStream, OutputStream dataOutputStream) throws IOException;
}
