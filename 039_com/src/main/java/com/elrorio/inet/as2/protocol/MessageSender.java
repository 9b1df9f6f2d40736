package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpClient;
import com.elrorio.inet.HttpOption;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.MessageHeaders;
import com.elrorio.inet.ErrorInfo;
import com.elrorio.inet.as2.As2Ids;
import com.elrorio.inet.as2.protocol.mdn.FileProvider;
import com.elrorio.inet.as2.protocol.mdn.MimeEncoder;
import com.elrorio.inet.as2.protocol.mdn.MimeRequest;
import com.elrorio.inet.as2.protocol.mdn.MimeBodyBuilder;
import com.elrorio.inet.as2.protocol.mdn.MessageContext;
import com.elrorio.inet.as2.protocol.mdn.ReportField;
import com.elrorio.inet.as2.protocol.messages.MessageData;
import com.elrorio.inet.as2.protocol.messages.MessageInfo;
import com.elrorio.inet.as2.protocol.messages.MessageOptions;
import com.elrorio.inet.as2.protocol.messages.MessageStatus;
import com.elrorio.inet.as2.protocol.messages.ReceiptOptions;
import com.elrorio.inet.as2.protocol.messages.SyncMessage;
import com.elrorio.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Streams;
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

@SuppressWarnings({"squid:HiddenFieldCheck", "squid:CPD"})
public class MessageSender {

    protected final HttpClient connection;
    protected final String url;
    protected final String endpoint;
    protected final NameValuePair credentials;
    protected final MimeBodyBuilder mimeBodyBuilder;
    protected final MimeEncoder messageParser;
    protected final FileProvider messageStorage;
    protected final FileProvider fileStore;

    public MessageSender(HttpClient connection, String url, String endpoint, NameValuePair credentials, MimeBodyBuilder mimeBodyBuilder, MimeEncoder messageParser, FileProvider messageStorage, FileProvider fileStore) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(url);
        this.url = url;
        Parameters.assertNotNull(endpoint);
        this.endpoint = endpoint;
        this.credentials = credentials;
        Parameters.assertNotNull(mimeBodyBuilder);
        this.mimeBodyBuilder = mimeBodyBuilder;
        Parameters.assertNotNull(messageParser);
        this.messageParser = messageParser;
        Parameters.assertNotNull(messageStorage);
        this.messageStorage = messageStorage;
        Parameters.assertNotNull(fileStore);
        this.fileStore = fileStore;
    }

    public void disconnect() throws AS2Exception {
        try{
            connection.connect();
        } catch (Exception e) {
            throw AS2Exception.wrap(e);
        } finally {
            connection.close();
        }
    }

    public OutboundRequest send(OutboundMessage message, String messageId, boolean encryptStream) throws AS2Exception {
        try(HttpRequest request = buildRequest(message, messageId, encryptStream)) {
            return execute(request, message.messageOptions, message.receiptOptions);
        } catch(Exception e) {
            throw AS2Exception.wrap(e);
        }
    }

    public OutboundRequest sendFromFile(Path file, long offest, MessageOptions messageOptions, ReceiptOptions receiptOptions, boolean encryptStream) throws AS2Exception {
        try (HttpRequest request = buildFileRequest(file, offest, encryptStream)) {
            return execute(request, messageOptions, receiptOptions);
        } catch(Exception e) {
            throw AS2Exception.wrap(e);
        }
    }

    public void sendReceipt(OutboundRequest request) throws AS2Exception {
        try(HttpRequest receipt = buildReceiptRequest(request)) {
            try(HttpClient connection = this.connection.connect()) {
                receipt.headers.add(strings[17], connection.address().hostName());
                HttpResponse getResponse = connection.send(receipt, HttpOption.DEFAULT);
                Streams.copy(getResponse.body, new NullOutputStream());
            }
        } catch (Exception e) {
            throw AS2Exception.wrap(e);
        }
    }

    public Long queryContentLength(String as2ReceiverId, String messageOriginatorId, String messageId) throws AS2Exception {
        try(HttpClient connection = this.connection.connect()) {
            MessageHeaders headers = new MessageHeaders();
            headers.add(strings[29], connection.address().hostName());
            headers.add(strings[2], strings[22]);
            headers.add(strings[24], strings[4]);
            headers.add(strings[7], as2ReceiverId.contains(" ") ? String.format(strings[27], StringUtils.replace(as2ReceiverId, "", "")) : as2ReceiverId);
            headers.add(strings[9], messageOriginatorId.contains(" ") ? String.format(strings[27], StringUtils.replace(messageOriginatorId, "", "")) : messageOriginatorId);
            headers.add(strings[8], messageId.startsWith("") && messageId.endsWith("") ? messageId : String.format(strings[27], messageId));
            headers.add(strings[11], strings[10]);
            HttpRequest mdnQuery = new HttpRequest(strings[16], url, headers, new NullInputStream());
            HttpResponse queryResponse = connection.submit(mdnQuery, HttpOption.DEFAULT);
            return (Long) HttpHeaders.CONTENT_LENGTH.of(queryResponse.headers);
        } catch (Exception e) {
            throw AS2Exception.wrap(e);
        }
    }

    protected OutboundRequest execute(HttpRequest httpRequest, MessageOptions messageOptions, ReceiptOptions receiptOptions) throws Exception {
        try(HttpClient connection = this.connection.connect()) {
            httpRequest.headers.add(strings[29], connection.address().hostName());
            HttpResponse getResponse = connection.send(httpRequest, HttpOption.DEFAULT);
            if (messageOptions instanceof SyncMessage) {
                OutboundRequest syncRequest = parseResponse(getResponse);
                verifyMdn(syncRequest, receiptOptions);
                return syncRequest;
            } else {
                Streams.copy(getResponse.body, new NullOutputStream());
            }
        }
        return null;
    }

    protected HttpRequest buildRequest(OutboundMessage message, String contentType, boolean encryptStream) throws Exception {
        InputStream inputStream;
        MimeBodyPart mimePart = buildMimePart(message);
        MessageHeaders headers = buildHeaders(mimePart, contentType);
        message.filePath = messageStorage.getMessagePath(message.messageId);
        inputStream = openBodyStream(headers, mimePart, encryptStream, message.filePath);
        return new HttpRequest(strings[16], url, headers, inputStream);
    }

    protected HttpRequest buildFileRequest(Path file, long offset, boolean encryptStream) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(file.toFile(), "");
        InputStream inputStream = new FileInputStream(raf);
        MessageHeaders headers = new MessageHeaders(HeaderCodec.read(inputStream));
        long contentLength = raf.length() - raf.getFilePointer();
        if (encryptStream) {
            HttpHeaders.TRANSFER_ENCODING_CHUNKED.set(headers, null);
        } else {
            HttpHeaders.CONTENT_LENGTH.set(headers, contentLength - offset);
        }
        if (offset > 0) {
            HttpHeaders.CONTENT_RANGE.set(headers, new ErrorInfo(strings[26], offset, contentLength - 1, contentLength));
            while (offset > 0) {
                long chunk = inputStream.skip(offset);
                offset -= chunk;
            }
        }
        return new HttpRequest(strings[16], url, headers, inputStream);
    }

    protected HttpRequest buildReceiptRequest(OutboundRequest request) throws Exception {
        InputStream inputStream;
        MimeBodyPart mimePart = buildReceiptPart(request);
        MessageHeaders headers = buildReceiptHeaders(mimePart);
        request.filePath = messageStorage.getMessagePath(request.messageId);
        inputStream = openBodyStream(headers, mimePart, false, request.filePath);
        return new HttpRequest(strings[14], endpoint, headers, inputStream);
    }


    protected OutboundRequest parseResponse(HttpResponse response) throws Exception {
        String messageId = resolveMessageId(response);
        Path messagePath = fileStore.getMessagePath(messageId);
        saveMessage(response, messagePath);

        SharedFileInputStream mdnInputStream = new SharedFileInputStream(messagePath.toFile());
        try {
            MimeBodyPart mimePart = new MimeBodyPart(mdnInputStream);
            setMessageId(mimePart, messageId);
            MimeRequest mimeRequest = messageParser.decode(mimePart);
            return new OutboundRequest(mimeRequest.info.messageId, mimeRequest.info.date, mimeRequest.info.subject,
                    mimeRequest.info.sender, mimeRequest.info.receiver, mimeRequest.info.reportingUa,
                    mimeRequest.info.mdnGateway, mimeRequest.info.originalRecipient, mimeRequest.info.finalRecipient,
                    mimeRequest.info.originalMessageId, mimeRequest.info.contentType, mimeRequest.info.extension,
                    mimeRequest.info.disposition, mimeRequest.info.failure, mimeRequest.info.error,
                    mimeRequest.info.warning, mimeRequest.info.receivedDigest, mimeRequest.explanation, messagePath);
        } finally {
            closeStream(mdnInputStream);
        }
    }

    protected InputStream openBodyStream(MessageHeaders headers, MimeBodyPart mimePart, boolean encryptStream, Path messagePath) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(messagePath.toFile(), strings[3]);
        try {
            long contentStartIndex = writeBody(headers, mimePart, raf);

            raf.seek(contentStartIndex);
            if (encryptStream) {
                HttpHeaders.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            } else {
                long contentLength = raf.length() - contentStartIndex;
                HttpHeaders.CONTENT_LENGTH.set(headers, contentLength);
            }
            return new FileInputStream(raf);
        } catch (Throwable e) {
            Streams.closeQuietly(raf);
            throw e instanceof Exception ? (Exception) e : new Exception(e);
        }
    }


    protected MimeBodyPart buildMimePart(OutboundMessage request) throws Exception {
        Path payloadPath = messageStorage.getPayloadPath(request.messageId);
        Path signaturePath = messageStorage.getSignaturePath(request.messageId);
        Path encryptionPath = messageStorage.getEncryptionPath(request.messageId);

        MessageContext requestContext = new MessageContext(new MessageData(request.messageId, request.sender, request.receiver, request.subject, request.contentType, request.fileName, request.messageOptions, request.attributes), request.signing, request.encryption, request.compression, null, null);
        MimeBodyPart requestBody = mimeBodyBuilder.build(requestContext, payloadPath, signaturePath, encryptionPath);
        request.receiptOptions = requestContext.receiptOptions;
        return requestBody;
    }

    protected MimeBodyPart buildReceiptPart(OutboundRequest request) throws Exception {
        MimeRequest mimeRequest = new MimeRequest(new MessageInfo(request.messageId, request.date, request.subject, request.sender, request.receiver, request.reportingUa, request.mdnGateway, request.originalRecipient, request.finalRecipient, request.originalMessageId, request.contentType, request.extension, request.disposition, request.failure, request.error, request.warning, request.receivedDigest), request.explanation);
        return messageParser.encode(mimeRequest);
    }

    protected MessageHeaders buildHeaders(MimeBodyPart mimePart, String contentType) throws Exception {
        MessageHeaders headers = copyHeaders(mimePart);
        headers.add(strings[2], strings[22]);
        headers.add(strings[19], strings[25]);
        if (contentType != null) {
            String contentDisposition = contentType.startsWith("") && contentType.endsWith("") ? contentType : String.format(strings[20], contentType);
            headers.add(strings[28], contentDisposition);
        }
        if (credentials != null) {
            String userNamePassword = Base64Format.formatData(String.format(strings[21], credentials.name, credentials.value).getBytes(StandardCharsets.UTF_8));
            headers.add(strings[18], String.format(strings[15], userNamePassword));
        }
        return headers;
    }

    protected MessageHeaders buildReceiptHeaders(MimeBodyPart mimePart) throws Exception {
        MessageHeaders headers = copyHeaders(mimePart);
        headers.add(strings[5], strings[1]);
        return headers;
    }

    protected MessageHeaders copyHeaders(MimeBodyPart mimePart) throws MessagingException {
        MessageHeaders headers = new MessageHeaders();
        for (Enumeration<?> enm = mimePart.getAllHeaders(); enm.hasMoreElements(); ) {
            Header header = (Header) enm.nextElement();
            headers.add(header.getName(), header.getValue());
        }
        return headers;
    }

    public void verifyMdn(OutboundRequest request, ReceiptOptions receiptOptions) throws AS2Exception {
        if (!MessageStatus.PROCESSED.code.equals(request.disposition.status)) {
            throw new MdnMismatchException(request);
        }

        if (request.disposition.modifier != null) {
            if (request.disposition.modifier.contains(strings[23]) ||
                    request.disposition.modifier.contains(strings[12]) ||
                    request.disposition.modifier.contains(strings[0]) ||
                    request.disposition.modifier.contains(strings[13])) {
                throw new MdnMismatchException(request);
            }
        }

        // digests are only compared when both sides use the same algorithm
        if (receiptOptions != null && request.receivedDigest != null) {
            if (receiptOptions.algorithm.equalsIgnoreCase(request.receivedDigest.algorithm.replace("", "")) &&
                    !Arrays.equals(receiptOptions.digest, request.receivedDigest.digest)) {
                throw new MdnMismatchException(String.format(strings[6], receiptOptions, request.receivedDigest), request);
            }
        }
    }

    protected String resolveMessageId(HttpResponse response) {
        String messageId = ReportField.MESSAGE_ID.of(response);
        if (messageId == null) {
            messageId = As2Ids.generate();
        }
        return messageId;
    }

    protected void setMessageId(MimeBodyPart mimePart, String messageId) throws Exception {
        if (ReportField.MESSAGE_ID.of(mimePart) == null) {
            ReportField.MESSAGE_ID.set(mimePart, messageId);
        }
    }

    protected long writeBody(MessageHeaders headers, MimeBodyPart mimePart, RandomAccessFile raf) throws Exception {
        FileOutputStream fos = new FileOutputStream(raf);
        HeaderCodec.write(headers.entries(), fos);
        long index = raf.getFilePointer();
        try (InputStream is = mimePart.getInputStream()) {
            Streams.copy(is, fos);
        }
        return index;
    }

    protected void saveMessage(HttpResponse response, Path messagePath) throws IOException {
        try (OutputStream fos = Files.newOutputStream(messagePath)) {
            HeaderCodec.write(response.headers.entries(), fos);

            // copy body
            Streams.copy(response.body, fos);
        }
    }

    protected void closeStream(SharedFileInputStream inputStream) {
        try {
            inputStream.getRoot().dispose();
        } catch (Exception ignore) {
            // ignore
        }
    }

    protected static final String httpMethod;
    private static final String[] strings;

    static {
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int index = -1;
        int key = 107;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int position = 0;
            // each character is XOR-ed with the block key and a value picked by its position
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0004';
            index = -1;
            key = 82;
            lastBlock = true;
        }
        strings = decoded;
        httpMethod = strings[16];
    }

}
