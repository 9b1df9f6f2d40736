package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.as2.MessageIds;
import com.elrorio.inet.as2.protocol.mime.As2Header;
import com.elrorio.inet.as2.protocol.mime.MessageStorage;
import com.elrorio.inet.as2.protocol.mime.MdnMimeConverter;
import com.elrorio.inet.as2.protocol.mime.MdnContent;
import com.elrorio.inet.as2.protocol.mime.MessageMimeBuilder;
import com.elrorio.inet.as2.protocol.mime.MessageContent;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MdnInfo;
import com.elrorio.inet.as2.protocol.messages.MdnMode;
import com.elrorio.inet.as2.protocol.mime.MessageInfo;
import com.elrorio.inet.as2.protocol.messages.Mic;
import com.elrorio.inet.as2.protocol.messages.SynchronousMdnMode;
import com.elrorio.inet.HttpHeaderCodec;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpConnection;
import com.elrorio.inet.ReadMode;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.io.NullOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class MessageTransport {

  protected final HttpConnection connection;
  protected final String localId;
  protected final String remoteId;
  protected final Credentials signer;
  protected final MessageMimeBuilder mimeBuilder;
  protected final MdnMimeConverter mimeParser;
  protected final MessageStorage workStore;
  protected final MessageStorage messageStore;

  public MessageTransport(HttpConnection connection,
                          String localId,
                          String remoteId,
                          Credentials signer,
                          MessageMimeBuilder mimeBuilder,
                          MdnMimeConverter mimeParser,
                          MessageStorage workStore,
                          MessageStorage messageStore) {
    Parameters.assertNotNull(connection);
    this.connection = connection;
    Parameters.assertNotNull(localId);
    this.localId = !localId.isEmpty() ? localId : "";
    Parameters.assertNotNull(remoteId);
    this.remoteId = !remoteId.isEmpty() ? remoteId : "";
    this.signer = signer;
    Parameters.assertNotNull(mimeBuilder);
    this.mimeBuilder = mimeBuilder;
    Parameters.assertNotNull(mimeParser);
    this.mimeParser = mimeParser;
    Parameters.assertNotNull(workStore);
    this.workStore = workStore;
    Parameters.assertNotNull(messageStore);
    this.messageStore = messageStore;
  }

  public void disconnect() throws TransportException {
    try {
      connection.connect();
    } catch (Exception e) {
      throw TransportException.wrap(e);
    } finally {
      connection.close();
    }
  }

  public MdnMessage receiveMessage(OutboundMessage message,
                                               String returnUrl,
                                               boolean supportsHttp11) throws TransportException {
    try (HttpRequest request = buildRequest(message, returnUrl, supportsHttp11)) {
      return exchange(request, message.mdnMode, message.mic);
    } catch (Exception e) {
      throw TransportException.wrap(e);
    }
  }

  public MdnMessage receiveFromFile(Path message,
                                                long offset,
                                                MdnMode quality,
                                                Mic signatureType,
                                                boolean supportsHttp11) throws TransportException {
    try (HttpRequest request = buildFileRequest(message, offset, supportsHttp11)) {
      return exchange(request, quality, signatureType);
    } catch (Exception e) {
      throw TransportException.wrap(e);
    }
  }

  public void sendRequest(MdnMessage request) throws TransportException {
    try (HttpRequest rq = buildMdnRequest(request)) {
      try (HttpConnection conn = connection.connect()) {
        rq.headers.add(lookupStrings[4], String.format(lookupStrings[19], conn.address().hostName(), conn.address().getPort()));
        IoUtils.copy(conn.execute(rq, ReadMode.DEFAULT).body, new NullOutputStream());
      }
    } catch (Exception e) {
      throw TransportException.wrap(e);
    }
  }

  public Long getContentLength(String mailSoftware, String mimeVersion, String fileName) throws TransportException {
    try {
      try (HttpConnection conn = connection.connect()) {
    	HttpHeaders headers = new HttpHeaders();
        headers.add(lookupStrings[14], String.format(lookupStrings[9], conn.address().hostName(), conn.address().getPort()));
        headers.add(lookupStrings[26], lookupStrings[23]);
        headers.add(lookupStrings[27], lookupStrings[3]);
        headers.add(lookupStrings[25], mailSoftware.contains(" ") ? String.format(lookupStrings[29], StringUtils.replace(mailSoftware, "", "")) : mailSoftware);
        headers.add(lookupStrings[6], mimeVersion.contains(" ") ? String.format(lookupStrings[10], StringUtils.replace(mimeVersion, "", "")) : mimeVersion);
        headers.add(lookupStrings[1], fileName.startsWith("") && fileName.endsWith("") ? fileName : String.format(lookupStrings[10], fileName));
        headers.add(lookupStrings[17], lookupStrings[11]);
        HttpResponse response = conn.fetchHeaders(new HttpRequest(lookupStrings[15], localId, headers, new NullInputStream()), ReadMode.DEFAULT);
        return HttpHeader.CONTENT_LENGTH.of(response.headers);
      }
    } catch (Exception e) {
      throw TransportException.wrap(e);
    }
  }

  protected MdnMessage exchange(HttpRequest request, MdnMode quality, Mic signatureType) throws Exception {
    try (HttpConnection conn = connection.connect()) {
      request.headers.add(lookupStrings[4], String.format(lookupStrings[19], conn.address().hostName(), conn.address().getPort()));
      HttpResponse response = conn.execute(request, ReadMode.DEFAULT);
      if (quality instanceof SynchronousMdnMode) {
        MdnMessage r = parseResponse(response);
        verifyMdn(r, signatureType);
        return r;
      } else {
        IoUtils.copy(response.body, new NullOutputStream());
        return null;
      }
    }
  }

  protected HttpRequest buildRequest(OutboundMessage message,
                                                String returnUrl,
                                                boolean supportsHttp11) throws Exception {
    MimeBodyPart body = buildOutgoingPart(message);
    HttpHeaders headers = buildHeaders(body, returnUrl);
    message.bodyFile = workStore.messageFile(message.messageId);
    InputStream data = openStoredBody(headers, body, supportsHttp11, message.bodyFile);
    return new HttpRequest(lookupStrings[2], localId, headers, data);
  }

  protected HttpRequest buildFileRequest(Path message,
                                                    long offset,
                                                    boolean supportsHttp11) throws Exception {
    RandomAccessFile raf = new RandomAccessFile(message.toFile(), "");
    InputStream data = new FileInputStream(raf);
    HttpHeaders headers = new HttpHeaders(HttpHeaderCodec.read(data));
    long size = raf.length() - raf.getFilePointer();
    if (supportsHttp11) {
      HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
    } else {
      HttpHeader.CONTENT_LENGTH.set(headers, size - offset);
    }
    if (offset > 0) {
      HttpHeader.CONTENT_RANGE.set(headers, new ContentRange(lookupStrings[16], offset, size - 1, size));
      while (offset > 0) {
        offset -= data.skip(offset);
      }
    }
    return new HttpRequest(lookupStrings[2], localId, headers, data);
  }

  protected HttpRequest buildMdnRequest(MdnMessage request) throws Exception {
    MimeBodyPart body = buildMdnPart(request);
    HttpHeaders headers = buildMdnHeaders(body);
    request.file = workStore.messageFile(request.messageId);
    InputStream data = openStoredBody(headers, body, false, request.file);
    return new HttpRequest(lookupStrings[2], remoteId, headers, data);
  }

  protected MdnMessage parseResponse(HttpResponse response) throws Exception {
    String messageId = getMessageId(response);
    Path file = messageStore.messageFile(messageId);
    writeToFile(response, file);
    SharedFileInputStream in = new SharedFileInputStream(file.toFile());
    try {
      MimeBodyPart body = new MimeBodyPart(in);
      setMessageId(body, messageId);
      MdnContent mic = mimeParser.read(body);
      return new MdnMessage(mic.mdn.messageId, mic.mdn.originalMessageId, mic.mdn.from, mic.mdn.to, mic.mdn.subject, mic.mdn.date, mic.mdn.reportingUa, mic.mdn.mdnGateway, mic.mdn.originalRecipient, mic.mdn.finalRecipient, mic.mdn.contentType, mic.mdn.mimeVersion, mic.mdn.disposition, mic.mdn.failure, mic.mdn.error, mic.mdn.warning, mic.mdn.receivedMic, mic.text, file);
    } finally {
      disposeStream(in);
    }
  }

  protected InputStream openStoredBody(HttpHeaders headers,
                                       MimeBodyPart body,
                                       boolean supportsHttp11,
                                       Path file) throws Exception {
    RandomAccessFile raf = new RandomAccessFile(file.toFile(), lookupStrings[12]);
    try {
      long bodyStart = writeBody(headers, body, raf);
      raf.seek(bodyStart);
      if (supportsHttp11) {
        HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
      } else {
        long size = raf.length() - bodyStart;
        HttpHeader.CONTENT_LENGTH.set(headers, size);
      }
      return new FileInputStream(raf);
    } catch (Throwable throwable) {
      IoUtils.closeQuietly(raf);
      throw (throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
    }
  }

  protected MimeBodyPart buildOutgoingPart(OutboundMessage message) throws Exception {
    Path inFile = workStore.inputFile(message.messageId);
    Path charSet = workStore.charsetFile(message.messageId);
    Path mdnDescriptor = workStore.mdnDescriptorFile(message.messageId);
    MessageContent params = new MessageContent(
    		new MessageInfo(message.messageId, message.from,
            message.to, message.subject, message.contentType, message.fileName, message.mdnMode, message.receiptAddress),
            message.signing, message.encryption, message.compression, null, null);
    MimeBodyPart bodyPart = mimeBuilder.build(params, inFile, charSet, mdnDescriptor);
    message.mic = params.mic;
    return bodyPart;
  }

  protected MimeBodyPart buildMdnPart(MdnMessage message) throws Exception {
    MdnContent body = new MdnContent(
    		new MdnInfo(message.messageId, message.originalMessageId,
            message.from, message.to, message.subject, message.date, message.reportingUa, message.mdnGateway, message.originalRecipient, 
            message.finalRecipient, message.contentType, message.mimeVersion, message.disposition, message.failure, message.error, message.warning, message.receivedMic),
            message.text);
    return mimeParser.write(body);
  }

  protected HttpHeaders buildHeaders(MimeBodyPart body, String returnUrl) throws Exception {
    HttpHeaders source = copyHeaders(body);
    source.add(lookupStrings[24], lookupStrings[22]);
    source.add(lookupStrings[21], lookupStrings[18]);
    if (returnUrl != null) {
      source.add(lookupStrings[8], returnUrl.startsWith("") && returnUrl.endsWith("") ? returnUrl : String.format(lookupStrings[10], returnUrl));
    }
    if (signer != null) {
      String macStr = Base64Format.formatData(String.format(lookupStrings[19], signer.user, signer.password).getBytes(StandardCharsets.UTF_8));
      source.add(lookupStrings[20], String.format(lookupStrings[7], macStr));
    }
    return source;
  }

  protected HttpHeaders buildMdnHeaders(MimeBodyPart body) throws Exception {
    HttpHeaders source = copyHeaders(body);
    source.add(lookupStrings[24], lookupStrings[22]);
    return source;
  }

  protected HttpHeaders copyHeaders(MimeBodyPart body) throws MessagingException {
    HttpHeaders source = new HttpHeaders();
    Enumeration h = body.getAllHeaders();
    while (h.hasMoreElements()) {
      Header header = (Header) h.nextElement();
      source.add(header.getName(), header.getValue());
    }
    return source;
  }

  public void verifyMdn(MdnMessage message, Mic messageType) throws TransportException {
    if (!DispositionType.PROCESSED.code
    		.equals(message.disposition.type)) {
      throw new DispositionException(message);
    } else if (message.disposition.modifier != null && (message.disposition.modifier.contains(lookupStrings[13])
              || message.disposition.modifier.contains(lookupStrings[28])
              || message.disposition.modifier.contains(lookupStrings[30])
              || message.disposition.modifier.contains(lookupStrings[5]))) {
      throw new DispositionException(message);
    } else {
      if (messageType != null && message.receivedMic != null) {
        if (!messageType.algorithm.equalsIgnoreCase(message.receivedMic.algorithm.replace("", ""))) {
          throw new DispositionException(String.format(lookupStrings[0], messageType, message.receivedMic), message);
        }
        if (!Arrays.equals(messageType.digest, message.receivedMic.digest)) {
          throw new DispositionException(String.format(lookupStrings[0], messageType, message.receivedMic), message);
        }
      }
    }
  }

  protected String getMessageId(HttpResponse in) {
    String messageId = As2Header.MESSAGE_ID.of(in);
    return messageId != null ? messageId : MessageIds.generate();
  }

  protected void setMessageId(MimeBodyPart body, String messageId) throws Exception {
    if (As2Header.MESSAGE_ID.of(body) == null) {
      As2Header.MESSAGE_ID.set(body, messageId);
    }
  }

  protected long writeBody(HttpHeaders headers, MimeBodyPart body, RandomAccessFile raf) throws Exception {
    OutputStream out = new FileOutputStream(raf);
    HttpHeaderCodec.write(headers.fields(), out);
    long start = raf.getFilePointer();
    try (InputStream in = body.getInputStream()) {
      IoUtils.copy(in, out);
    }
    return start;
  }

  protected void writeToFile(HttpResponse response, Path file) throws IOException {
    try (OutputStream out = Files.newOutputStream(file)) {
      HttpHeaderCodec.write(response.headers.fields(), out);
      IoUtils.copy(response.body, out);
    }
  }

  protected void disposeStream(SharedFileInputStream in) {
    try {
      in.getRoot().dispose();
    } catch (Exception ex) {
      // best effort cleanup
    }
  }

  private static final String[] lookupStrings;
  // Decodes the string table.
  static {
    String[] strings = new String[31];
    int stringIndex = 0;
    String string = "";
    int length = "".length();
    char currentChar = '.';
    int offset = -1;
    int key = 63;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = string.substring(offset, offset + currentChar).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0: {
            mask = 33;
            break;
          }
          case 1: {
            mask = 5;
            break;
          }
          case 2: {
            mask = 7;
            break;
          }
          case 3: {
            mask = 88;
            break;
          }
          case 4: {
            mask = 118;
            break;
          }
          case 5: {
            mask = 30;
            break;
          }
          default: {
            mask = 12;
            break;
          }
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      strings[stringIndex++] = new String(chars).intern();
      offset += currentChar;
      if (offset < length) {
        currentChar = string.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      string = "";
      length = "".length();
      currentChar = '\u0004';
      offset = -1;
      key = 76;
      lastPart = true;
    }
    lookupStrings = strings;
    defaultContentType = lookupStrings[2];
  }
  protected static final String defaultContentType;
  

}
