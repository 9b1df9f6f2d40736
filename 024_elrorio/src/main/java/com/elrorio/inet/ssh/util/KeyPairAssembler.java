/*
 * Restores a KeyPair from private-key data by trying each registered KeyPairFormat in registration
 * order until one succeeds. The byte-array, stream, file and string overloads all reduce their
 * input to a byte array and end in the byte-array overload. Each instance has its own format list.
 * The constructor fills it, and addFormat and removeFormat can change it before any restore call.
 * If no format accepts the data, the caller gets one FormatException, and the individual parse
 * errors are not reported.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyPairAssembler {

  private static final String charsetName = decodeString(xorChars(""));
  private static final int bufferSize = 128;

  /**
   * Order matters because the first format that parses the data wins. The constructor registers an
   * RSA reader and then a DSA reader from each of four reader packages.
   */
  private final List formats = new ArrayList();

  public KeyPairAssembler() {
    addFormat(new RSAFormat());
    addFormat(new DSAFormat());
    addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
    addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
    addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
    addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
    addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
    addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
  }

  public boolean containsFormat(KeyPairFormat theFormat) {
    Assert.notNull(theFormat);
    return formats.contains(theFormat);
  }

  public void addFormat(KeyPairFormat theFormat) {
    // Duplicates are found through List.contains, so the formats' equals decides them. Adding an
    // equal format a second time fails the assertion with the first message.
    Assert.isTrue(!containsFormat(theFormat), strings[0]);
    formats.add(theFormat);
  }

  public void removeFormat(KeyPairFormat theFormat) {
    // Removing a format that was never registered leaves the list unchanged.
    formats.remove(theFormat);
  }

  public KeyPair restoreKeyPair(byte[] theBytes, String thePasspharase) throws FormatException {
    Assert.notNull(theBytes);
    Assert.notNull(thePasspharase);

    // tries each registered format in turn, the first one that succeeds wins
    for (Iterator ilist = formats.iterator(); ilist.hasNext(); ) {
      // Every Exception a format throws, runtime ones included, is swallowed so the next format
      // still gets its turn. The cause of each failure is lost.
      try {
        return ((KeyPairFormat)ilist.next()).restoreKeyPair(theBytes, thePasspharase);
      } catch (Exception e) {
      }
    }
    // Reached when the list is empty or every registered format has failed.
    throw new FormatException(strings[1]);
  }

  public KeyPair restoreKeyPair(InputStream stream, String thePasspharase) throws FormatException, IOException {
    Assert.notNull(stream);
    Assert.notNull(thePasspharase);

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte buffer[] = new byte[bufferSize];
    // Copies the stream in chunks of up to 128 bytes until read returns -1. For example, a
    // 300-byte key may arrive as 128, 128 and 44. The stream is not closed here, so it stays with
    // the caller.
    for (int rcount = stream.read(buffer); rcount != -1; rcount = stream.read(buffer)) {
      output.write(buffer, 0, rcount);
    }
    return restoreKeyPair(output.toByteArray(), thePasspharase);
  }

  public KeyPair restoreKeyPair(File keyFile, String thePasspharase) throws FormatException, IOException {
    FileInputStream stream = new FileInputStream(keyFile);
    try {
      // The cast selects the InputStream overload. The finally block closes the file even when
      // parsing throws FormatException.
      return restoreKeyPair((InputStream)stream, thePasspharase);
    } finally {
      IOTools.close(stream);
    }
  }

  public KeyPair restoreKeyPair(String theInput, String thePasspharase) throws FormatException {
    try {
      // The string is encoded with the charset named by charsetName. An unsupported charset is
      // turned into a FormatException, and a null input throws NullPointerException.
      return restoreKeyPair(theInput.getBytes(charsetName), thePasspharase);
    } catch (UnsupportedEncodingException e) {
      throw new FormatException(e.getMessage());
    } catch (FormatException e) {
      throw e;
    }
  }

  private static final String[] strings = {
    decodeString(xorChars("")),
    decodeString(xorChars("")),
  };

  private static char[] xorChars(String strings) {
    char[] chars = strings.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(0x2d ^ chars[0]);
    }
    return chars;
  }

  /**
   * XORs each char with one of five key chars chosen by its index mod 5. For example, index 7 uses
   * the case-2 key.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, lenght = chars.length; i < lenght; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char)(chars[i] ^ 'D');
          break;
        case 1:
          chars[i] = (char)(chars[i] ^ 'z');
          break;
        case 2:
          chars[i] = (char)(chars[i] ^ '\005');
          break;
        case 3:
          chars[i] = (char)(chars[i] ^ '-');
          break;
        default:
          chars[i] = (char)(chars[i] ^ '-');
          break;
      }
    }
    return new String(chars).intern();
  }

}
