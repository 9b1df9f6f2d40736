package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.ApiConnection;
import com.elrorio.inet.HeaderWriter;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.RequestOptions;
import com.elrorio.inet.as2.protocol.mime.FileStorage;
import com.elrorio.inet.MessageParser;
import com.elrorio.inet.as2.protocol.mime.MessageWrapper;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.util.Base64Format;
import com.elrorio.util.ByteSize;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.io.NullOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class AS2MessageSender {

    protected static final String defaultFilename;

    protected static final long threshold;

    protected final ApiConnection connection;

    protected final Credentials credentials;

    protected final String sender;

    protected final MessageParser partFactory;

    protected final FileStorage signer;

    public AS2MessageSender(ApiConnection connection, Credentials credentials,
                            String sender, MessageParser partFactory,
                            FileStorage signer) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.credentials = credentials;
        Parameters.assertNotNull(sender);
        this.sender = sender;
        Parameters.assertNotNull(partFactory);
        this.partFactory = partFactory;
        Parameters.assertNotNull(signer);
        this.signer = signer;
    }

    public void send(OutgoingMessage message) throws AS2Exception {
        try (HttpRequest request = prepare(message);
                ApiConnection client = connection.open()) {
            request.headers.add(
                    strings[7],
                    client.address().hostName()
            );
            HttpResponse response = client.execute(request, RequestOptions.DEFAULT);

            StreamUtils.copy(response.body, new NullOutputStream());
        } catch (Exception e) {
            throw AS2Exception.wrap(e);
        }
    }

    protected HttpRequest prepare(OutgoingMessage message) throws Exception {
        MimeBodyPart part = buildMimePart(message);
        HttpHeaders headers = buildHeaders(part);

        message.payloadPath = signer.pathFor(message.messageId);
        InputStream stream = openStream(headers, part, message.payloadPath);

        return new HttpRequest(strings[1], sender, headers, stream);
    }

    protected InputStream openStream(HttpHeaders headers, MimeBodyPart part, Path path) throws Exception {
        Parameters[] parameters = OutgoingMessage.getParameters();
        RandomAccessFile file = new RandomAccessFile(path.toFile(), strings[4]);
        try {
            long offset = writeContent(headers, part, file);
            file.seek(offset);
            long contentLength = file.length() - offset;
            if (contentLength < threshold) {
                HttpHeader.CONTENT_LENGTH.set(headers, contentLength);
                if (parameters == null) {
                    HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
                }
            } else {
                HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            }
            return new FileInputStream(file);
        } catch (Throwable e) {
            StreamUtils.closeQuietly(file);
            throw e instanceof Exception ? (Exception) e : new Exception(e);
        }
    }

    protected MimeBodyPart buildMimePart(OutgoingMessage message) throws Exception {
        MdnMessage mdnMessage = new MdnMessage(message.messageId, message.date, message.sender,
                message.recipient, message.subject, message.contentType, message.protocol,
                message.protocolVersion, message.userAgent, message.comment, message.mimeType,
                message.charset, message.dispositionType, message.receipts, message.notifications,
                message.options, message.digest);
        MessageWrapper wrapper = new MessageWrapper(mdnMessage, message.contentId);

        return partFactory.createPart(wrapper);
    }

    protected HttpHeaders buildHeaders(MimeBodyPart part) throws Exception {
        HttpHeaders headers = copyHeaders(part);
        headers.add(strings[8], strings[2]);
        if (credentials != null) {
            String value = String.format(strings[5], credentials.username, credentials.password);
            String encoded = Base64Format.formatData(value.getBytes(StandardCharsets.UTF_8));
            headers.add(strings[0], String.format(strings[3], encoded));
        }

        return headers;
    }

    protected HttpHeaders copyHeaders(MimeBodyPart part) throws MessagingException {
        HttpHeaders headers = new HttpHeaders();
        Parameters[] parameters = OutgoingMessage.getParameters();
        Enumeration<?> enumeration = part.getAllHeaders();
        while ((enumeration.hasMoreElements())) {
            Header header = (Header) enumeration.nextElement();
            HttpHeaders result = headers.add(header.getName(), header.getValue());
            if (parameters == null) {
                return result;
            }
        }

        return headers;
    }

    protected long writeContent(HttpHeaders headers, MimeBodyPart part, RandomAccessFile file) throws Exception {
        FileOutputStream stream = new FileOutputStream(file);
        HeaderWriter.write(headers.entries(), stream);

        long offset = file.getFilePointer();
        try (InputStream inputStream = part.getInputStream()) {
            StreamUtils.copy(inputStream, stream);
        }

        return offset;
    }

    protected void saveToFile(HttpResponse response, Path path) throws IOException {
        try (OutputStream stream = Files.newOutputStream(path)) {
            HeaderWriter.write(response.headers.entries(), stream);
            StreamUtils.copy(response.body, stream);
        }
    }

    protected void disposeStream(SharedFileInputStream stream) {
        try {
            stream.getRoot().dispose();
        } catch (Exception ignore) {
        }
    }

    private static final String[] strings;

    // decodes the string table, stored as two encoded blocks
    static {
        String[] decoded = new String[9];
        int stringIndex = 0;
        String string = "";
        int stringLength = string.length();
        char c = '\r';
        int charIndex = -1;
        int key = 75;
        boolean secondPart = false;
        while (true) {
            charIndex++;
            char[] chars = string.substring(charIndex, charIndex + c).toCharArray();
            int size = chars.length;
            for (int sizeIndex = 0; sizeIndex < size; sizeIndex++) {
                chars[sizeIndex] ^= key ^ switch (sizeIndex % 7) {
                    case 0 -> 10;
                    case 1 -> 67;
                    case 2 -> 55;
                    case 3 -> 24;
                    case 4 -> 31;
                    case 5 -> 34;
                    default -> 98;
                };
            }

            decoded[stringIndex++] = new String(chars).intern();

            if ((charIndex += c) < stringLength) {
                c = string.charAt(charIndex);
            } else if (!secondPart) {
                string = "";
                stringLength = string.length();
                c = '\u0004';
                charIndex = -1;
                key = 20;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        defaultFilename = strings[6];
        threshold = ByteSize.megabytes(2L).toBytes();
    }
}
