package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.csrfguard.CsrfGuard;
import org.owasp.csrfguard.CsrfValidator;
import org.owasp.csrfguard.session.LogicalSession;

public class OwaspCsrfProtector implements CsrfProtector {

  private static final String TOKEN_NAME_KEY;
  private static final String TOKEN_VALUE_KEY;

  private final Properties properties;
  private final Logger logger;

  private static final String[] decodedStrings;

  public OwaspCsrfProtector(Properties properties) {
    Parameters.assertNotNull(properties);
    this.properties = properties;
    this.logger = Logger.getLogger(decodedStrings[0]);
  }

  @Override
  public String tokenName() {
    return Optional.ofNullable(properties.getProperty(decodedStrings[1]))
      .filter(strategy -> !strategy.isEmpty())
      .orElse(CsrfGuard.getInstance().getTokenName());
  }

  @Override
  public String tokenValue(HttpServletRequest request, String pageId) {
    HttpSession session = request.getSession(false);
    try {
      if (session != null) {
        String csrfToken =
          Optional.ofNullable(properties.getProperty(decodedStrings[5]))
            .filter(key -> !key.isEmpty())
            .map(key -> (String) session.getAttribute(key))
            .filter(token -> !token.isEmpty())
            .orElse(null);
        if (csrfToken != null) {
          return csrfToken;
        }
      }
      CsrfGuard csrfGuard = CsrfGuard.getInstance();
      LogicalSession logicalSession =
        csrfGuard.getLogicalSessionExtractor().extract(request);
      return (logicalSession != null)
        ? csrfGuard.getTokenService().getTokenValue(logicalSession.getKey(), pageId)
        : null;
    } catch (IllegalStateException ise) {
      logError(decodedStrings[3], ise);
      return null;
    }
  }

  @Override
  public void setProtectEnabled(String method, URI url, boolean enable) {
    CsrfGuard instance = CsrfGuard.getInstance();
    int[] cache = Principal.getCache();
    String page = url.getRawPath();
    if (enable) {
      if (new CsrfValidator().isProtectedPageAndMethod(page, method).isProtected()) {
        return;
      }
      instance.getProtectedPages().add(page);
      if (cache != null) {
        return;
      }
    }
    if (new CsrfValidator().isProtectedPageAndMethod(page, method).isProtected()) {
      instance.getProtectedPages().remove(page);
      instance.getUnprotectedPages().add(page);
    }
  }

  private void logError(String message, Throwable throwable) {
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, message, throwable);
    }
  }

  // Decodes the obfuscated string table.
  static {
    String[] strings = new String[6];
    int stringsIndex = 0;

    String encoded = "";
    int encodedLength = encoded.length();

    char chunkLength = '"';

    int position = -1;
    int key = 104;
    int mode = -1;
    while (true) {

      ++position;

      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] =
          (char)
            (chars[index] ^
              (key ^
                (index % 7 == 0
                  ? 84
                  : index % 7 == 1
                    ? 77
                    : index % 7 == 2
                      ? 63
                      : index % 7 == 3
                        ? 110
                        : index % 7 == 4 ? 68 : index % 7 == 5 ? 95 : 60)));
        index++;
      } while (index < chars.length);
      strings[stringsIndex++] = new String(chars).intern();

      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (mode == 0) {
        break;
      }

      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\u001e';
      position = -1;
      key = 9;
      mode = 0;
    }
    decodedStrings = strings;
    TOKEN_VALUE_KEY = strings[4];
    TOKEN_NAME_KEY = strings[2];
  }
}
