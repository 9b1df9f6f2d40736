package com.elrorio.inet.ftps;

/**
 * Thread used to store a file on the target server.
 */
public class FxpsStor extends Thread {

  private Fxps fxps;
  private Ftps source;
  private Ftps target;
  private String path;

  /**
   * Constructs a new uploader.
   *
   * @param fxps   the parent Fxps instance.
   * @param source the source Ftps instance.
   * @param target the target Ftps instance.
   * @param path   the path of the file to be uploaded.
   */
  public FxpsStor(Fxps fxps, Ftps source, Ftps target, String path) {
    this.fxps = fxps;
    this.source = source;
    this.target = target;
    this.path = path;
  }

  /**
   * Performs the upload.
   */
  @Override
  public void run() {
    try {
      target.issueCommand(FxpsStor.commandPrefix + path);
      target.readResponse();
    } catch (Exception ex) {
      fxps.fireFxpFailed(source, target, path, ex);
    }
  }
  private static final String commandPrefix;

  static {
    char[] symbols = "".toCharArray();
    int i = 0;
    do {
      symbols[i] ^= 77 ^ ((i % 7 == 0) ?
          22 :
      (i % 7 == 1) ?
          111 :
      (i % 7 == 2) ?
          93 :
      (i % 7 == 3) ?
          11 :
      (i % 7 == 4) ?
          60 :
      (i % 7 == 5) ?
          58 :
          50);
      i++;
    } while (i < symbols.length);
    commandPrefix = new String(symbols).intern();
  }
}
