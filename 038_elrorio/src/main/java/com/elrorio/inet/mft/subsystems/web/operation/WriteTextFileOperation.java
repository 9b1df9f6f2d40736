package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.EolFilterInputStream;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WriteTextFileOperation
  extends FileOperation
  implements TransferOperation.Write
{
  private static final String NETWORK_EOL;
  private static final byte[] NETWORK_EOL_BYTES;
  private static final byte[] LOCAL_EOL_BYTES;
  private static final int BUFFER_SIZE = 8092;
  private final Charset charset;
  private final Map<String, Object> eventAttributes;
  private volatile long transferredBytes;
  private volatile boolean cancelled;
  
  // Decodes the obfuscated string constants and initializes the line separator fields.
  static
  {
    String[] decoded = new String[3];
    int index = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '\u000e';
    int offset = -1;
    outer: while (true)
    {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int limit = chars.length;
      int position = 0;
      int seed = 105;
      int state;
      if (limit <= 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true)
      {
        if (state == 0)
        {
          int key;
          switch (position % 7)
          {
            case 0:
              key = 35;
              break;
            case 1:
              key = 121;
              break;
            case 2:
              key = 106;
              break;
            case 3:
              key = 11;
              break;
            case 4:
              key = 92;
              break;
            case 5:
              key = 8;
              break;
            default:
              key = 110;
              break;
          }
          chars[position] = (char) (chars[position] ^ (seed ^ key));
          position++;
          state = 1;
          continue;
        }
        if (limit <= position)
        {
          decoded[index++] = new String(chars).intern();
          if ((offset += chunkLength) < encodedLength)
          {
            chunkLength = encoded.charAt(offset);
            break;
          }
          NETWORK_EOL = decoded[1];
          NETWORK_EOL_BYTES = new byte[] { 13, 10 };
          LOCAL_EOL_BYTES = System.getProperty(decoded[0], decoded[2]).getBytes(StandardCharsets.US_ASCII);
          break outer;
        }
        state = 0;
      }
    }
  }
  
  public WriteTextFileOperation(FileSystem2 fileSystem, OperationListener listener, ServerOperationContext context, Charset charset, Map<String, Object> eventAttributes)
  {
    super(fileSystem, listener, context);
    this.charset = charset;
    this.eventAttributes = eventAttributes;
  }
  
  @Override
  public long transferredBytes()
  {
    return this.transferredBytes;
  }
  
  @Override
  public void cancel()
  {
    this.cancelled = true;
  }
  
  @Override
  public void transfer(InputStream is, TransferOperation.Listener listener)
    throws Exception
  {
    OutputStream os = null;
    int flowState = Validator.ValidationException.flowState();
    this.transferredBytes = 0L;
    try
    {
      processWriteStarted();
      listener.onStart(this);
      os = this.operationService.openOutputStream(this.operationContext, this.file, 0L, true, false);
      Reader reader = new InputStreamReader(new EolFilterInputStream(is, NETWORK_EOL_BYTES, LOCAL_EOL_BYTES), this.charset);
      Writer writer = new OutputStreamWriter(os);
      char[] buffer = new char[8092];
      while (!this.cancelled)
      {
        int read = reader.read(buffer);
        if (read != -1)
        {
          assertFurtherReadingAllowed(this.transferredBytes);
          writer.write(buffer, 0, read);
          this.transferredBytes += read;
          listener.onProgress(this);
          // a zero flow state stops after the first chunk
          if (flowState != 0) {
            continue;
          }
        }
        break;
      }
      writer.flush();
      IoUtils.closeQuietly(os);
      processWritten(this.transferredBytes, this.eventAttributes);
      listener.onComplete(this);
    }
    catch (Exception e1)
    {
      IoUtils.closeQuietly(os);
      processWritingError(this.transferredBytes, this.eventAttributes);
      listener.onError(this, e1);
      throw e1;
    }
    finally
    {
      IoUtils.closeQuietly(os);
      IoUtils.closeQuietly(is);
    }
    if (Parameters.flowCounter() != 0)
    {
      flowState++;
      Validator.ValidationException.setFlowState(flowState);
    }
  }
}
