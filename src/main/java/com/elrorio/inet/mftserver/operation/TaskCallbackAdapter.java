/*
 * Forwards session open and close callbacks to static MftServer access methods for the owning
 * server fixed at construction. A failure while reporting an opened session is caught and logged
 * through MftServer.accessLogError, with the session formatted into ERROR_FORMAT, whereas a
 * failure on close propagates to the caller.
 */
package com.elrorio.inet.mftserver.operation;

class TaskCallbackAdapter implements TaskListener {
  private static final String ERROR_FORMAT = decode("");

  @Override
  public void onOpened(FileSystemSession fileSystemSession) {
    try {
      MftServer.accessSessionOpened(this.owner, fileSystemSession);
    } catch (Exception e) {
      MftServer.accessLogError(this.owner, String.format(ERROR_FORMAT, fileSystemSession), e);
    }

  }

  @Override
  public void onClosed(FileSystemSession fileSystemSession) {
    MftServer.accessSessionClosed(this.owner, fileSystemSession);
  }

  final MftServer owner;

  private TaskCallbackAdapter(MftServer owner) {
    this.owner = owner;
  }

  TaskCallbackAdapter(MftServer owner, ConstructorAccessTag tag) {
    this(owner);
  }

  // Restores the message format stored in encoded form.
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 121;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 8;
          break;
        case 4:
          key = 33;
          break;
        case 5:
          key = 124;
          break;
        default:
          key = 118;
          break;
      }
      // Each character is XORed with 28 XOR a key picked by its index modulo 7, so applying the
      // same transform twice returns the input; the result is interned.
      chars[i] = (char) (chars[i] ^ (28 ^ key));
    }
    return new String(chars).intern();
  }
}
