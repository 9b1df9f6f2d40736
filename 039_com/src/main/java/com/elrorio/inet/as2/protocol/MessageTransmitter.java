package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.as2.protocol.messages.Message;
import com.elrorio.inet.as2.protocol.mime.FileStorage;
import com.elrorio.inet.as2.protocol.mime.MessageEnvelope;
import com.elrorio.inet.as2.protocol.mime.MimeEncoder;
import com.elrorio.inet.HttpClient2;
import com.elrorio.inet.ResponseHandler;
import com.elrorio.inet.IcapPart;
import com.elrorio.inet.HostPort;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.HeaderList;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ByteSize;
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

public class MessageTransmitter {

    protected static final String headerName;
    protected static final long sizeLimit;

    protected final HttpClient2 connection;
    protected final String recipient;
    protected final MimeEncoder mimeEncoder;
    protected final FileStorage storage;

    private static final String[] strings;

    public MessageTransmitter(HttpClient2 connection, String recipient, MimeEncoder mimeEncoder,
                              FileStorage storage) {
        Parameters.assertNotNull(connection);
        this.connection = connection;

        Parameters.assertNotNull(recipient);
        this.recipient = recipient;

        Parameters.assertNotNull(mimeEncoder);
        this.mimeEncoder = mimeEncoder;

        Parameters.assertNotNull(storage);
        this.storage = storage;
    }

    public void send(OutgoingMessage payload) throws TransmissionException {
        try {
            try (IcapPart request = this.createRequest(payload)) {
                try (HttpClient2 httpClient = this.connection.connect()) {

                    request.headers.add(MessageTransmitter.strings[0], httpClient.address().hostName());

                    HostPort response = httpClient.sendPatch(request, ResponseHandler.DEFAULT);

                    // the response body is drained and discarded
                    StreamUtils.copy(response.body, new NullOutputStream());
                }
            }
        } catch (Exception error) {
            throw TransmissionException.wrap(error);
        }
    }

    protected IcapPart createRequest(OutgoingMessage payload) throws Exception {
        MimeBodyPart body = this.buildMimePart(payload);
        HeaderList headers = this.buildHeaders(body);

        payload.file = this.storage.pathFor(payload.messageId);

        InputStream content = this.openContentStream(headers, body, payload.file);

        return new IcapPart(MessageTransmitter.strings[4], this.recipient, headers, content);
    }

    protected InputStream openContentStream(HeaderList headers, MimeBodyPart body, Path location) throws Exception {
        RandomAccessFile buffer = new RandomAccessFile(location.toFile(), strings[3]);
        try {
            long contentStart = this.writeBodyToFile(headers, body, buffer);

            buffer.seek(contentStart);

            long contentSize = buffer.length() - contentStart;

            if (contentSize < MessageTransmitter.sizeLimit) {

                HttpHeader.CONTENT_LENGTH.set(headers, contentSize);

            } else {

                HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            }

            // the file stays open; it is closed with the returned stream
            return new FileInputStream(buffer);

        } catch (Throwable t) {
            StreamUtils.closeQuietly(buffer);

            if (t instanceof Exception) {
                throw (Exception) t;
            }

            throw new Exception(t);
        }
    }

    protected MimeBodyPart buildMimePart(OutgoingMessage payload) throws Exception {
        MessageEnvelope message = new MessageEnvelope(new Message(payload.messageId, payload.sender,
                payload.receiver, payload.subject, payload.contentType,
                payload.signingKey, payload.signingCertificate, payload.signatureAlgorithm,
                payload.encryptionCertificate, payload.encryptionAlgorithm, payload.compressed,
                payload.mdnRequested, payload.mdnSigned, payload.mdnAlgorithm,
                payload.mdnUrl, payload.receiptOptions, payload.userAgent),
                payload.content);

        return this.mimeEncoder.encode(message);
    }

    protected HeaderList buildHeaders(MimeBodyPart body) throws Exception {

        HeaderList headers = this.copyHeaders(body);

        String name = MessageTransmitter.strings[1];
        String value = MessageTransmitter.strings[2];

        headers.add(name, value);

        return headers;
    }

    protected HeaderList copyHeaders(MimeBodyPart body) throws MessagingException {
        HeaderList headers = new HeaderList();

        for (Enumeration it = body.getAllHeaders(); it.hasMoreElements(); ) {
            Header header = (Header) it.nextElement();

            headers.add(header.getName(), header.getValue());
        }

        return headers;
    }

    protected long writeBodyToFile(HeaderList headers, MimeBodyPart body, RandomAccessFile file) throws Exception {
        // not closed here: closing it would close the underlying file
        FileOutputStream buffer = new FileOutputStream(file);

        HeaderCodec.writeHeaders(headers.toArray(), buffer);

        long contentBegin = file.getFilePointer();

        try (InputStream content = body.getInputStream()) {
            StreamUtils.copy(content, buffer);
        }

        return contentBegin;
    }

    protected void writeToFile(HostPort response, Path location) throws IOException {
        try (OutputStream buffer = Files.newOutputStream(location)) {

            HeaderCodec.writeHeaders(response.headers.toArray(), buffer);

            StreamUtils.copy(response.body, buffer);
        }
    }

    protected void disposeStream(SharedFileInputStream stream) {
        try {
            stream.getRoot().dispose();
        } catch (Exception ignored) {
        }
    }

    // decodes the packed string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String decryptString = "";
        int length = decryptString.length();
        char c = '\u0004';
        int y = -1;
        while (true) {
            y++;
            char[] charArray = decryptString.substring(y, y + c).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 49;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 34;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (68 ^ key));
                j++;
            } while (j < charArray.length);
            decoded[count++] = new String(charArray).intern();
            if ((y += c) >= length) {
                break;
            }
            c = decryptString.charAt(y);
        }

        decryptString = "";
        length = decryptString.length();
        c = '\b';
        y = -1;
        while (true) {
            y++;
            char[] charArray = decryptString.substring(y, y + c).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 49;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 34;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (52 ^ key));
                j++;
            } while (j < charArray.length);
            decoded[count++] = new String(charArray).intern();
            if ((y += c) >= length) {
                break;
            }
            c = decryptString.charAt(y);
        }

        strings = decoded;
        headerName = MessageTransmitter.strings[5];

        sizeLimit = ByteSize.ofGigabytes(2L).toBytes();
    }
}
