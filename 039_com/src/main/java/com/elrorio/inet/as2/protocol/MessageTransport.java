package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.as2.IdGenerator;
import com.elrorio.inet.as2.protocol.mime.FileStorage;
import com.elrorio.inet.as2.protocol.mime.MessageEnvelope;
import com.elrorio.inet.as2.protocol.mime.MessageInfo;
import com.elrorio.inet.as2.protocol.mime.MimeBuilder;
import com.elrorio.inet.as2.protocol.mime.MimeEncoder;
import com.elrorio.inet.as2.protocol.mime.MimeHeaders;
import com.elrorio.inet.as2.protocol.messages.DigestHeader;
import com.elrorio.inet.as2.protocol.messages.InboundMessage;
import com.elrorio.inet.as2.protocol.messages.MdnStatus;
import com.elrorio.inet.as2.protocol.messages.MessageSpec;
import com.elrorio.inet.as2.protocol.messages.OutboundMessage;
import com.elrorio.inet.as2.protocol.messages.SignedMessageSpec;
import com.elrorio.inet.HttpClient2;
import com.elrorio.inet.ResponseHandler;
import com.elrorio.inet.IcapPart;
import com.elrorio.inet.HostPort;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.HeaderList;
import com.elrorio.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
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

  protected final HttpClient2 connection;
  protected final String endpoint;
  protected final String secondaryEndpoint;
  protected final NamedValue identity;
  protected final MimeBuilder mimeBuilder;
  protected final MimeEncoder parser;
  protected final FileStorage storage;
  protected final FileStorage tempStorage;
  protected static final String contentSeparator;
  private static final String[] STRINGS;

  public MessageTransport(HttpClient2 connection, String endpoint, String secondaryEndpoint, NamedValue identity, MimeBuilder mimeBuilder, MimeEncoder parser, FileStorage storage, FileStorage tempStorage) {
    Parameters.assertNotNull(connection);
    this.connection = connection;
    Parameters.assertNotNull(endpoint);
    this.endpoint = !endpoint.isEmpty() ? endpoint : "";
    Parameters.assertNotNull(secondaryEndpoint);
    this.secondaryEndpoint = !secondaryEndpoint.isEmpty() ? secondaryEndpoint : "";
    this.identity = identity;
    Parameters.assertNotNull(mimeBuilder);
    this.mimeBuilder = mimeBuilder;
    Parameters.assertNotNull(parser);
    this.parser = parser;
    Parameters.assertNotNull(storage);
    this.storage = storage;
    Parameters.assertNotNull(tempStorage);
    this.tempStorage = tempStorage;
  }

  public void close() throws TransportException {
    try {
      this.connection.open();
    } catch (Exception e) {
      throw TransportException.wrap(e);
    } finally {
      this.connection.close();
    }

  }

  public TransferResult send(TransferRequest request, String contentType, boolean async) throws TransportException {
      try (IcapPart requestPart = this.buildRequest(request, contentType, async)) {
          TransferResult result = this.transmit(requestPart, request.mdnSpec, request.mic);
          return result;
      } catch (Exception e) {
          throw TransportException.wrap(e);
      }
  }

  public TransferResult receive(Path msgPath, long offset, SignedMessageSpec mic, DigestHeader digest, boolean async) throws TransportException {
      try (IcapPart requestPart = this.buildRangeRequest(msgPath, offset, async)) {
          TransferResult result = this.transmit(requestPart, mic, digest);
          return result;
      } catch (Exception e) {
          throw TransportException.wrap(e);
      }
  }

  public void resend(TransferResult result) throws TransportException {
      try (IcapPart reqPart = this.buildResendRequest(result)) {
          try (HttpClient2 secConn = this.connection.open()) {
              reqPart.headers.add(STRINGS[7], secConn.address().hostName());
              HostPort response = secConn.execute(reqPart, ResponseHandler.DEFAULT);
              StreamUtils.copy(response.body, new NullOutputStream());
          }
      } catch (Exception e) {
          throw TransportException.wrap(e);
      }
  }

  public Long fetchContentLength(String sender, String recipient, String target) throws TransportException {
      try {
          try (HttpClient2 connection = this.connection.open()) {
              HeaderList headers = new HeaderList();
              headers.add(STRINGS[7], connection.address().hostName());
              headers.add(STRINGS[1], STRINGS[24]);
              headers.add(STRINGS[5], STRINGS[0]);
              headers.add(STRINGS[23], sender.contains(" ") ? String.format(STRINGS[8], StringUtils.stripEnds(sender, "", "")) : sender);
              headers.add(STRINGS[20], recipient.contains(" ") ? String.format(STRINGS[8], StringUtils.stripEnds(recipient, "", "")) : recipient);
              headers.add(STRINGS[4], target.startsWith("") && target.endsWith("") ? target : String.format(STRINGS[8], target));
              headers.add(STRINGS[13], STRINGS[11]);
              IcapPart icapRequest = new IcapPart(STRINGS[6], this.endpoint, headers, new NullInputStream());
              HostPort icapResp = connection.query(icapRequest, ResponseHandler.DEFAULT);
              Long length = (Long)HttpHeader.CONTENT_LENGTH.of(icapResp.headers);
              return length;
          }
      } catch (Exception e) {
          throw TransportException.wrap(e);
      }
  }

  protected TransferResult transmit(IcapPart requestPart, SignedMessageSpec mic, DigestHeader digest) throws Exception {
      try (HttpClient2 connection = this.connection.open()) {
          requestPart.headers.add(STRINGS[12], connection.address().hostName());
          HostPort response = connection.execute(requestPart, ResponseHandler.DEFAULT);
          TransferResult result;
          if (mic instanceof MessageSpec) {
              result = this.parseMessage(response);
              this.verifyMdn(result, digest);
          } else {
              // no synchronous receipt expected, drain the response body
              StreamUtils.copy(response.body, new NullOutputStream());
              result = null;
          }

          return result;
      }
  }

  protected IcapPart buildRequest(TransferRequest request, String contentType, boolean async) throws Exception {
      MimeBodyPart mimePart = this.buildPart(request);
      HeaderList headers = this.addHeaders(mimePart, contentType);
      request.messagePath = this.storage.messagePath(request.messageId);
      InputStream is = this.openStream(headers, mimePart, async, request.messagePath);
      IcapPart requestPart = new IcapPart(STRINGS[6], this.endpoint, headers, is);
      return requestPart;
  }

  protected IcapPart buildRangeRequest(Path msgPath, long offset, boolean async) throws Exception {
      RandomAccessFile srcFile = new RandomAccessFile(msgPath.toFile(), "");
      InputStream is = new FileInputStream(srcFile);
      HeaderList headers = new HeaderList(HeaderCodec.readHeaders(is));
      // remaining bytes after the stored headers
      long fileLength = srcFile.length() - srcFile.getFilePointer();
      if (async) {
          HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
      } else {
          HttpHeader.CONTENT_LENGTH.set(headers, fileLength - offset);
      }

      if (offset > 0L) {
          HttpHeader.CONTENT_RANGE.set(headers, new ContentRange(STRINGS[25], offset, fileLength - 1L, fileLength));

          while(offset > 0L) {
              offset -= is.skip(offset);
          }
      }

      IcapPart requestPart = new IcapPart(STRINGS[6], this.endpoint, headers, is);
      return requestPart;
  }

  protected IcapPart buildResendRequest(TransferResult result) throws Exception {
      MimeBodyPart mimePart = this.buildStoredPart(result);
      HeaderList headers = this.addContentHeaders(mimePart);
      result.messagePath = this.storage.messagePath(result.messageId);
      InputStream is = this.openStream(headers, mimePart, false, result.messagePath);
      IcapPart requestPart = new IcapPart(STRINGS[27], this.secondaryEndpoint, headers, is);
      return requestPart;
  }

  protected TransferResult parseMessage(HostPort response) throws Exception {
      String messageId = this.getMessageId(response);
      Path msgPath = this.tempStorage.messagePath(messageId);
      this.writeMessage(response, msgPath);
      SharedFileInputStream is = new SharedFileInputStream(msgPath.toFile());

      TransferResult result;
      try {
          MimeBodyPart mimePart = new MimeBodyPart(is);
          this.setMessageId(mimePart, messageId);
          MessageEnvelope envelope = this.parser.decode(mimePart);
          result = new TransferResult(envelope.message.messageId, envelope.message.originalMessageId, envelope.message.sender, envelope.message.recipient, envelope.message.subject, envelope.message.date, envelope.message.userAgent, envelope.message.server, envelope.message.reportingAgent, envelope.message.originalRecipient, envelope.message.finalRecipient, envelope.message.text, envelope.message.disposition, envelope.message.receiptAddress, envelope.message.receiptOptions, envelope.message.extensions, envelope.message.receivedMic, envelope.payload, msgPath);
      } finally {
          this.disposeStream(is);
      }

      return result;
  }

  protected InputStream openStream(HeaderList headers, MimeBodyPart mimePart, boolean async, Path filePath) throws Exception {
      RandomAccessFile file = new RandomAccessFile(filePath.toFile(), STRINGS[21]);

      try {
          long bodyStart = this.writePart(headers, mimePart, file);
          file.seek(bodyStart);
          if (async) {
              HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
          } else {
              long contentLength = file.length() - bodyStart;
              HttpHeader.CONTENT_LENGTH.set(headers, contentLength);
          }

          return new FileInputStream(file);
      } catch (Throwable e) {
          StreamUtils.closeQuietly(file);
          throw e instanceof Exception ? (Exception)e : new Exception(e);
      }
  }

  protected MimeBodyPart buildPart(TransferRequest request) throws Exception {
      Path contentPath = this.storage.contentPath(request.messageId);
      Path dispositionPath = this.storage.dispositionPath(request.messageId);
      Path signaturePath = this.storage.signaturePath(request.messageId);
      MessageInfo messageInfo = new MessageInfo(new OutboundMessage(request.messageId, request.sender, request.recipient, request.subject, request.contentType, request.fileName, request.mdnSpec, request.attributes), request.signing, request.encryption, request.compression, null, null);
      MimeBodyPart mimePart = this.mimeBuilder.build(messageInfo, contentPath, dispositionPath, signaturePath);
      request.mic = messageInfo.mic;
      return mimePart;
  }

  protected MimeBodyPart buildStoredPart(TransferResult result) throws Exception {
      MessageEnvelope envelope = new MessageEnvelope(new InboundMessage(result.messageId, result.originalMessageId, result.sender, result.recipient, result.subject, result.date, result.userAgent, result.server, result.reportingAgent, result.originalRecipient, result.finalRecipient, result.text, result.disposition, result.receiptAddress, result.receiptOptions, result.extensions, result.receivedMic), result.payload);
      MimeBodyPart mimePart = this.parser.encode(envelope);
      return mimePart;
  }

  protected HeaderList addHeaders(MimeBodyPart mimePart, String contentType) throws Exception {
      HeaderList headers = this.copyHeaders(mimePart);
      headers.add(STRINGS[1], STRINGS[24]);
      headers.add(STRINGS[16], STRINGS[17]);
      if (contentType != null) {
          headers.add(STRINGS[28], !contentType.startsWith("") || !contentType.endsWith("") ? String.format(STRINGS[14], contentType) : contentType);
      }

      if (this.identity != null) {
          String credentials = Base64Format.formatData(String.format(STRINGS[15], this.identity.name, this.identity.value).getBytes(StandardCharsets.UTF_8));
          headers.add(STRINGS[19], String.format(STRINGS[29], credentials));
      }

      return headers;
  }

  protected HeaderList addContentHeaders(MimeBodyPart mimePart) throws Exception {
      HeaderList headers = this.copyHeaders(mimePart);
      headers.add(STRINGS[9], STRINGS[26]);
      return headers;
  }

  protected HeaderList copyHeaders(MimeBodyPart mimePart) throws MessagingException {
      HeaderList headers = new HeaderList();
      Enumeration headersEnum = mimePart.getAllHeaders();

      while(headersEnum.hasMoreElements()) {
          Header header = (Header)headersEnum.nextElement();
          headers.add(header.getName(), header.getValue());
      }

      return headers;
  }

  public void verifyMdn(TransferResult result, DigestHeader digest) throws TransportException {
      if (!MdnStatus.PROCESSED.code.equals(result.disposition.status)) {
          throw new MdnException(result);
      }

      if (result.disposition.modifier != null && (result.disposition.modifier.contains(STRINGS[2]) || result.disposition.modifier.contains(STRINGS[22]) || result.disposition.modifier.contains(STRINGS[18]) || result.disposition.modifier.contains(STRINGS[3]))) {
          throw new MdnException(result);
      }

      if (digest == null || result.receivedMic == null) {
          return;
      }

      // the receipt must report the same algorithm and the same digest
      if (!digest.algorithm.equalsIgnoreCase(result.receivedMic.algorithm.replace("", "")) || !Arrays.equals(digest.digest, result.receivedMic.digest)) {
          throw new MdnException(String.format(STRINGS[10], digest, result.receivedMic), result);
      }
  }

  protected String getMessageId(HostPort response) {
      String messageId = MimeHeaders.MESSAGE_ID.of(response);
      if (messageId == null) {
          messageId = IdGenerator.generate();
      }

      return messageId;
  }

  protected void setMessageId(MimeBodyPart mimePart, String messageId) throws Exception {
      if (MimeHeaders.MESSAGE_ID.of(mimePart) == null) {
          MimeHeaders.MESSAGE_ID.set(mimePart, messageId);
      }

  }

  protected long writePart(HeaderList headers, MimeBodyPart mimePart, RandomAccessFile file) throws Exception {
      OutputStream os = new FileOutputStream(file);
      HeaderCodec.writeHeaders(headers.entries(), os);
      // position where the body starts
      long mark = file.getFilePointer();

      try (InputStream is = mimePart.getInputStream()) {
          StreamUtils.copy(is, os);
      }

      return mark;
  }

  protected void writeMessage(HostPort response, Path msgPath) throws IOException {
      try (OutputStream os = Files.newOutputStream(msgPath)) {
          HeaderCodec.writeHeaders(response.headers.entries(), os);
          StreamUtils.copy(response.body, os);
      }

  }

  protected void disposeStream(SharedFileInputStream is) {
      try {
          is.getRoot().dispose();
      } catch (Exception e) {
      }

  }

  // decodes the packed string table: two blocks, each entry preceded by its length
  static {
      String[] strings = new String[30];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\u0003';
      int key = 125;
      int index = -1;

      while (true) {
          index++;
          char[] chars = packed.substring(index, index + partLength).toCharArray();
          int position = 0;
          do {
              int mask;
              switch (position % 7) {
                  case 0:
                      mask = 80;
                      break;
                  case 1:
                      mask = 25;
                      break;
                  case 2:
                      mask = 38;
                      break;
                  case 3:
                      mask = 37;
                      break;
                  case 4:
                      mask = 79;
                      break;
                  case 5:
                      mask = 13;
                      break;
                  default:
                      mask = 38;
                      break;
              }
              chars[position] = (char) (chars[position] ^ (key ^ mask));
              position++;
          } while (position < chars.length);

          strings[count++] = new String(chars).intern();
          if ((index += partLength) < packedLength) {
              partLength = packed.charAt(index);
          } else if (key == 125) {
              packed = "";
              packedLength = packed.length();
              partLength = '\u0004';
              key = 32;
              index = -1;
          } else {
              break;
          }
      }

      STRINGS = strings;
      contentSeparator = STRINGS[6];
  }
}
