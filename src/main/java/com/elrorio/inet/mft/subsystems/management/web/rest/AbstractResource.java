package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.ContentDisposition;

public abstract class AbstractResource {
  protected static final String DOWNLOAD_COMPLETE_TOKEN;
  protected static final DataWriter<InputStream> INPUT_STREAM_WRITER = new InputStreamWriter();

  protected final ServletContext context;
  protected final HttpServletRequest request;
  protected final MftServer server;

  protected final String applicationVersion;
  protected final String sessionId;
  protected final Logger logger;

  public AbstractResource(ServletContext context, HttpServletRequest request) {
    Parameters.assertNotNull(context);
    this.context = context;

    Parameters.assertNotNull(request);
    this.request = request;

    server = (MftServer) ContextParameter.SERVER.of(context);
    applicationVersion = (String) ContextParameter.APPLICATION_VERSION.of(context);
    sessionId = (String) SessionParameter.SESSION_ID.of(this.request.getSession());
    logger = Logger.getLogger(messages[6]);
  }

  protected FileSystemSession session() throws Exception {
    return server.getSession(sessionId);
  }

  protected <T> Response fileDownloadResponse(
      T src, DataWriter<T> writer, String downloadName, String downloadToken) {
    return fileDownloadCompleteResponse(downloadName, downloadToken)
        .entity((StreamingOutput) output -> writer.write(src, output))
        .build();
  }

  protected Response.ResponseBuilder fileDownloadCompleteResponse(String downloadName, String downloadToken) {
    Response.ResponseBuilder response = Response.ok();
    response.header(
        messages[1],
        ContentDisposition.type(messages[0])
            .fileName(downloadName)
            .build());
    if (downloadToken == null || downloadToken.isEmpty()) return response;

    response.cookie(
        new NewCookie(
            new Cookie(messages[4], downloadToken, "", null)));

    return response;
  }

  protected boolean authenticated() {
    return sessionId != null;
  }

  protected void assertAuthenticated() {
    if (!authenticated()) throw new WebApplicationException(Response.Status.UNAUTHORIZED);
  }

  protected void assertRequestValid(String... params) {
    int flagCode = getFlagCode();
    if (params != null)
      for (String param : params) {
        boolean valid = param != null && !param.trim().isEmpty();
        if (!valid) throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, messages[5], "");
        if (flagCode != 0) break;
      }
    else throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, messages[2], "");
  }

  protected void assertRequestValid(Iterable<String> params) {
    for (String param : params) {
      assertRequestValid(new String[] {param});
      if (getFlag() != 0) continue;
      else break;
    }
  }

  protected <T> void assertRequestValid(T... params) {
    int flag = getFlag();
    if (params != null)
      for (Object param : params) {
        boolean valid = param != null;
        if (!valid) throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, messages[5], "");
        if (flag == 0) break;
      }
    else throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, messages[5], "");
  }

  protected void assertIsTrue(boolean condition) {
    assertIsTrue(condition, "");
  }

  protected void assertIsTrue(boolean condition, String error) {
    if (condition) return;
    else throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, error, "");
  }

  protected RestOperationException wrap(Throwable t) {
    return RestOperationException.wrap(t);
  }

  protected void logError(Throwable t) {
    if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messages[7], t);
  }

  public static void setFlag(int flag) {
    AbstractResource.flag = flag;
  }

  public static int getFlag() {
    return flag;
  }

  public static int getFlagCode() {
    return (getFlag() == 0) ? 35 : 0;
  }

  public static class InputStreamWriter implements DataWriter<InputStream> {
    @Override
    public void write(InputStream in, OutputStream out) throws IOException {
      StreamUtils.copy(in, out);
    }
  }

  private static final String[] messages;

  // Decodes the string table from two blocks of length-prefixed segments, each with its own key
  static {
    String[] decoded = new String[8];
    int count = 0;
    setFlag(96);
    String[] blocks = {"", ""};
    int[] firstLengths = {10, 33};
    int[] keys = {28, 20};
    int[] mask = {5, 65, 55, 83, 100, 75, 7};
    for (int part = 0; part < blocks.length; part++) {
      String block = blocks[part];
      int length = firstLengths[part];
      int pos = 0;
      while (true) {
        char[] chars = block.substring(pos, pos + length).toCharArray();
        int k = 0;
        do {
          chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
          k++;
        } while (k < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += length;
        if (pos >= block.length()) break;
        length = block.charAt(pos++);
      }
    }
    messages = decoded;
    DOWNLOAD_COMPLETE_TOKEN = messages[3];
  }

  private static int flag;
}
