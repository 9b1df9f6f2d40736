package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.EntryListing;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.WildcardPattern;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileListingOperation extends BaseOperation {
  private final EntryListing sourceFiles;
  private final WildcardPattern filter;
  private final EntryFormatter formatter;
  private final Charset charset;

  public FileListingOperation(
      MessageConnection<FtpMessage> connection,
      SyncRawConnection rc,
      InputStream input,
      OutputStream output,
      FileOperations fileOperations,
      OperationContext2 context,
      VfsEntry entry,
      EntryListing files,
      WildcardPattern pattern,
      EntryFormatter entryFormatter,
      Charset encoding,
      OperationListener listener) {
    super(connection, rc, input, output, fileOperations, context, entry, listener);
    Parameters.assertNotNull(files);
    sourceFiles = files;
    filter = pattern;
    Parameters.assertNotNull(entryFormatter);
    formatter = entryFormatter;
    Parameters.assertNotNull(encoding);
    charset = encoding;
  }

  @Override
  public void run() {
    transferred = 0;
    try {
      for (FileEntry entry : sourceFiles) {
        checkAborted();
        if (filter == null || filter.matches(entry.getName())) {
          byte[] data = (formatter.format(entry) + entrySuffix).getBytes(charset);
          dataOutput.write(data);
          transferred += data.length;
        }
      }
      dataOutput.flush();
      listener.onFinished(this);
    } catch (OperationException2 e) {
      listener.onAborted(this);
    } catch (Throwable e) {
      listener.onError(this, e);
    } finally {
      sourceFiles.close();
    }
  }

  @Override
  public void closeResources() {
    super.closeResources();
    sourceFiles.close();
  }

  private static final String entrySuffix = decode("");

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 11;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 126;
          break;
        case 3:
          mask = 22;
          break;
        case 4:
          mask = 61;
          break;
        case 5:
          mask = 98;
          break;
        default:
          mask = 30;
          break;
      }
      chars[index] ^= (char) (113 ^ mask);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
