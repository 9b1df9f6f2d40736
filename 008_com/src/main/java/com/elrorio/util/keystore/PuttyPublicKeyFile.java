package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class PuttyPublicKeyFile
  extends SshPublicKeyFile {

  public PuttyPublicKeyFile(File file) {
    super(file);
  }

  @Override
  protected byte[] loadData(BufferedReader reader)
    throws IOException {
    String line;
    while ((line = reader.readLine()) != null) {
      if (line.indexOf(decodedStrings[0]) != -1) {
        StringBuffer text = new StringBuffer();

        String data;
        while ((data = reader.readLine()) != null) {
          if (data.indexOf(decodedStrings[1]) != -1) {
            break;
          } else if (data.startsWith(decodedStrings[2])) {
            continue;
          }
          text.append(data.trim());
        }

        return Base64Format.parseData(text.toString());
      }
    }

    return new byte[0];
  }

  @Override
  protected void saveData(byte[] data, BufferedWriter writer)
    throws IOException {
    writer.write(decodedStrings[4]);
    writer.newLine();
    writer.write(Base64Format.formatData(data));
    writer.newLine();
    writer.write(decodedStrings[3]);
    writer.newLine();
  }
    private final static String[] decodedStrings =
        {
            decodeString(toPaddedChars(""
            )),
            decodeString(toPaddedChars(""
            )),
            decodeString(toPaddedChars(""
            )),
            decodeString(toPaddedChars(""
            )),
            decodeString(toPaddedChars(""
            ))
        };

  private static char[] toPaddedChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 7;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++) {
        int xor;
        switch (i % 5) {
            case (0):
                xor = 75;
                break;
            case (1):
                xor = 14;
                break;
            case (2):
                xor = 47;
                break;
            case (3):
                xor = 20;
                break;
            default:
                xor = 7;
        }
        chars[i] ^= xor;
    }
    return new String(chars).intern();
}

}
