package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class LoggingOutputStream
  extends OutputStream
{
  
  private final OutputStream delegate;
  private final PrintWriter writer;
  private final String label;
  private final ConnectionWrapper session;
  final RemoteReportClient owner;
  
  private LoggingOutputStream(RemoteReportClient client, OutputStream delegate, PrintWriter writer, String label, ConnectionWrapper wrapper)
  {
    owner = client;
    Parameters.assertNotNull(delegate);
    
    this.delegate = delegate;
    Parameters.assertNotNull(writer);
    
    this.writer = writer;
    Parameters.assertNotNull(label);
    
    this.label = label;
    Parameters.assertNotNull(wrapper);
    
    this.session = wrapper;
  }
  

  public void write(int b)
    throws IOException
  {
    delegate.write(b);
  }
  
  public void write(byte[] b, int off, int len)
    throws IOException
  {
    delegate.write(b, off, len);
  }
  

  public void flush()
    throws IOException
  {
    delegate.flush();
    writer.append(String.format(formatPattern, new Object[] { label })).flush();
    

    owner.assertRequestSucceeded(session);
  }
  
  private static final String formatPattern;

  // Decodes the format used when flushing.
  static
  {
    char[] chars = "".toCharArray();
    int index = 0;
    do
    {
      int key;
      switch (index % 7)
      {
        case 0:
          key = 108;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 58;
          break;
        case 4:
          key = 32;
          break;
        case 5:
          key = 34;
          break;
        default:
          key = 15;
          break;
      }
      chars[index] = (char) (chars[index] ^ (56 ^ key));
      index++;
    } while (index < chars.length);
    formatPattern = new String(chars).intern();
  }
  
  public void close()
    throws IOException
  {
    session.close();
  }
}
