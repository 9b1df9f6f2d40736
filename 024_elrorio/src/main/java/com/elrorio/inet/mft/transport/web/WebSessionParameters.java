package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TransferLimits;

public class WebSessionParameters { private static final String TRANSFER_LIMITS = decodeXorString(toXorChars(""));

  private static final String UPLOADED_FILES;
  private static final String DOWNLOADED_FILES = decodeXorString(toXorChars(""));

  public static boolean toggleFlag = false;

  static {
    UPLOADED_FILES = decodeXorString(toXorChars(""));
  }

  public static TransferLimits getTransferLimits(ConnectionContext context)
  {
    return (TransferLimits)context.getAttribute(TRANSFER_LIMITS);
  }

  public static void setTransferLimits(TransferLimits limits, ConnectionContext context)
  {
    context.setAttribute(TRANSFER_LIMITS, limits);
  }

  public static int getUploadedFiles(ConnectionContext context) {
    Integer counter = (Integer)context.getAttribute(UPLOADED_FILES);
    return counter != null ? counter.intValue() : 0;
  }
  public static void fileUploaded(ConnectionContext context) {
    context.setAttribute(UPLOADED_FILES, getUploadedFiles(context) + 1);
  }

  public static int getDownloadedFiles(ConnectionContext context) {
    Integer counter = (Integer)context.getAttribute(DOWNLOADED_FILES);
    return counter != null ? counter.intValue() : 0;
  }
  public static void fileDownloaded(ConnectionContext context) {
    context.setAttribute(DOWNLOADED_FILES, getDownloadedFiles(context) + 1);
  }

  private WebSessionParameters()
  {
  }

    private static char[] toXorChars(String str) { char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x1F);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeXorString(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern(); }
}
