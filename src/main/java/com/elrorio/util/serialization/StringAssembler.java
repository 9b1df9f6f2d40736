package com.elrorio.util.serialization;

/**
 * In some real-world cases it may be necessary to store object's state in
 * a String form. The <code>StringAssembler</code> performs simple conversions
 * between String representation and the object.
 */
public interface StringAssembler {

  String store(Object object) throws AssemblingException;

  Object restore(String str) throws AssemblingException;

  static class AssemblingException extends Exception {
    public AssemblingException() {
    }

    public AssemblingException(String message) {
      super(message);
    }

    public AssemblingException(String message, Throwable cause) {
      super(message, cause);
    }

    public AssemblingException(Throwable cause) {
      super(cause);
    }
  }

}
