package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpWrite;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.EolFilterOutputStream;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpFileWriter implements MessageHandler {
  private static final int MULTIPLIER = 3;
  private static final int BUFFER_SIZE = 8 * 1024;
  private final UserSession session;
  private final VirtualFile<?> file;
  private final long startOffset;
  private final boolean lazy;
  private final boolean text;
  private final byte[] lineSeparator;
  private final Logger logger;
  private OutputStream stream;
  private long position;
  private long bytesWritten;
  private Throwable failure;
  private static final String[] messages;

  // Decodes the message table.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char step = '\u0002';
    int offset = -1;
    outer: while (true) {
      int seed = 34;
      offset++;
      String segment = encoded.substring(offset, offset + step);
      int mode = -1;
      while (true) {
        int modeKey = mode;
        int modeCopy = mode;
        char[] chars = segment.toCharArray();
        int segmentLength = chars.length;
        int index = 0;
        int limit = segmentLength;
        char[] buf = chars;
        int seedCopy = seed;
        int more;
        if (segmentLength <= 1) {
          more = 0;
        } else {
          more = 1;
        }
        while (true) {
          if (more != 0) {
            int limitCopy = limit;
            char[] buf2 = buf;
            int seedNow = seedCopy;
            limit = limitCopy;
            if (limitCopy <= index) {
              String decodedText = new String(buf).intern();
              int limit2 = limit;
              switch (modeKey) {
                case 0:
                  decoded[count++] = decodedText;
                  if ((offset += step) < encodedLength) {
                    step = encoded.charAt(offset);
                    break;
                  }
                  messages = decoded;
                  break outer;
                default:
                  decoded[count++] = decodedText;
                  if ((offset += step) < encodedLength) {
                    step = encoded.charAt(offset);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = "".length();
                  step = '\u0010';
                  offset = -1;
                  break;
              }
              seed = 36;
              offset++;
              segment = encoded.substring(offset, offset + step);
              mode = 0;
              break;
            }
            more = 0;
            continue;
          }
          int xorKey = seedCopy;
          char[] buf2 = buf;
          int index2 = index;
          while (true) {
            char[] buf3 = buf2;
            int index3 = index2;
            int xorNow = xorKey;
            char ch = buf2[index2];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 123;
                break;
              case 1:
                mask = 124;
                break;
              case 2:
                mask = 19;
                break;
              case 3:
                mask = 80;
                break;
              case 4:
                mask = 8;
                break;
              case 5:
                mask = 100;
                break;
              default:
                mask = 2;
                break;
            }
            buf3[index3] = (char) (ch ^ (xorNow ^ mask));
            index++;
            if (seedCopy != 0) {
              more = 1;
              break;
            }
            xorKey = seedCopy;
            buf2 = buf;
            index2 = seedCopy;
          }
        }
      }
    }
  }

  public static SftpFileWriter open(UserSession session, VirtualFile<?> file, FileOpenFlags flags) throws Exception {
    HandlerUtil.getMarkers();
    boolean readable = file.canRead();
    block1: {
      try {
        try {
          if (!readable || !flags.exclusively) {
            break block1;
          }
        } catch (Exception e) {
          throw wrap(e);
        }
        throw new Exception(messages[3]);
      } catch (Exception e) {
        throw wrap(e);
      }
    }
    block2: {
      try {
        try {
          if (!readable || !flags.truncate) {
            break block2;
          }
        } catch (Exception e) {
          throw wrap(e);
        }
        session.truncate(file);
      } catch (Exception e) {
        throw wrap(e);
      }
    }
    long appendOffset;
    try {
      appendOffset = flags.append ? file.getSize() : 0L;
    } catch (Exception e) {
      throw wrap(e);
    }
    long startOffset = appendOffset;
    String[] names = messages;
    byte[] bytes = System.getProperty(names[2], names[0]).getBytes(StandardCharsets.US_ASCII);
    boolean create;
    try {
      create = !readable && flags.create;
    } catch (Exception e) {
      throw wrap(e);
    }
    SftpFileWriter writer = new SftpFileWriter(session, file, create, startOffset, flags.text, bytes);
    if (Parameters.getState() != null) {
      HandlerUtil.setMarkers(new String[5]);
    }
    return writer;
  }

  public SftpFileWriter(UserSession session, VirtualFile<?> file, boolean lazy, long startOffset, boolean text, byte[] lineSeparator) {
    Parameters.assertNotNull(session);
    this.session = session;
    Parameters.assertNotNull(file);
    this.file = file;
    this.lazy = lazy;
    this.startOffset = startOffset;
    this.text = text;
    Parameters.assertNotNull(lineSeparator);
    this.lineSeparator = lineSeparator;
    logger = Logger.getLogger(messages[6]);
  }

  @Override
  public void handle(Message message, MessageConnection<Message> connection, ResponseHandler handler) {
    try {
      String[] strings = HandlerUtil.getMarkers();
      IllegalArgumentException ex;
      IllegalArgumentException ex1;
      block1: {
        IllegalArgumentException ex2;
        block2: {
          IllegalArgumentException ex3;
          block3: {
            IllegalArgumentException ex4;
            block4: {
              try {
                if (message instanceof SshFxpExtendedTextSeek) {
                  handleSeek((SshFxpExtendedTextSeek) message, connection, handler);
                  if (strings == null) {
                    return;
                  }
                }
              } catch (IllegalArgumentException caught5) {
                try {
                  throw wrap(caught5);
                } catch (IllegalArgumentException caught6) {
                  ex4 = caught6;
                  break block4;
                }
              }
              block5: {
                try {
                  try {
                    if (!(message instanceof SshFxpWrite)) {
                      break block5;
                    }
                  } catch (IllegalArgumentException caught5) {
                    ex4 = caught5;
                    break block4;
                  }
                  handleWrite((SshFxpWrite) message, connection, handler);
                  if (strings == null) {
                    return;
                  }
                } catch (IllegalArgumentException caught5) {
                  ex3 = caught5;
                  break block3;
                }
              }
              block6: {
                try {
                  try {
                    if (!(message instanceof SshFxpClose)) {
                      break block6;
                    }
                  } catch (IllegalArgumentException caught5) {
                    ex2 = caught5;
                    break block2;
                  }
                  handleClose((SshFxpClose) message, connection, handler);
                  if (strings == null) {
                    return;
                  }
                } catch (IllegalArgumentException caught5) {
                  ex = caught5;
                  break block1;
                }
              }
              try {
                throw new IllegalArgumentException(String.format(messages[4], message.getClass()));
              } catch (IllegalArgumentException caught5) {
                ex1 = caught5;
                throw wrap(ex1);
              }
            }
            try {
              throw wrap(ex4);
            } catch (IllegalArgumentException caught3) {
              ex3 = caught3;
            }
          }
          try {
            throw wrap(ex3);
          } catch (IllegalArgumentException caught4) {
            ex2 = caught4;
          }
        }
        try {
          throw wrap(ex2);
        } catch (IllegalArgumentException caught3) {
          ex = caught3;
        }
      }
      try {
        throw wrap(ex);
      } catch (IllegalArgumentException caught2) {
        ex1 = caught2;
      }
      throw wrap(ex1);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public void handleSeek(SshFxpExtendedTextSeek seek, MessageConnection<Message> connection, ResponseHandler handler) {
    handler.replyToSeek(seek.id, connection);
  }

  public void handleWrite(SshFxpWrite write, MessageConnection<Message> connection, ResponseHandler handler) {
    try {
      write(write.offset, write.data);
      ResponseHandler.access$10800(handler, write.id, connection);
    } catch (Exception e) {
      ResponseHandler.access$10600(handler, e);
      ResponseHandler.access$10700(handler, write.id, e, connection);
    }
  }

  public void handleClose(SshFxpClose close, MessageConnection<Message> connection, ResponseHandler handler) {
    try {
      String[] strings = HandlerUtil.getMarkers();
      IllegalArgumentException ex;
      try {
        close();
        if (failure == null) {
          ResponseHandler.access$10800(handler, close.id, connection);
          if (strings == null) {
            return;
          }
        }
      } catch (IllegalArgumentException caught1) {
        try {
          throw wrap(caught1);
        } catch (IllegalArgumentException caught2) {
          ex = caught2;
          throw wrap(ex);
        }
      }
      try {
        ResponseHandler.access$10700(handler, close.id, failure, connection);
        return;
      } catch (IllegalArgumentException caught1) {
        ex = caught1;
      }
      throw wrap(ex);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public VirtualFile getFile() {
    return file;
  }

  @Override
  public void close() {
    try {
      String[] strings = HandlerUtil.getMarkers();
      openIfNeeded();
      try {
        if (stream != null) {
          stream.flush();
        }
      } catch (Exception error) {
        failure = error;
      } finally {
        StreamUtils.closeQuietly(stream);
      }
      Exception ex;
      try {
        if (failure == null) {
          session.uploadCompleted(file, bytesWritten);
          if (strings == null) {
            return;
          }
        }
      } catch (Exception ex1) {
        try {
          throw wrap(ex1);
        } catch (Exception ex2) {
          ex = ex2;
          throw wrap(ex);
        }
      }
      try {
        session.uploadFailed(file, bytesWritten);
        return;
      } catch (Exception ex1) {
        ex = ex1;
      }
      throw wrap(ex);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private void write(long offset, byte[] bytes) throws Exception {
    try {
      if (stream == null) {
        session.prepareUpload(file);
        position = offset + this.startOffset;
        OutputStream raw = wrapBuffered(session.openOutputStream(file, position, true, true), bytes.length);
        OutputStream filtered;
        try {
          filtered = text ? new EolFilterOutputStream(raw, ResponseHandler.EOL, lineSeparator) : raw;
        } catch (Exception e) {
          throw wrap(e);
        }
        stream = filtered;
      }
      seekToPosition();
      long expected = offset + this.startOffset;
      try {
        if (position < expected) {
          throw new IOException(String.format(messages[1], Long.valueOf(expected), Long.valueOf(position)));
        }
      } catch (Exception e) {
        throw wrap(e);
      }
      // Skip the part of the chunk that has already been written.
      int skip = (int) (position - expected);
      int remaining = bytes.length - skip;
      if (remaining <= 0) {
        return;
      }
      stream.write(bytes, skip, remaining);
      position += (long) remaining;
      this.bytesWritten += (long) remaining;
      return;
    } catch (Exception e) {
      failure = e;
      throw e;
    }
  }

  private OutputStream wrapBuffered(OutputStream out, int size) {
    return new BufferedOutputStream(out, Math.max(size * MULTIPLIER, BUFFER_SIZE));
  }

  private void seekToPosition() throws Exception {
    session.beforeWrite(bytesWritten);
  }

  private void openIfNeeded() {
    try {
      Exception ex;
      block1: {
        block2: {
          try {
            if (!lazy) {
              break block2;
            }
            try {
              if (stream != null) {
                break block2;
              }
            } catch (Exception err1) {
              ex = err1;
              break block1;
            }
          } catch (Exception err1) {
            try {
              throw wrap(err1);
            } catch (Exception err2) {
              ex = err2;
              break block1;
            }
          }
          try {
            session.prepareUpload(file);
            stream = session.openOutputStream(file, 0L, true, false);
          } catch (Exception err1) {
            failure = err1;
            logFailure((Throwable) err1);
          }
          return;
        }
        try {
          return;
        } catch (Exception err1) {
          ex = err1;
        }
      }
      throw wrap(ex);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private void logFailure(Throwable cause) {
    try {
      try {
        if (logger.isLoggable(Level.WARNING)) {
          logger.log(Level.WARNING, messages[5], cause);
        }
        return;
      } catch (IllegalArgumentException caught) {
        throw wrap(caught);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static Exception wrap(Exception e) {
    return e;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
