package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.HttpClient;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.HttpWriter;
import com.elrorio.inet.RequestMode;
import com.elrorio.inet.as2.protocol.mdn.FileProvider;
import com.elrorio.inet.as2.protocol.mdn.MimeEncoder;
import com.elrorio.inet.as2.protocol.mdn.MimeRequest;
import com.elrorio.inet.as2.protocol.messages.MessageInfo;
import com.elrorio.util.DataSize;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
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
import com.elrorio.inet.as2.protocol.mime.As2Exception;

public class As2MessageSender {

    protected static final String defaultString;
    protected static final long sizeLimit;

    protected final HttpClient client;
    protected final String partnerId;
    protected final MimeEncoder messageEncoder;
    protected final FileProvider fileStore;

    private static final String[] stringTable;

    static {
        // Decodes the string table.
        String[] parts = new String[6];
        int partIndex = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        decode: while (true) {
            int key = 106;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] target = chars;
                int currentKey = key;
                int checkLength;
                if (charCount <= 1) {
                    checkLength = 0;
                } else {
                    checkLength = 1;
                }
                while (true) {
                    if (checkLength != 0) {
                        if (limit <= index) {
                            String value = new String(target).intern();
                            switch (currentMode) {
                                case 0:
                                    parts[partIndex++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    stringTable = parts;
                                    defaultString = stringTable[3];
                                    sizeLimit = DataSize.ofGigabytes(2L).getBytes();
                                    break decode;
                                default:
                                    parts[partIndex++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue decode;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            key = 33;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLength = 0;
                        continue;
                    }
                    int charKey = currentKey;
                    char[] buffer = target;
                    int bufferIndex = index;
                    while (true) {
                        char original = buffer[bufferIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 1;
                                break;
                            case 1:
                                salt = 92;
                                break;
                            case 2:
                                salt = 55;
                                break;
                            case 3:
                                salt = 118;
                                break;
                            case 4:
                                salt = 56;
                                break;
                            case 5:
                                salt = 107;
                                break;
                            default:
                                salt = 107;
                                break;
                        }
                        buffer[bufferIndex] = (char) (original ^ (charKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            checkLength = 1;
                            break;
                        }
                        charKey = currentKey;
                        buffer = target;
                        bufferIndex = currentKey;
                    }
                }
            }
        }
    }

    public As2MessageSender(HttpClient client, String partnerId, MimeEncoder messageEncoder, FileProvider fileStore) {
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(partnerId);
        this.partnerId = partnerId;
        Parameters.assertNotNull(messageEncoder);
        this.messageEncoder = messageEncoder;
        Parameters.assertNotNull(fileStore);
        this.fileStore = fileStore;
    }

    public void send(OutboundRequest outbound) throws As2Exception {
        try {
            try (HttpRequest request = this.buildRequest(outbound)) {
                try (HttpClient connection = this.client.open()) {
                    request.headers.add(As2MessageSender.stringTable[2], connection.address().hostName());
                    IoUtils.copy(connection.execute(request, RequestMode.DEFAULT).body, new NullOutputStream());
                }

            }
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    protected HttpRequest buildRequest(OutboundRequest outbound) throws Exception {
        MimeBodyPart part = this.createMimePart(outbound);
        HttpHeaders headers = this.addMimeHeaders(part);
        outbound.file = this.fileStore.createFile(outbound.messageId);
        InputStream content = this.openContentStream(headers, part, outbound.file);
        return new HttpRequest(stringTable[1], this.partnerId, headers, content);
    }

    protected InputStream openContentStream(HttpHeaders headers, MimeBodyPart part, Path path) throws Exception {
        RandomAccessFile file = new RandomAccessFile(path.toFile(), stringTable[0]);

        try {
            long bodyStart = this.writeBodyToFile(headers, part, file);
            file.seek(bodyStart);
            long bodyLength = file.length() - bodyStart;
            if (bodyLength < sizeLimit) {
                HttpHeader.CONTENT_LENGTH.set(headers, bodyLength);
            } else {
                HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, (String)null);
            }

            return new FileInputStream(file);
        } catch (Throwable e) {
            IoUtils.closeQuietly(file);
            if (e instanceof Exception) {
                throw (Exception) e;
            }
            throw new Exception(e);
        }
    }

    protected MimeBodyPart createMimePart(OutboundRequest outbound) throws Exception {
        MessageInfo info = new MessageInfo(outbound.messageId, outbound.from, outbound.to, outbound.subject,
            outbound.contentType, outbound.fileName, outbound.signatureAlgorithm, outbound.encryptionAlgorithm,
            outbound.compressed, outbound.signingKey, outbound.signingCertificate, outbound.encryptionCertificate,
            outbound.receiptRequested, outbound.receiptSigned, outbound.receiptAlgorithm, outbound.receiptUrl,
            outbound.headers);
        MimeRequest mimeRequest = new MimeRequest(info, outbound.content);
        return this.messageEncoder.encode(mimeRequest);
    }

    protected HttpHeaders addMimeHeaders(MimeBodyPart part) throws Exception {
        HttpHeaders headers = this.copyHeaders(part);
        headers.add(stringTable[5], stringTable[4]);
        return headers;
    }

    protected HttpHeaders copyHeaders(MimeBodyPart part) throws MessagingException {
        HttpHeaders headers = new HttpHeaders();
        Enumeration allHeaders = part.getAllHeaders();

        while(allHeaders.hasMoreElements()) {
            Header header = (Header)allHeaders.nextElement();
            headers.add(header.getName(), header.getValue());
        }

        return headers;
    }

    protected long writeBodyToFile(HttpHeaders headers, MimeBodyPart part, RandomAccessFile file) throws Exception {
        FileOutputStream stream = new FileOutputStream(file);
        HttpWriter.writeHeaders(headers.lines(), stream);
        long filePointer = file.getFilePointer();

        try (InputStream inputStream = part.getInputStream()) {
            IoUtils.copy(inputStream, stream);
        }

        return filePointer;
    }

    protected void writeMessageToFile(HttpResponse response, Path path) throws IOException {
        try (OutputStream stream = Files.newOutputStream(path)) {
            HttpWriter.writeHeaders(response.headers.lines(), stream);
            IoUtils.copy(response.body, stream);
        }

    }

    protected void disposeStream(SharedFileInputStream stream) {
        try {
            stream.getRoot().dispose();
        } catch (Exception e) {
        }

    }
}
