package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferContext;

import java.io.File;
import java.io.IOException;

public final class LocalFileCreateHandler extends AbstractHandler {
  private static final String ERROR_MESSAGE = decrypt(toChars(""));

  @Override
  public Class getHandlerClass() {
    return DirectoryMessage.class;
  }

  @Override
  public void process(Message message, TransferContext context)
      throws IOException {
    checkType(message);
    DirectoryMessage createMessage = (DirectoryMessage)message;
    if (!isSingleName(createMessage.getName())) {
      throw new IOException(ERROR_MESSAGE);
    }
    File file = new File(context.getDirectory(),
        createMessage.getName());
    if (!file.isFile()) {
      if (!file.exists()) {
        boolean created = file.mkdir();
        if (!created) {
          throw new IOException(ERROR_MESSAGE);
        }
      }
      if (context.getTimeMessage() != null) {
        TimeMessage date = context.getTimeMessage();
        file.setLastModified(date.getTime());
        context.setTimeMessage((TimeMessage)null);
      }
      context.setDirectory(file);
      context.setHandler(defaultInstance);
    } else {
      throw new IOException(ERROR_MESSAGE);
    }
  }

  private static boolean isSingleName(String name) {
    return name != null
        && !name.equals("..")
        && name.indexOf('/') < 0
        && name.indexOf('\\') < 0
        && name.indexOf(File.separatorChar) < 0;
  }

  private static String decrypt(char[] input) {
    char[] chars = input;
    int i = 0;
    int len = chars.length;
    for (; len > i; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:
          chars[i] = (char)(c ^ 15);
          break;

        case 1:
          chars[i] = (char)(c ^ 66);
          break;

        case 2:
        case 3:
          chars[i] = (char)(c ^ 102);
          break;

        default:
          chars[i] = (char)(c ^ 57);
      }
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      int len = 0;
      chars[len] = (char)(chars[len] ^ 0x39);
    }
    return chars;
  }
}
