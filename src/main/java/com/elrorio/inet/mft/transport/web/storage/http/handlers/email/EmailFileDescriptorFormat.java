/*
 * Renders one shared file as a plain-text block for a mail body: name, readable size, expiry date
 * and a download link. The link is built from the server name, port and context path fixed at
 * construction.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class EmailFileDescriptorFormat {

  private String serverName;
  private int serverPort;
  private String contextPath;

  public EmailFileDescriptorFormat(String serverName, int serverPort, String contextPath) {
    Assert.isValidString(serverName);
    this.serverName = serverName;
    this.serverPort = serverPort;

    // contextPath may be empty but not null, and the port is not checked.
    Assert.notNull(contextPath);
    this.contextPath = contextPath;
  }

  public String format(EmailFileDescriptor descriptor, Domain domain) {
    StringBuffer wholeFormat = new StringBuffer();
    wholeFormat.append("Name: ");
    // The name is the last path segment as taken by PathSystem, and every line ends with "\n".
    wholeFormat.append(PathSystem.getName(descriptor.getPath()));
    wholeFormat.append("\n");

    wholeFormat.append("Size: ");
    wholeFormat.append(ByteFormat.format(descriptor.getSize()));
    wholeFormat.append("\n");

    wholeFormat.append("Expires: ");
    wholeFormat.append(formatDate(descriptor));
    wholeFormat.append("\n");

    wholeFormat.append("Download: ");
    wholeFormat.append(formatUrl(descriptor, domain));
    wholeFormat.append("\n");

    return wholeFormat.toString();
  }

  private String formatDate(EmailFileDescriptor descriptor) {
    // A new SimpleDateFormat is made per call because instances are not safe to share across
    // threads. The pattern gives the full month name, a two-digit day and a four-digit year.
    return new SimpleDateFormat("MMMM dd, yyyy").format(descriptor.getExpirationDate());
  }

  private String formatUrl(EmailFileDescriptor descriptor, Domain domain) {
    StringBuffer url = new StringBuffer();
    url.append(descriptor.getScheme()).append("://");
    // The port is always written, even when it is the scheme's default.
    url.append(serverName).append(':').append(serverPort);
    url.append(contextPath).append("/download");
    // Only the domain name is URL-encoded; the id is appended as stored.
    url.append("?domain=").append(encode(domain.getName()));
    url.append("&id=").append(descriptor.getId());

    return url.toString();
  }

  private String encode(String rawValue) {
    try {
      // UTF-8 is a required charset, so the raw-value fallback is not reached on a standard
      // platform.
      return URLEncoder.encode(rawValue, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return rawValue;
    }
  }
}
