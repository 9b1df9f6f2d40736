package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.ContentRange;
import com.elrorio.inet.HttpConnection;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpHeaderCodec;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.TransferMode;
import com.elrorio.inet.as2.MessageIdGenerator;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MessageInfo;
import com.elrorio.inet.as2.protocol.messages.Mic;
import com.elrorio.inet.as2.protocol.messages.ReceiptInfo;
import com.elrorio.inet.as2.protocol.messages.ReceiptMode;
import com.elrorio.inet.as2.protocol.messages.SyncReceiptMode;
import com.elrorio.inet.as2.protocol.mime.ApplicationData;
import com.elrorio.inet.as2.protocol.mime.ApplicationFactory;
import com.elrorio.inet.as2.protocol.mime.As2Header;
import com.elrorio.inet.as2.protocol.mime.MessageStorage;
import com.elrorio.inet.as2.protocol.mime.ReceiptCodec;
import com.elrorio.inet.as2.protocol.mime.ReceiptData;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamCloser;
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
import com.elrorio.inet.as2.protocol.mime.As2Exception;

public class As2Transport {

    protected final HttpConnection connection;
    protected final String localId;
    protected final String remoteId;
    protected final Credentials credentials;
    protected final ApplicationFactory messageBuilder;
    protected final ReceiptCodec messageParser;
    protected final MessageStorage pathResolver;
    protected final MessageStorage tempStorage;

    public As2Transport(HttpConnection connection, String localId, String remoteId, Credentials credentials, ApplicationFactory messageBuilder, ReceiptCodec messageParser, MessageStorage pathResolver, MessageStorage tempStorage) {
        Parameters.assertNotNull(connection);
        this.connection = connection;

        Parameters.assertNotNull(localId);
        this.localId = !localId.isEmpty() ? localId : "";

        Parameters.assertNotNull(remoteId);
        this.remoteId = !remoteId.isEmpty() ? remoteId : "";

        this.credentials = credentials;

        Parameters.assertNotNull(messageBuilder);
        this.messageBuilder = messageBuilder;

        Parameters.assertNotNull(messageParser);
        this.messageParser = messageParser;

        Parameters.assertNotNull(pathResolver);
        this.pathResolver = pathResolver;

        Parameters.assertNotNull(tempStorage);
        this.tempStorage = tempStorage;
    }

    public void disconnect() throws As2Exception {
        try {
            connection.connect();
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        } finally {
            connection.close();
        }
    }

    public Receipt receive(OutgoingMessage message, String contentType, boolean chunked) throws As2Exception {
        try {
            try (HttpRequest request = buildRequest(message, contentType, chunked)) {
                return exchange(request, message.receiptMode, message.mic);
            }
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public Receipt receiveFile(Path filePath, long offset, ReceiptMode message, Mic receiptToExpect, boolean chunked) throws As2Exception {
        try {
            try (HttpRequest request = buildFileRequest(filePath, offset, chunked)) {
                return exchange(request, message, receiptToExpect);
            }
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public void acknowledge(Receipt receipt) throws As2Exception {
        try {
            try (HttpRequest request = buildReceiptRequest(receipt)) {
                try (HttpConnection session = connection.connect()) {
                    request.headers.add(strings[0], String.format(strings[19],
                            session.address().hostName(), session.address().getPort()));

                    HttpResponse response = session.send(request, TransferMode.DEFAULT);
                    StreamCloser.copy(response.body, new NullOutputStream());
                }
            }
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public Long fetchContentLength(String messageId, String requestTarget, String contentRange) throws As2Exception {
        try {
            try (HttpConnection session = connection.connect()) {
                HttpHeaders headers = new HttpHeaders();
                headers.add(strings[25], String.format(strings[2],
                        session.address().hostName(), session.address().getPort()));
                headers.add(strings[1], strings[11]);
                headers.add(strings[3], strings[22]);
                headers.add(strings[17], messageId.contains(" ") ?
                        String.format(strings[10],
                                StringUtils.replace(messageId, "", "")) :
                        messageId);
                headers.add(strings[21], requestTarget.contains(" ") ?
                        String.format(strings[10],
                                StringUtils.replace(requestTarget, "", "")) :
                        requestTarget);
                headers.add(strings[14], contentRange.startsWith("") && contentRange.endsWith("") ?
                        contentRange : String.format(strings[10], contentRange));
                headers.add(strings[9], strings[6]);
                HttpRequest request = new HttpRequest(strings[26], localId,
                        headers, new NullInputStream());

                HttpResponse response = session.sendForHeaders(request, TransferMode.DEFAULT);
                return HttpHeader.CONTENT_LENGTH.of(response.headers);
            }
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    protected Receipt exchange(HttpRequest request, ReceiptMode message, Mic receiptToExpect) throws Exception {
        try (HttpConnection session = connection.connect()) {

            request.headers.add(strings[25], String.format(strings[2],
                    session.address().hostName(), session.address().getPort()));

            HttpResponse response = session.send(request, TransferMode.DEFAULT);
            if (message instanceof SyncReceiptMode) {
                Receipt receipt = parseResponse(response);
                validateReceipt(receipt, receiptToExpect);

                return receipt;
            }

            StreamCloser.copy(response.body, new NullOutputStream());
            return null;
        }
    }

    protected HttpRequest buildRequest(OutgoingMessage message, String contentId, boolean chunked) throws Exception {
        MimeBodyPart bodyPart = buildMessagePart(message);
        HttpHeaders headers = buildHeaders(bodyPart, contentId);

        message.file = pathResolver.tempFile(message.messageId);
        InputStream bodyStream = openBodyStream(headers, bodyPart, chunked, message.file);

        return new HttpRequest(strings[26], localId, headers, bodyStream);
    }

    protected HttpRequest buildFileRequest(Path filePath, long offset, boolean chunked) throws Exception {
        RandomAccessFile randomAccessFile = new RandomAccessFile(filePath.toFile(), "");
        InputStream bodyStream = new FileInputStream(randomAccessFile);

        HttpHeaders headers = new HttpHeaders(HttpHeaderCodec.read(bodyStream));

        long contentLength = randomAccessFile.length() - randomAccessFile.getFilePointer();
        if (chunked) {
            HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
        } else {
            HttpHeader.CONTENT_LENGTH.set(headers, contentLength - offset);
        }

        if (offset > 0) {
            HttpHeader.CONTENT_RANGE.set(headers, new ContentRange(strings[7],
                    offset, contentLength - 1, contentLength));
            for(long toSkip = offset; toSkip > 0; ) {
                long skipped = bodyStream.skip(toSkip);
                toSkip -= skipped;
            }
        }
        return new HttpRequest(strings[27], localId, headers, bodyStream);
    }

    protected HttpRequest buildReceiptRequest(Receipt receipt) throws Exception {
        MimeBodyPart receiptPart = buildReceiptPart(receipt);
        HttpHeaders headers = buildPlainHeaders(receiptPart);

        receipt.file = pathResolver.tempFile(receipt.messageId);
        InputStream bodyStream = openBodyStream(headers, receiptPart, false, receipt.file);

        return new HttpRequest(strings[26], remoteId, headers, bodyStream);
    }

    protected Receipt parseResponse(HttpResponse response) throws Exception {
        String messageId = getMessageId(response);
        Path tmp = tempStorage.tempFile(messageId);

        saveBody(response, tmp);

        SharedFileInputStream in = new SharedFileInputStream(tmp.toFile());
        try {
            MimeBodyPart bodyPart = new MimeBodyPart(in);
            setMessageId(bodyPart, messageId);

            ReceiptData messageData = messageParser.decode(bodyPart);
            return new Receipt(messageData.info.messageId, messageData.info.sender, messageData.info.recipient,
                    messageData.info.date, messageData.info.subject, messageData.info.from,
                    messageData.info.originalMessageId, messageData.info.reportingUa,
                    messageData.info.originalRecipient, messageData.info.finalRecipient, messageData.info.text,
                    messageData.info.extensions, messageData.info.disposition, messageData.info.failure,
                    messageData.info.errors, messageData.info.warnings,
                    messageData.info.mic, messageData.options, tmp);
        } finally {
            disposeStream(in);
        }
    }

    // The returned stream stays open on the file; the file is closed here only on failure.
    protected InputStream openBodyStream(HttpHeaders headers, MimeBodyPart bodyPart, boolean chunked, Path tmp) throws Exception {
        RandomAccessFile saveTo = new RandomAccessFile(tmp.toFile(), strings[8]);
        try {
            long startOffset = writeBody(headers, bodyPart, saveTo);
            saveTo.seek(startOffset);
            if (chunked) {
                HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            } else {
                long lengthOfData = saveTo.length() - startOffset;
                HttpHeader.CONTENT_LENGTH.set(headers, lengthOfData);
            }
            return new FileInputStream(saveTo);
        } catch (Throwable e) {
            StreamCloser.close(saveTo);
            throw e instanceof Exception ? ((Exception)e) : new Exception(e);
        }
    }

    protected MimeBodyPart buildMessagePart(OutgoingMessage message) throws Exception {
        Path payload = pathResolver.payloadFile(message.messageId);
        Path signature = pathResolver.signatureFile(message.messageId);
        Path receiptEncryptionCertFile = pathResolver.receiptCertificateFile(message.messageId);

        ApplicationData applicationData = new ApplicationData(new MessageInfo(message.messageId,
                message.sender, message.recipient, message.date,
                message.subject, message.from, message.receiptMode,
                message.receiptAddress), message.contentType, message.fileName,
                message.options, null, null);

        MimeBodyPart applicationPart = messageBuilder.create(applicationData, payload,
                signature, receiptEncryptionCertFile);
        message.mic = applicationData.mic;
        return applicationPart;
    }

    protected MimeBodyPart buildReceiptPart(Receipt receipt)
            throws Exception {
        ReceiptData messageData = new ReceiptData(new ReceiptInfo(receipt.messageId, receipt.sender,
                receipt.recipient, receipt.date, receipt.subject, receipt.from,
                receipt.originalMessageId, receipt.reportingUa, receipt.originalRecipient, receipt.finalRecipient,
                receipt.text, receipt.extensions, receipt.disposition, receipt.failure,
                receipt.errors, receipt.warnings, receipt.mic), receipt.options);

        return messageParser.encode(messageData);
    }

    protected HttpHeaders buildHeaders(MimeBodyPart bodyPart, String messageId) throws Exception {
        HttpHeaders headers = copyHeaders(bodyPart);
        headers.add(strings[1], strings[11]);
        headers.add(strings[13], strings[28]);

        if (messageId != null) {
            headers.add(strings[15], messageId.startsWith("")
                    && messageId.endsWith("") ?
                    messageId : String.format(strings[24], messageId));
        }

        if (credentials != null) {
            byte[] credData = String.format(strings[2],
                    credentials.user, credentials.password)
                    .getBytes(StandardCharsets.UTF_8);
            String encodedCred = Base64Format.formatData(credData);
            headers.add(strings[16], String.format(strings[4], encodedCred));
        }

        return headers;
    }

    protected HttpHeaders buildPlainHeaders(MimeBodyPart part) throws Exception {
        HttpHeaders headers = copyHeaders(part);
        headers.add(strings[5], strings[30]);

        return headers;
    }

    protected HttpHeaders copyHeaders(MimeBodyPart bodyPart) throws MessagingException {
        HttpHeaders headers = new HttpHeaders();
        Enumeration components = bodyPart.getAllHeaders();
        while (components.hasMoreElements()) {
            Header header = (Header) components.nextElement();
            headers.add(header.getName(), header.getValue());
        }
        return headers;
    }

    public void validateReceipt(Receipt discoveredReceipt, Mic confirmationToMatch) throws As2Exception {
        if (!DispositionType.PROCESSED.code.equals(discoveredReceipt.disposition.type)) {
            throw new ReceiptException(discoveredReceipt);
        } else if (discoveredReceipt.disposition.modifier != null &&
                (discoveredReceipt.disposition.modifier.contains(strings[29])
                        || discoveredReceipt.disposition.modifier.contains(strings[23])
                        || discoveredReceipt.disposition.modifier.contains(strings[20])
                        || discoveredReceipt.disposition.modifier.contains(strings[12]))) {
            throw new ReceiptException(discoveredReceipt);
        } else if (confirmationToMatch != null && discoveredReceipt.mic != null
                && confirmationToMatch.algorithm.equalsIgnoreCase(discoveredReceipt.mic.algorithm.replace("", ""))
                && !Arrays.equals(confirmationToMatch.digest, discoveredReceipt.mic.digest)) {
            throw new ReceiptException(String.format(strings[18],
                    confirmationToMatch, discoveredReceipt.mic), discoveredReceipt);
        }
    }

    protected String getMessageId(HttpResponse response) {
        String messageId = As2Header.MESSAGE_ID.of(response);
        if (messageId == null) {
            messageId = MessageIdGenerator.generate();
        }
        return messageId;
    }

    protected void setMessageId(MimeBodyPart bodyPart, String messageId) throws Exception {
        if (As2Header.MESSAGE_ID.of(bodyPart) == null) {
            As2Header.MESSAGE_ID.set(bodyPart, messageId);
        }
    }

    protected long writeBody(HttpHeaders headers, MimeBodyPart bodyPart, RandomAccessFile saveTo) throws Exception {
        FileOutputStream o = new FileOutputStream(saveTo);
        HttpHeaderCodec.write(headers.fields(), o);
        long startOffset = saveTo.getFilePointer();
        try (InputStream in = bodyPart.getInputStream()) {
            StreamCloser.copy(in, o);
        }
        return startOffset;
    }

    protected void saveBody(HttpResponse response, Path tmp) throws IOException {
        try (OutputStream out = Files.newOutputStream(tmp)) {
            HttpHeaderCodec.write(response.headers.fields(), out);
            StreamCloser.copy(response.body, out);
        }
    }

    protected void disposeStream(SharedFileInputStream in) {
        try {
            in.getRoot().dispose();
        } catch (Exception ignored) {
        }
    }

    protected static final String httpMethod;
    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed chunks.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 121;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 118;
            secondBlock = true;
        }

        strings = decoded;
        httpMethod = As2Transport.strings[26];
    }
}
