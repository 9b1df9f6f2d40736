package com.elrorio;

/**
 * CancellableThread is an extension of the Thread class that provides an easy
 * way to cancel the utility it is executing.
 */
public class CancellableThread extends Thread {

  public CancellableThread(ThreadGroup threadGroup, String s) {
    super(threadGroup, s);
  }

  protected boolean cancelled = false;

  /**
   * Checks to see if the cancelled flag has been set by the interrupt() method.
   * If it has then a CancelException is thrown which must be handled by the
   * thread implementing this.
   */
  protected void checkCancelled() throws CancelException {
    if (cancelled)
        throw passThroughCancel(new CancelException(cancelMessage));
  }

  // Shared state array exposed through the static accessors.
  private static int[] state;

  public static int[] getStateArray() {
    return state;
  }

  public static void setStateArray(int[] stateArr) {
    state = stateArr;
  }
  
  /**
   * Sets the cancelled flag to true and calls super.interrupt().
   * 
   * Any class that extends CancellableThread needs to handle the CancelException thrown by the
   * checkCancelled() method.
   */
  @Override
  public void interrupt() {
    cancelled = true;
    
    super.interrupt();
  }

  static {
    setStateArray(new int[5]);
  }

  private static final String cancelMessage = decode(55, toDecodeChars(""));
  public static int WAIT_FOR_THREAD_FINISH = 100;
  private static CancelException passThroughCancel(CancelException cancelException) {
    return cancelException;
  }

  private static char[] toDecodeChars(String encoded) {
    char[] result = encoded.toCharArray();
    if (result.length < 2) {
      int value = (int) result[0] ^ 0x71;
      result[0] = (char) value;
    }
    return result;
  }

  private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; ++i) {
      int type = i % 7;
      switch (type) {
        case 0:
          type = 110;
          break;
        case 1:
          type = 92;
          break;
        case 2:
          type = 28;
          break;
        case 3:
          type = 61;
          break;
        case 4:
          type = 120;
          break;
        case 5:
          type = 18;
          break;
        default:
          type = 113;
          break;
      }
      chars[i] = (char) ((int) chars[i] ^ (key ^ type));
    }
    return new String(chars).intern();
  }
}
