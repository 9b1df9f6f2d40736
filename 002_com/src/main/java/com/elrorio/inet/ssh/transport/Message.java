/*
 * Base type for SSH transport messages. It holds a numeric type code and an id, and its writeTo
 * methods emit only that type code. The static readFrom methods build a message of a given class
 * by calling that class's public static readFrom method through reflection with the stream as the
 * argument. If the called method throws an Exception, that exception is wrapped in a
 * TransportException; any other lookup or invocation failure is wrapped as it is.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Message {

  private static final String METHOD_NAME = "readFrom";
  /**
   * Resolves the InputStream class on first use and caches it in inputStreamClass, so both
   * readFrom overloads look up a readFrom that takes one InputStream.
   */
  private static final Class[] PARAMETER_TYPES = new Class[] {
    Message.inputStreamClass == null ? inputStreamClass = classForName("java.io.InputStream") : Message.inputStreamClass
  };

  public static Message readFrom(InputStream in, Class messageClass) throws TransportException {
    Message message;
    try {
      Method method = messageClass.getMethod(METHOD_NAME, PARAMETER_TYPES);
      // The null receiver means the located readFrom must be static, or invoke fails and the
      // failure becomes a TransportException.
      message = (Message) method.invoke(null, new Object[] {in});
    } catch (InvocationTargetException e) {
      Throwable target = e.getTargetException();
      // Unwraps the reflection wrapper so callers see the parser's own exception; an Error thrown
      // by the parser keeps its wrapper.
      throw new TransportException(target instanceof Exception ? (Exception) target : e);
    } catch (Exception e) {
      throw new TransportException(e);
    }
    return message;
  }

  public static Message readFrom(SshReader reader, Class messageClass) throws TransportException {
    Message message;
    try {
      Method method = messageClass.getMethod(METHOD_NAME, PARAMETER_TYPES);
      message = (Message) method.invoke(null, new Object[] {reader});
    } catch (InvocationTargetException e) {
      Throwable target = e.getTargetException();
      throw new TransportException(target instanceof Exception ? (Exception) target : e);
    } catch (Exception e) {
      throw new TransportException(e);
    }
    return message;
  }


  protected final int type;
  /**
   * Stays 0 until setId is called.
   */
  protected long id = 0L;

  protected Message(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void writeTo(OutputStream out) throws IOException {
    Assert.notNull(out);
    SshByte.writeIntTo(type, out);
  }

  public void writeTo(SshWriter out) throws IOException {
    Assert.notNull(out);
    out.writeByte(type);
  }

  /**
   * Turns a missing class into a NoClassDefFoundError with the original cause, and throws it
   * unchecked through rethrow.
   */
  static Class classForName(String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Has no initializer, so the value assigned while PARAMETER_TYPES is built is kept even though
   * this declaration comes later.
   */
  static Class inputStreamClass;

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable anException) throws T {
    throw (T) anException;
  }
}
