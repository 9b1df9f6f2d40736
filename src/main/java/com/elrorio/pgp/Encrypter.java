/*
 * Encoding contract with the same three input forms as the decoder. Each call also chooses whether
 * to sign, clear-sign and compress, so one instance can serve every combination.
 */
package com.elrorio.pgp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Encrypter {

  void process(File inputFile, File outputFile, boolean sign, boolean clearSign, boolean compress) throws IOException;

  byte[] process(byte[] demoData, boolean sign, boolean clearSign, boolean compress) throws IOException;

  void process(InputStream dataInputStream, OutputStream dataOutputStream, boolean sign, boolean clearSign, boolean compress) throws IOException;
}
