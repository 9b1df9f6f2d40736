package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.ApiConnection;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpHeaders2;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.RequestOptions;
import com.elrorio.inet.as2.MessageIdGenerator;
import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.messages.Digest;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MdnRequest;
import com.elrorio.inet.as2.protocol.messages.MdnStatus;
import com.elrorio.inet.as2.protocol.mime.MessageInfo;
import com.elrorio.inet.as2.protocol.mime.FileStorage;
import com.elrorio.inet.as2.protocol.mime.MdnField;
import com.elrorio.inet.MessageEnvelope;
import com.elrorio.inet.MessageParser;
import com.elrorio.inet.as2.protocol.mime.MessageWrapper;
import com.elrorio.inet.as2.protocol.mime.MimeBuilder;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringHelper;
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

public class AS2Transport {
    protected static final String requestMethod;
    protected final ApiConnection connection;
    protected final String url;
    protected final String targetUrl;
    protected final Credentials identity;
    protected final MimeBuilder mimeBuilder;
    protected final MessageParser messageParser;
    protected final FileStorage fileStore;
    protected final FileStorage tempStore;
    private static final String[] strings;

    public AS2Transport(ApiConnection connection, String url, String targetUrl, Credentials identity, MimeBuilder mimeBuilder, MessageParser messageParser, FileStorage fileStore, FileStorage tempStore) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(url);
        this.url = !url.isEmpty() ? url : "";
        Parameters.assertNotNull(targetUrl);
        this.targetUrl = !targetUrl.isEmpty() ? targetUrl : "";
        this.identity = identity;
        Parameters.assertNotNull(mimeBuilder);
        this.mimeBuilder = mimeBuilder;
        Parameters.assertNotNull(messageParser);
        this.messageParser = messageParser;
        Parameters.assertNotNull(fileStore);
        this.fileStore = fileStore;
        Parameters.assertNotNull(tempStore);
        this.tempStore = tempStore;
    }

    public void disconnect() throws ProtocolException{
        try {
            connection.open();
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        } finally {
            connection.close();
        }
    }

    public OutgoingMessage receive(TransferRequest request, String multiplePartsContents, boolean chunked) throws ProtocolException{
        try(HttpRequest httpRequest = buildRequest(request, multiplePartsContents, chunked)) {
            return sendRequest(httpRequest, request.mdnInfo, request.digest);
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    public OutgoingMessage send(Path file, long offset, MessageInfo mdnRequest, Digest digest, boolean chunked) throws ProtocolException{
        try(HttpRequest httpRequest = buildRangeRequest(file, offset, chunked)) {
            return sendRequest(httpRequest, mdnRequest, digest);
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    public void resendMessage(OutgoingMessage message) throws ProtocolException{
        try(HttpRequest httpRequest = buildResendRequest(message)) {
            try(ApiConnection connection = this.connection.open()) {
                httpRequest.headers.add(strings[29], String.format(strings[26], connection.address().hostName(), connection.address().getPort()));
                StreamUtils.copy(connection.send(httpRequest, RequestOptions.DEFAULT).body, new NullOutputStream());
            }
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    public Long fetchContentLength(String username, String password, String attachmentName) throws ProtocolException{
        OutgoingMessage.getParameters();
        Long contentLength;
        try(ApiConnection connection = this.connection.open()) {
            HttpHeaders2 headers = new HttpHeaders2();
            headers.add(strings[21], String.format(strings[25], connection.address().hostName(), connection.address().getPort()));
            headers.add(strings[15], strings[27]);
            headers.add(strings[6], strings[9]);
            headers.add(strings[22], username.contains(" ") ? String.format(strings[23], StringHelper.replace(username, "", "")) : username);
            headers.add(strings[13], password.contains(" ") ? String.format(strings[5], StringHelper.replace(password, "", "")) : password);
            headers.add(strings[7], attachmentName.startsWith("") && attachmentName.endsWith("") ? attachmentName : String.format(strings[5], attachmentName));
            headers.add(strings[30], strings[1]);
            HttpRequest httpGetRequest = new HttpRequest(strings[20], url, headers, new NullInputStream());
            HttpResponse httpResponse = connection.execute(httpGetRequest, RequestOptions.DEFAULT);
            contentLength =  (Long)HttpHeader.CONTENT_LENGTH.of(httpResponse.headers);
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
        if (Parameters.current() != null) OutgoingMessage.setParameters(new Parameters[2]);
        return contentLength;
    }

    protected OutgoingMessage sendRequest(HttpRequest request, MessageInfo mdnRequest, Digest digest) throws Exception{
        try (ApiConnection connection = this.connection.open()) {
            request.headers.add(strings[21], String.format(strings[25], connection.address().hostName(), connection.address().getPort()));
            HttpResponse httpResponse = connection.send(request, RequestOptions.DEFAULT);
            if (mdnRequest instanceof MdnRequest) {
                OutgoingMessage mdnMessage = parseResponse(httpResponse);
                verifyMdn(mdnMessage, digest);
                return mdnMessage;
            }
            StreamUtils.copy(httpResponse.body, new NullOutputStream());
        }
        return null;
    }

    protected HttpRequest buildRequest(TransferRequest request, String multiplePartsContents, boolean chunked) throws Exception{
        MimeBodyPart body = buildMessageBody(request);
        HttpHeaders2 headers = buildHeaders(body, multiplePartsContents);
        request.bodyFile = fileStore.pathFor(request.messageId);
        InputStream responseBody = getBodyStream(headers, body, chunked, request.bodyFile);
        return new HttpRequest(strings[20], url, headers, responseBody);
    }

    protected HttpRequest buildRangeRequest(Path file, long offset, boolean chunked) throws Exception{
        RandomAccessFile rangeFile = new RandomAccessFile(file.toFile(), "");
        Parameters[] parameters = OutgoingMessage.getParameters();
        InputStream body = new FileInputStream(rangeFile);
        HttpHeaders2 headers = new HttpHeaders2(HeaderCodec.read(body));
        long contentLength = rangeFile.length() - rangeFile.getFilePointer();
        if (chunked) {
            HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
        }
        if (!chunked || parameters == null) {
            HttpHeader.CONTENT_LENGTH.set(headers, contentLength - offset);
        }
        if (offset > 0) {
            HttpHeader.CONTENT_RANGE.set(headers, new ContentRange(strings[10], offset, contentLength - 1L, contentLength));
            while (offset > 0) {
                offset -= body.skip(offset);
                if (parameters == null) break;
            }
        }
        return new HttpRequest(strings[20], url, headers, body);
    }

    protected HttpRequest buildResendRequest(OutgoingMessage message) throws Exception{
        MimeBodyPart body = buildMdnBody(message);
        HttpHeaders2 headers = buildBaseHeaders(body);
        message.bodyFile = fileStore.pathFor(message.messageId);
        InputStream responseBody = getBodyStream(headers, body, false, message.bodyFile);
        return new HttpRequest(strings[4], targetUrl, headers, responseBody);
    }

    protected OutgoingMessage parseResponse(HttpResponse httpResponse) throws Exception{
        String messageId = getMessageId(httpResponse);
        Path tempFile = tempStore.pathFor(messageId);
        saveToFile(httpResponse, tempFile);
        SharedFileInputStream tempFileStream = new SharedFileInputStream(tempFile.toFile());
        try {
            MimeBodyPart messageBody = new MimeBodyPart(tempFileStream);
            setMessageId(messageBody, messageId);
            MessageWrapper wrapper = messageParser.parse(messageBody);
            return new OutgoingMessage(wrapper.message.messageId, wrapper.message.subject, wrapper.message.sender, wrapper.message.receiver,
                    wrapper.message.date, wrapper.message.reportingAgent, wrapper.message.originalRecipient, wrapper.message.finalRecipient, wrapper.message.originalMessageId, wrapper.message.userAgent,
                    wrapper.message.server, wrapper.message.version, wrapper.message.disposition, wrapper.message.text, wrapper.message.contentType, wrapper.message.extensions, wrapper.message.receivedMic,
                    wrapper.attributes, tempFile);
        } finally {
            disposeStream(tempFileStream);
        }
    }

    protected InputStream getBodyStream(HttpHeaders2 headers, MimeBodyPart body, boolean chunked, Path filePath) throws Exception{
        Parameters[] parameters = OutgoingMessage.getParameters();
        RandomAccessFile bodyFile = new RandomAccessFile(filePath.toFile(), strings[19]);
        try {
            long startLength = writeToFile(headers, body, bodyFile);
            bodyFile.seek(startLength);
            if (chunked) {
                HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            }
            if (!chunked || parameters == null) {
                long length = bodyFile.length();
                long contentLength = length - startLength;
                HttpHeader.CONTENT_LENGTH.set(headers, contentLength);
            }
            return new FileInputStream(bodyFile);
        } catch (Throwable e) {
            StreamUtils.closeQuietly(bodyFile);
            throw e instanceof Exception ? (Exception) e : new Exception(e);
        }
    }

    protected MimeBodyPart buildMessageBody(TransferRequest request) throws Exception{
        Path payloadPath = fileStore.payloadPath(request.messageId);
        Path signedPayloadPath = fileStore.signedPayloadPath(request.messageId);
        Path encryptedPayloadPath = fileStore.encryptedPayloadPath(request.messageId);
        MessageEnvelope envelope = new MessageEnvelope(new AS2Message(
                request.messageId, request.subject, request.sender, request.receiver,
                request.senderEmail, request.payload, request.mdnInfo, request.contentType),
                request.signing, request.encryption, request.compression, null, null);
        MimeBodyPart messageBody = mimeBuilder.build(envelope, payloadPath, signedPayloadPath, encryptedPayloadPath);
        request.digest = envelope.digest;
        return messageBody;
    }

    protected MimeBodyPart buildMdnBody(OutgoingMessage message) throws Exception{
        MdnMessage mdnMessage = new MdnMessage(message.messageId, message.subject, message.sender, message.receiver,
                message.date, message.reportingAgent, message.originalRecipient, message.finalRecipient, message.originalMessageId, message.userAgent,
                message.server, message.version, message.disposition, message.text, message.contentType, message.extensions,
                message.receivedMic);
        MessageWrapper wrapper = new MessageWrapper(mdnMessage, message.attributes);
        return messageParser.toMimeBodyPart(wrapper);
    }

    protected HttpHeaders2 buildHeaders(MimeBodyPart body, String multiplePartsContents) throws Exception{
        HttpHeaders2 headers = copyHeaders(body);
        headers.add(strings[15], strings[27]);
        headers.add(strings[8], strings[18]);
        if (multiplePartsContents != null) {
            headers.add(strings[14], multiplePartsContents.startsWith("") && multiplePartsContents.endsWith("") ? multiplePartsContents : String.format(strings[5], multiplePartsContents));
        }
        if (identity != null) {
            String authentication = Base64Format.formatData(String.format(strings[25], identity.username, identity.password).getBytes(StandardCharsets.UTF_8));
            headers.add(strings[17], String.format(strings[28], authentication));

        }
        return headers;
    }

    protected HttpHeaders2 buildBaseHeaders(MimeBodyPart body) throws Exception{
        HttpHeaders2 headers = copyHeaders(body);
        headers.add(strings[11], strings[2]);
        return headers;
    }

    protected HttpHeaders2 copyHeaders(MimeBodyPart body) throws MessagingException {
        HttpHeaders2 headers = new HttpHeaders2();
        Parameters[] parameters = OutgoingMessage.getParameters();
        Enumeration<Header> headerNames = body.getAllHeaders();
        while (headerNames.hasMoreElements()) {
            Header header = headerNames.nextElement();
            HttpHeaders2 added = headers.add(header.getName(), header.getValue());
            if (parameters == null) return added;
        }
        return headers;
    }

    public void verifyMdn(OutgoingMessage mdnMessage, Digest digest) throws ProtocolException{
        if (!MdnStatus.PROCESSED.code.equals(mdnMessage.disposition.status)) {
            throw new MdnException(mdnMessage);
        }
        if (mdnMessage.disposition.modifier != null
                && (mdnMessage.disposition.modifier.contains(strings[3])
                        || mdnMessage.disposition.modifier.contains(strings[24])
                        || mdnMessage.disposition.modifier.contains(strings[12])
                        || mdnMessage.disposition.modifier.contains(strings[0]))) {
            throw new MdnException(mdnMessage);
        }
        if (digest == null || mdnMessage.receivedMic == null) {
            return;
        }
        // Digests computed with different algorithms are not compared
        if (!digest.algorithm.equalsIgnoreCase(mdnMessage.receivedMic.algorithm.replace("", ""))) {
            return;
        }
        if (!Arrays.equals(digest.value, mdnMessage.receivedMic.value)) {
            throw new MdnException(String.format(strings[16], digest, mdnMessage.receivedMic), mdnMessage);
        }
    }

    protected String getMessageId(HttpResponse response) {
        String messageId = MdnField.MESSAGE_ID.of(response);
        if (messageId == null) {
            messageId = MessageIdGenerator.generate();
        }
        return messageId;
    }

    protected void setMessageId(MimeBodyPart messageBody, String messageId) throws Exception{
        if (MdnField.MESSAGE_ID.of(messageBody) == null) {
            MdnField.MESSAGE_ID.set(messageBody, messageId);
        }
    }

    protected long writeToFile(HttpHeaders2 headers, MimeBodyPart body, RandomAccessFile file) throws Exception{
        FileOutputStream outputStream = new FileOutputStream(file);
        HeaderCodec.write(headers.entries(), outputStream);
        long startLength = file.getFilePointer();
        try (InputStream bodyStream = body.getInputStream()) {
            StreamUtils.copy(bodyStream, outputStream);
        }
        return startLength;
    }

    protected void saveToFile(HttpResponse httpResponse, Path tempFile) throws IOException {
        try (OutputStream outputStream = Files.newOutputStream(tempFile)) {
            HeaderCodec.write(httpResponse.headers.entries(), outputStream);
            StreamUtils.copy(httpResponse.body, outputStream);
        }
    }

    protected void disposeStream(SharedFileInputStream tempFileStream) {
        try {
            tempFileStream.getRoot().dispose();
        } catch (Exception e) {
        }
    }

    // Decodes the class's string table
    static {
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 125;
        boolean secondPass = false;
        while (true) {
            char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
            } else if (secondPass) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                partLength = '\u0004';
                position = -1;
                key = 70;
                secondPass = true;
            }
        }
        strings = decoded;
        requestMethod = strings[20];
    }
}
