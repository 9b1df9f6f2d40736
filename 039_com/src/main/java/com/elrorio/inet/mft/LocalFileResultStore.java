package com.elrorio.inet.mft;

import com.elrorio.inet.BasicRecord;
import com.elrorio.inet.BasicRecordCodec;
import com.elrorio.inet.ExtendedRecord;
import com.elrorio.inet.ExtendedRecordCodec;
import com.elrorio.inet.FullRecord;
import com.elrorio.inet.FullRecordCodec;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.ResultListing;
import com.elrorio.inet.mft.operation.ResultStore;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalFileResultStore implements ResultStore {
  private static final ResultHandler[] handlers;
  private static final Map<Class, ResultHandler> handlersByClass;
  static final Map<String, ResultHandler> handlersByName;
  private final Path root;
  private final Logger logger;
  private static String[] externalStrings;
  private static final String[] messageTable;

  static {
    String[] strings = new String[8];
    setExternalStrings(null);
    int count = decodeAll("", 27, 47, strings, 0);
    decodeAll("", 47, 38, strings, count);
    messageTable = strings;
    handlers = new ResultHandler[] {
        new ResultHandler(BasicRecord.class, messageTable[7], new BasicRecordCodec(), null),
        new ResultHandler(ExtendedRecord.class, messageTable[3], new ExtendedRecordCodec(), null),
        new ResultHandler(FullRecord.class, messageTable[1], new FullRecordCodec(), null)
    };
    handlersByClass = new HashMap<>();
    handlersByName = new HashMap<>();
    for (ResultHandler handler : handlers) {
      handlersByClass.put(handler.recordClass, handler);
      handlersByName.put(handler.name, handler);
    }
  }

  public static LocalFileResultStore create(Path root) throws Exception {
    Files.createDirectories(root);
    return new LocalFileResultStore(root);
  }

  public LocalFileResultStore(Path root) {
    Parameters.assertTrue(Files.isDirectory(root), messageTable[5]);
    this.root = root;
    logger = Logger.getLogger(messageTable[6]);
  }

  @Override
  public synchronized void saveResult(String n, Message2 r) {
    ResultHandler handler = handlerFor(r.getClass());
    try {
      handler.save(r, resolveDirectory(n));
    } catch (Exception e) {
      logSaveFailure(n, r, e);
    }
  }

  @Override
  public synchronized void saveFileResult(String n, FullRecord r, Path f) {
    ResultHandler handler = handlerFor(r.getClass());
    try {
      handler.saveFile(r, f, resolveDirectory(n));
    } catch (Exception e) {
      logSaveFailure(n, r, e);
    }
  }

  @Override
  public synchronized ResultListing listFiles(String n) {
    try {
      Path directory = resolveDirectory(n);
      FileSearchVisitor visitor = new FileSearchVisitor();
      Files.walkFileTree(directory, visitor);
      return FileSearchVisitor.getResult(visitor);
    } catch (Exception e) {
      logFailure(n, e);
      return null;
    }
  }

  private ResultHandler handlerFor(Class c) {
    ResultHandler handler = handlersByClass.get(c);
    Parameters.assertTrue(handler != null, messageTable[0] + c);
    return handler;
  }

  private Path resolveDirectory(String n) throws Exception {
    return Files.createDirectories(root.resolve(n));
  }

  private void logSaveFailure(String n, Message2 r, Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(messageTable[4], r, n), e);
    }
  }

  private void logFailure(String n, Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(messageTable[2], n), e);
    }
  }

  public static void setExternalStrings(String[] extStrings) {
    externalStrings = extStrings;
  }

  public static String[] getExternalStrings() {
    return externalStrings;
  }

  // Splits the packed data into length-prefixed segments, decodes each one into the target
  // array and returns the next free index.
  private static int decodeAll(String packed, int firstLength, int key, String[] target, int count) {
    int length = firstLength;
    int position = 0;
    while (true) {
      target[count++] = decode(packed.substring(position, position + length), key);
      position += length;
      if (position >= packed.length()) {
        return count;
      }
      length = packed.charAt(position);
      position++;
    }
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded, int key) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 23;
          break;
        case 1:
          mask = 91;
          break;
        case 2:
          mask = 100;
          break;
        case 3:
          mask = 65;
          break;
        case 4:
          mask = 99;
          break;
        case 5:
          mask = 4;
          break;
        default:
          mask = 71;
          break;
      }
      chars[index] ^= (char) (key ^ mask);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
