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

public class CharStreamCopyOperation extends BaseOperation {
  private final InputStream source;
  private final Charset sourceCharset;
  private final Charset targetCharset;
  private final int bufferSize;

  public CharStreamCopyOperation(
      MessageConnection<FtpMessage> connection,
      SyncRawConnection rc,
      InputStream input,
      OutputStream output,
      FileOperations fileOperations,
      OperationContext2 context,
      VfsEntry entry,
      InputStream s,
      Charset sc,
      Charset tc,
      int bs,
      OperationListener ol) {
    super(connection, rc, input, output, fileOperations, context, entry, ol);
    Parameters.assertNotNull(s);
    source = s;
    Parameters.assertNotNull(sc);
    sourceCharset = sc;
    Parameters.assertNotNull(tc);
    targetCharset = tc;
    Parameters.assertGreater(bs, 0L, messageKey);
    this.bufferSize = bs;
  }

  @Override
  public void run() {
    transferEvents.sendStarted(transferContext, transferFile);
    transferred = 0;

    try {
      Reader source = new InputStreamReader(
          EolFilterInputStream.commonEolFilterStream(this.source, transferEol), sourceCharset);
      CountingOutputStream countingStream = new CountingOutputStream(dataOutput);
      Writer target = new OutputStreamWriter(
          countingStream, targetCharset);
      char[] buffer = new char[bufferSize];
      int n;
      while ((n = source.read(buffer)) != -1) {
        checkAborted();
        beforeSend(transferred);
        target.write(buffer, 0, n);
        transferred += n;
      }
      target.flush();
      IoUtils.closeQuietly(this.source);
      transferEvents.sendCompleted(transferContext, transferFile, countingStream.writtenBytes());
      listener.onFinished(this);
    } catch (OperationException2 e) {
      IoUtils.closeQuietly(source);
      transferEvents.sendFailed(transferContext, transferFile, transferred);
      listener.onAborted(this);
    } catch (OperationSkippedException e) {
      IoUtils.closeQuietly(source);
      transferEvents.sendFailed(transferContext, transferFile, transferred);
      listener.onSkipped(this);
    } catch (Throwable e) {
      IoUtils.closeQuietly(source);
      transferEvents.sendFailed(transferContext, transferFile, transferred);
      listener.onError(this, e);
    }
  }

  private static final String messageKey = decode("");

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 17;
          break;
        case 1:
          mask = 65;
          break;
        case 2:
          mask = 43;
          break;
        case 3:
          mask = 23;
          break;
        case 4:
          mask = 83;
          break;
        case 5:
          mask = 102;
          break;
        default:
          mask = 15;
          break;
      }
      chars[index] ^= (char) (123 ^ mask);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
