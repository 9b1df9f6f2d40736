package com.elrorio.inet;

public class RequestWorker extends Thread {
  private EventDispatcher dispatcher;
  private FtpClient source;
  private FtpClient target;
  private String fileName;

  public RequestWorker(EventDispatcher eventDispatcher, FtpClient source, FtpClient target, String fileName) {
    this.dispatcher = eventDispatcher;
    this.source = source;
    this.target = target;
    this.fileName = fileName;
  }

  @Override
  public void run() {
    try {
      target.readFile(label + fileName);
      target.getServerStatus();
    }
    catch (Exception e) {
      dispatcher.fireError(source, target, fileName, e);
    }
  }

    private static final String label = decodeText(decodeKey(""));

    private static char[] decodeKey(String string) {
        char[] valueChars = string.toCharArray();
        if (valueChars.length < 2) {
            valueChars[0] ^= 43;
        }
        return valueChars;
    }

    private static String decodeText(char[] valueChars) {
        for (int idx = 0, len = valueChars.length; len > idx; ++idx) {
            valueChars[idx] ^= ((idx % 5) == 0) ? 114 :
                ((idx % 5) == 1) ? 112 :
                ((idx % 5) == 2) ? 126 :
                ((idx % 5) == 3) ? 109 :
                43;

        }
        return new String(valueChars).intern();
    }
}
