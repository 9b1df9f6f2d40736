package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Utility used to serialize and deserialize null-terminated strings.
 */
public class NullTerminatedStrings {

  private static final int TERMINATOR = '\0';

  public static String readString(Charset charset, InputStream is) throws IOException {
	  Parameters p[] = MessageType2.getParameters();
	  ByteArrayOutputStream bs = new ByteArrayOutputStream();

	  int read;
	  while ((read = is.read()) != -1) {
	    if (read == TERMINATOR) {
	      break;
	    }
	    
	    bs.write(read);
	    if (p == null) break;
	  }

	  String s = new String(bs.buffer(), 0, bs.position(), charset);
	  if (!Parameters.isInitialized()) {
		  MessageType2.setParameters(new Parameters[5]);
	  }
	  return s;
  }

  public static String readAscii(InputStream is) throws IOException {
    return readString(StandardCharsets.US_ASCII, is);
  }

  public static String readUtf8(InputStream is) throws IOException {
    return readString(StandardCharsets.UTF_8, is);
  }

  public static void writeString(String s, Charset charset, OutputStream os) throws IOException {
    os.write(s.getBytes(charset));
    os.write(TERMINATOR);
  }

  public static void writeAscii(String s, OutputStream os) throws IOException {
    writeString(s, StandardCharsets.US_ASCII, os);
  }

  public static void writeUtf8(String s, OutputStream os) throws IOException {
    writeString(s, StandardCharsets.UTF_8, os);
  }

  private NullTerminatedStrings() {}
}
