package com.elrorio.inet.ftps;

/**
 * Thread used to retrieve a file on the source server.
 */
public class FxpsRetr extends Thread {

  private Fxps fxps;
  private Ftps source;
  private Ftps target;
  private String path;

  /**
   * Constructs a new retriever.
   *
   * @param fxps   the parent Fxps instance.
   * @param source the source Ftps instance.
   * @param target the target Ftps instance.
   * @param path   the path of the file to be retrieved.
   */
  public FxpsRetr(Fxps fxps, Ftps source, Ftps target, String path) {
    this.fxps = fxps;
    this.source = source;
    this.target = target;
    this.path = path;
  }

  /**
   * Performs the retrieval.
   */
  @Override
  public void run() {
    try {
      source.issueCommand(FxpsRetr.commandPrefix + path);
      source.readResponse();
    } catch (Exception ex) {
      fxps.fireFxpFailed(source, target, path, ex);
    }
  }
  private static final String commandPrefix;

  static {
    char[] symbols = "".toCharArray();
    int i = 0;
    do {
      symbols[i] ^= 98 ^ ((i % 7 == 0) ?
          92 :
      (i % 7 == 1) ?
          54 :
      (i % 7 == 2) ?
          35 :
      (i % 7 == 3) ?
          109 :
      (i % 7 == 4) ?
          6 :
      (i % 7 == 5) ?
          50 :
          42);
      i++;
    } while (i < symbols.length);
    commandPrefix = new String(symbols).intern();
  }
}
