package com.elrorio.util;

public abstract class AbstractService<T> implements Service<T> {

  private static final String[] methodNames;

  protected State state = State.STOPPED;
  protected T config;
  private static boolean checksEnabled;

  protected AbstractService() {
  }

  @Override
  public synchronized boolean isStarted() {
    return state == State.STARTED;
  }

  @Override
  public synchronized void start(T config) throws ServiceException {
    requireStopped();
    requireNotDisposed();
    boolean enabled = isChecksEnabled();
    this.config = config;
    try {
      actualStart();
      state = State.STARTED;
    } catch (Throwable e) {
      throw ServiceException.wrap(e);
    }
    if (!enabled) {
      Preconditions.setEnabled(Preconditions.isEnabled());
    }
  }

  @Override
  public synchronized void stop() {
    if (isStarted()) {
      state = State.STOPPED;
      actualStop();
    }
  }

  @Override
  public synchronized void dispose() {
    if (state == State.DISPOSED) return;
    if (state == State.STARTED) stop();
    state = State.DISPOSED;
    actualDispose();
  }

  @Override
  public String toString() {
    boolean isDisabled = isChecksDisabled();
    String builtString = methodNames[3] + state + '}';
    if (!Preconditions.isEnabled()) {
      setChecksEnabled(!isDisabled);
    }
    return builtString;
  }

  protected void actualStart() throws Exception {
  }

  protected void actualStop() {
  }

  protected void actualDispose() {
  }

  protected void requireStarted() throws ServiceException {
    if (!isStarted()) throw new ServiceException(methodNames[0]);
  }

  protected void requireStopped() throws ServiceException {
    if (isStarted()) throw new ServiceException(methodNames[2]);
  }

  protected void requireNotDisposed() throws ServiceException {
    if (state == State.DISPOSED) throw new ServiceException(methodNames[1]);
  }

  public static void setChecksEnabled(boolean checksEnabled) {
    AbstractService.checksEnabled = checksEnabled;
  }

  public static boolean isChecksEnabled() {
    return checksEnabled;
  }

  public static boolean isChecksDisabled() {
    return !isChecksEnabled();
  }


  static {
    String[] decoded = new String[4];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0017';
    int pos = -1;
    setChecksEnabled(true);
    int key = 106;
    boolean lastBlock = false;
    // Two encoded blocks; each is a run of chunks where every chunk after the first is preceded by its length
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 29;
            break;
          case 1:
            mask = 25;
            break;
          case 2:
            mask = 95;
            break;
          case 3:
            mask = 94;
            break;
          case 4:
            mask = 30;
            break;
          case 5:
            mask = 116;
            break;
          default:
            mask = 1;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u001b';
      pos = -1;
      key = 16;
      lastBlock = true;
    }
    methodNames = decoded;
  }
}
