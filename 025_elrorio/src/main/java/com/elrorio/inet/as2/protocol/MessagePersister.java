package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.ExecuteMode;
import com.elrorio.inet.HeaderField;
import com.elrorio.inet.HttpConnection;
import com.elrorio.inet.as2.protocol.a.As2MessageCodec;
import com.elrorio.inet.as2.protocol.a.DecodedMessage;
import com.elrorio.inet.as2.protocol.a.SessionContext;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.RequestPart;
import com.elrorio.inet.ResponsePart;
import com.elrorio.inet.HttpHeaders2;
import com.elrorio.inet.IcapHeaders;
import com.elrorio.util.DataSize;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.io.NullOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class MessagePersister {
  protected final HttpConnection session;
  protected final String messageId;
  protected final As2MessageCodec mimeEncoder;
  protected final SessionContext sessionContext;

  protected static final String fallbackString;

  // bodies smaller than this are sent with a content length, larger ones chunked
  protected static final long chunkedThreshold;

  private static final String[] strings;

  static {
    String[] decoded = new String[6];
    int count = decodeAll("", '\n', 60, decoded, 0);
    decodeAll("", '\b', 119, decoded, count);
    strings = decoded;
    fallbackString = strings[1];
    chunkedThreshold = DataSize.of(2L).toBytes();
  }

  // Splits a packed string into length-prefixed chunks and decodes each chunk into the target array.
  private static int decodeAll(String packed, int firstLength, int key, String[] target, int index) {
    int length = packed.length();
    int chunkLength = firstLength;
    int position = -1;
    while (true) {
      position++;
      target[index++] = decode(packed.substring(position, position + chunkLength).toCharArray(), key);
      if ((position += chunkLength) >= length) {
        return index;
      }
      chunkLength = packed.charAt(position);
    }
  }

  private static String decode(char[] chars, int key) {
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 69;
          break;
        case 1:
          mask = 6;
          break;
        case 2:
          mask = 36;
          break;
        case 3:
          mask = 42;
          break;
        case 4:
          mask = 15;
          break;
        case 5:
          mask = 76;
          break;
        default:
          mask = 25;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  public MessagePersister(HttpConnection icapSession, String messageId, As2MessageCodec mimeEncoder, SessionContext sessionContext) {
    Parameters.assertNotNull(icapSession);
    this.session = icapSession;
    Parameters.assertNotNull(messageId);
    this.messageId = messageId;
    Parameters.assertNotNull(mimeEncoder);
    this.mimeEncoder = mimeEncoder;
    Parameters.assertNotNull(sessionContext);
    this.sessionContext = sessionContext;
  }

  public void send(AS2ReceiptMessage message) throws MessageException {
        try (RequestPart request = createRequest(message);
             HttpConnection connection = session.open()) {
            request.headers.add(strings[2], connection.getAddress().hostName());
            StreamUtils.copy(connection.execute(request, ExecuteMode.DEFAULT).body, new NullOutputStream());
        } catch (Exception e) {
            throw MessageException.wrap(e);
        }
    }

    protected RequestPart createRequest(AS2ReceiptMessage message) throws Exception {
        MimeBodyPart mimePart = createMimePart(message);
        IcapHeaders headers = readHeaders(mimePart);
        message.messageFile = sessionContext.fileFor(message.messageId);
        InputStream content = openStream(headers, mimePart, message.messageFile);
        return new RequestPart(strings[4], messageId, headers, content);
    }

    protected InputStream openStream(IcapHeaders headers, MimeBodyPart mimePart, Path messageFile) throws Exception {
        RandomAccessFile f = new RandomAccessFile(messageFile.toFile(), strings[3]);
        try {
            long headersLength = writeContent(headers, mimePart, f);
            f.seek(headersLength);
            long contentLength = f.length() - headersLength;
            if (contentLength < chunkedThreshold) {
                HeaderField.CONTENT_LENGTH.set(headers, contentLength);
            } else {
                HeaderField.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            }
            return new FileInputStream(f);
        } catch (Throwable t) {
            StreamUtils.closeQuietly(f);
            throw t instanceof Exception ? (Exception) t : new Exception(t);
        }
    }

    protected MimeBodyPart createMimePart(AS2ReceiptMessage mdn) throws Exception {
        DecodedMessage msg = new DecodedMessage(new MdnMessage(mdn.messageId, mdn.version, mdn.from, mdn.to, mdn.subject, mdn.date, mdn.reportingUa, mdn.originalRecipient, mdn.finalRecipient, mdn.originalMessageId, mdn.disposition, mdn.failure, mdn.error, mdn.warning, mdn.extension, mdn.receivedContentMic, mdn.micAlgorithm), mdn.options);
        return mimeEncoder.encode(msg);
    }

    protected IcapHeaders readHeaders(MimeBodyPart mimePart) throws Exception {
        IcapHeaders headers = copyHeaders(mimePart);
        headers.add(strings[5], strings[0]);
        return headers;
    }

    protected IcapHeaders copyHeaders(MimeBodyPart mimePart) throws MessagingException {
        IcapHeaders headers = new IcapHeaders();
        for (Enumeration headersEnum = mimePart.getAllHeaders(); headersEnum.hasMoreElements(); ) {
            Header header = (Header) headersEnum.nextElement();
            headers.add(header.getName(), header.getValue());
        }
        return headers;
    }

    // The output stream wraps the caller's file and is left open for it.
    protected long writeContent(IcapHeaders icapHeaders, MimeBodyPart mimePart, RandomAccessFile file) throws Exception {
        FileOutputStream os = new FileOutputStream(file);

        HttpHeaders2.write(icapHeaders.entries(), os);
        long headersSize = file.getFilePointer();

        try (InputStream is = mimePart.getInputStream()) {
            StreamUtils.copy(is, os);
        }

        return headersSize;
    }

    protected void writeToFile(ResponsePart response, Path file) throws IOException {
        try (OutputStream os = Files.newOutputStream(file)) {
            HttpHeaders2.write(response.headers.entries(), os);
            StreamUtils.copy(response.body, os);
        }
    }

    protected void disposeStream(SharedFileInputStream is) {
        try {
            is.getRoot().dispose();
        } catch (Exception ignored) {
        }
    }
}
