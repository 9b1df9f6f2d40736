package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationSkippedException;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class EolFilterCopyOperation extends BaseOperation {
  private final OutputStream target;
  private final Charset targetCharset;
  private final Charset sourceCharset;
  private final int bufferSize;

  public EolFilterCopyOperation(
      MessageConnection<FtpMessage> mc,
      SyncRawConnection rc,
      InputStream input,
      OutputStream output,
      FileOperations fileOperations,
      OperationContext2 context,
      VfsEntry entry,
      OutputStream t,
      Charset tc,
      Charset sc,
      int bs,
      OperationListener listener) {
    super(mc, rc, input, output, fileOperations, context, entry, listener);
    Parameters.assertNotNull(t);
    target = t;
    Parameters.assertNotNull(tc);
    targetCharset = tc;
    Parameters.assertNotNull(sc);
    sourceCharset = sc;
    Parameters.assertGreater(bs, 0L, messageTable[1]);
    bufferSize = bs;
  }

  @Override
  public void run() {
    transferEvents.receiveStarted(transferContext, transferFile);
    transferred = 0;
    try {
      Reader sourceReader;
      sourceReader = new InputStreamReader(
          new EolFilterInputStream(dataInput, transferEol, localEol), sourceCharset);
      CountingOutputStream countingStream = new CountingOutputStream(target);
      Writer targetWriter = new OutputStreamWriter(
          countingStream, targetCharset);
      char[] buffer = new char[bufferSize];
      int n;
      while ((n = sourceReader.read(buffer)) != -1) {
        checkAborted();
        beforeReceive(transferred);
        targetWriter.write(buffer, 0, n);
        transferred += n;
      }
      targetWriter.flush();
      IoUtils.closeQuietly(target);
      transferEvents.receiveCompleted(transferContext, transferFile, countingStream.writtenBytes());
      listener.onFinished(this);
    } catch (OperationException2 e) {
      IoUtils.closeQuietly(target);
      transferEvents.receiveFailed(transferContext, transferFile, transferred);
      listener.onAborted(this);
    } catch (OperationSkippedException e) {
      IoUtils.closeQuietly(target);
      transferEvents.receiveFailed(transferContext, transferFile, transferred);
      listener.onSkipped(this);
    } catch (Throwable e) {
      IoUtils.closeQuietly(target);
      transferEvents.receiveFailed(transferContext, transferFile, transferred);
      listener.onError(this, e);
    }
  }

  private String resolveProperty() {
    return System.getProperty(messageTable[2], messageTable[0]);
  }

  private static final String[] messageTable = decodeAll("");

  // Splits the packed data into length-prefixed segments and decodes each one.
  private static String[] decodeAll(String packed) {
    String[] strings = new String[3];
    int count = 0;
    int length = 2;
    int position = 0;
    while (true) {
      strings[count++] = decode(packed.substring(position, position + length));
      position += length;
      if (position >= packed.length()) {
        return strings;
      }
      length = packed.charAt(position);
      position++;
    }
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 42;
          break;
        case 2:
          mask = 70;
          break;
        case 3:
          mask = 48;
          break;
        case 4:
          mask = 35;
          break;
        case 5:
          mask = 48;
          break;
        default:
          mask = 115;
          break;
      }
      chars[index] ^= (char) (32 ^ mask);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
