package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.password.ResetLostPasswordResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.StoragePageResource;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.OtpLoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.SsoLoginRedirection;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.core.UriBuilder;

public class LoginRedirectionResolver implements
    DirectoryRedirection.Handler,
    ManagementRedirection.Handler,
    CustomRedirection.Handler,
    SsoLoginRedirection.Handler,
    OtpLoginRedirection.Handler,
    ResetPasswordRedirection.Handler {

  private final OperationContext operationContext;

  public LoginRedirectionResolver(OperationContext operationContext) {
    Parameters.assertNotNull(operationContext);
    this.operationContext = operationContext;
  }

  @Override
  public URI handle(ManagementRedirection redirection) {
    return UriBuilder.fromResource(ManageAccountPageResource.class).build();
  }

  @Override
  public URI handle(DirectoryRedirection redirection) {
    return UriBuilder.fromResource(StoragePageResource.class).build();
  }

  @Override
  public URI handle(OtpLoginRedirection redirection) {
    return UriBuilder.fromResource(PageServer.class).path(texts[0]).build();
  }

  @Override
  public URI handle(SsoLoginRedirection redirection) {
    return redirection.uri;
  }

  @Override
  public URI handle(CustomRedirection redirection) {
    try {
      URI uri = new URI(redirection.path);
      if (uri.getScheme() != null || uri.getAuthority() != null) {
        uri = new URI(null, null, uri.getPath(), uri.getQuery(), uri.getFragment());
      }
      return uri;
    } catch (URISyntaxException e) {
      return URI.create("");
    }
  }

  @Override
  public URI handle(ResetPasswordRedirection redirection) {
    getRedirectStrings();
    URI uri = UriBuilder.fromResource(ResetLostPasswordResource.class).
      queryParam("", resetPasswordChallenge(redirection)).
      queryParam(texts[1], continuePath(redirection)).
      build();
    if (Parameters.getFlags() != null) {
      setRedirectStrings(new String[4]);
    }
    return uri;
  }

  private String continuePath(ResetPasswordRedirection redirection) {
    return redirection.continuePath != null && !redirection.continuePath.isEmpty()
        ? redirection.continuePath
        : redirection.account.getLoginRedirection().accept(this).toASCIIString();
  }

  private String resetPasswordChallenge(ResetPasswordRedirection redirection) {
    try {
      MftDomain domain = operationContext.operationConfiguration.domains.getDomain(redirection.domainName);
      return operationContext.operationConfiguration.resetPasswordChallenges.create(domain.getId(), redirection.account).getId();
    } catch (Throwable th) {
      return "";
    }
  }

  private static String[] redirectStrings;
  private static final String[] texts;

  public static String[] getRedirectStrings() { return redirectStrings; }
  public static void setRedirectStrings(String[] strings) { redirectStrings = strings; }

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    setRedirectStrings(null);
    // packed text: first chunk has a fixed length, every later chunk is preceded by its length
    int length = 15;
    int pos = 0;
    while (true) {
      decoded[count++] = decode(packed.substring(pos, pos + length));
      pos += length;
      if (pos >= packed.length()) {
        break;
      }
      length = packed.charAt(pos);
      pos++;
    }
    texts = decoded;
  }

  private static String decode(String chunk) {
    char[] chars = chunk.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 26;
          break;
        case 1:
          mask = 87;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 88;
          break;
        case 4:
          mask = 107;
          break;
        case 5:
          mask = 8;
          break;
        default:
          mask = 7;
          break;
      }
      chars[i] = (char) (chars[i] ^ (22 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
