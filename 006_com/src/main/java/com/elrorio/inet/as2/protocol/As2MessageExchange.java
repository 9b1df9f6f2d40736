package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.mftserver.adapter.ApiRequest;
import com.elrorio.inet.ApiResponse;
import com.elrorio.inet.ConnectionManager;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.RequestMethod;
import com.elrorio.inet.as2.MessageIdGenerator;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MessageDetails;
import com.elrorio.inet.as2.protocol.messages.MessageIdentity;
import com.elrorio.inet.as2.protocol.messages.MessageOptions;
import com.elrorio.inet.as2.protocol.messages.MessageType;
import com.elrorio.inet.as2.protocol.mime.MessageFileStore;
import com.elrorio.inet.as2.protocol.mime.MessageHeaders;
import com.elrorio.inet.as2.protocol.mime.MimeBodyBuilder;
import com.elrorio.inet.as2.protocol.mime.MimeBuildRequest;
import com.elrorio.inet.as2.protocol.mime.MimeMessageBuilder;
import com.elrorio.inet.as2.protocol.mime.MimeMessageEnvelope;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringChecks;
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

public class As2MessageExchange {
    protected static final String HTTP_METHOD;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[31];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstLengths = {7, 13};
        int[] seeds = {107, 106};
        int[] key = {68, 45, 7, 109, 106, 63, 115};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int segmentLength = firstLengths[block];
            int position = 0;
            while (true) {
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (seeds[block] ^ key[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = data.charAt(position);
                position++;
            }
        }
        STRINGS = strings;
        HTTP_METHOD = STRINGS[2];
    }

    protected final ConnectionManager connection;
    protected final String url;
    protected final String replyUrl;
    protected final NamedValue credentials;
    protected final MimeBodyBuilder messageBuilder;
    protected final MimeMessageBuilder messageParser;
    protected final MessageFileStore fileLayout;
    protected final MessageFileStore fileStore;

    public As2MessageExchange(ConnectionManager connection,
                              String url,
                              String replyUrl,
                              NamedValue credentials,
                              MimeBodyBuilder messageBuilder,
                              MimeMessageBuilder messageParser,
                              MessageFileStore fileLayout,
                              MessageFileStore fileStore) {
        super();
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(url);
        this.url = !url.isEmpty() ? url : "";
        Parameters.assertNotNull(replyUrl);
        this.replyUrl = !replyUrl.isEmpty() ? replyUrl : "";
        this.credentials = credentials;
        Parameters.assertNotNull(messageBuilder);
        this.messageBuilder = messageBuilder;
        Parameters.assertNotNull(messageParser);
        this.messageParser = messageParser;
        Parameters.assertNotNull(fileLayout);
        this.fileLayout = fileLayout;
        Parameters.assertNotNull(fileStore);
        this.fileStore = fileStore;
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

    public OutboundMessage sendOutbound(OutboundRequest request, String origin, boolean chunk) throws As2Exception {
        try (ApiRequest configured = buildOutboundRequest(request, origin, chunk)) {
            return executeRequest(configured, request.mdnType, request.mic);
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public OutboundMessage sendFile(Path file, long id, MessageType to, MessageOptions status, boolean origin) throws As2Exception {
        try (ApiRequest request = buildFileRequest(file, id, origin)) {
            return executeRequest(request, to, status);
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public void sendMdnRequest(OutboundMessage message) throws As2Exception {
        try (ApiRequest configured = buildMdnRequest(message)) {
            try (ConnectionManager connection = this.connection.connect()) {
                configured.headers.add(STRINGS[9], String.format(STRINGS[12], connection.address().hostName(), connection
                        .address()
                        .getPort()));
                IoUtils.copy(connection.execute(configured, RequestMethod.DEFAULT).body, new NullOutputStream());
            }
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public Long fetchContentLength(String to, String from, String status) throws As2Exception {
        try (ConnectionManager connection = this.connection.connect()) {
            HttpHeaders headers = new HttpHeaders();
            headers.add(STRINGS[24], String.format(STRINGS[12], connection.address().hostName(), connection
                    .address()
                    .getPort()));
            headers.add(STRINGS[3], STRINGS[25]);
            headers.add(STRINGS[26], STRINGS[13]);
            headers.add(STRINGS[20], to.contains(" ")
                    ? String.format(STRINGS[4], StringChecks.replace(to, "", ""))
                    : to);
            headers.add(STRINGS[21], from.contains(" ")
                    ? String.format(STRINGS[4], StringChecks.replace(from, "", ""))
                    : from);
            headers.add(STRINGS[17], status.startsWith("") && status.endsWith("")
                    ? status
                    : String.format(STRINGS[4], status));
            headers.add(STRINGS[15], STRINGS[10]);
            ApiRequest request = new ApiRequest(STRINGS[2], url, headers, new NullInputStream());
            ApiResponse response = connection.send(request, RequestMethod.DEFAULT);
            return HttpHeader.CONTENT_LENGTH.of(response.headers);
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    protected OutboundMessage executeRequest(ApiRequest request, MessageType to, MessageOptions status) throws Exception {
        try (ConnectionManager manager = connection.connect()) {
            request.headers.add(
                    STRINGS[24],
                    String.format(STRINGS[12], manager.address().hostName(), manager.address().getPort())
            );
            ApiResponse response = manager.execute(request, RequestMethod.DEFAULT);

            if (to instanceof MdnMessage) {
                OutboundMessage inbound = parseResponse(response);
                verifyMdn(inbound, status);
                return inbound;
            }
            IoUtils.copy(response.body, new NullOutputStream());
            return null;
        }
    }

    protected ApiRequest buildOutboundRequest(OutboundRequest request, String origin, boolean chunk) throws Exception {
        MimeBodyPart message = buildBodyPart(request);
        HttpHeaders headers = buildHeaders(message, origin);
        request.file = fileLayout.messageFile(request.messageId);
        InputStream stream = openBodyStream(headers, message, chunk, request.file);
        return new ApiRequest(STRINGS[2], url, headers, stream);
    }

    protected ApiRequest buildFileRequest(Path from, long to, boolean status) throws Exception {
        RandomAccessFile file = new RandomAccessFile(from.toFile(), "");
        InputStream input = new FileInputStream(file);
        HttpHeaders headers = new HttpHeaders(HeaderCodec.read(input));
        long length = file.length() - file.getFilePointer();
        if (status) {
            HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
        } else {
            HttpHeader.CONTENT_LENGTH.set(headers, length - to);
        }
        if (to > 0) {
            HttpHeader.CONTENT_RANGE.set(
                    headers,
                    new ContentRange(STRINGS[18], to, length - 1, length)
            );
            // Skips the part of the body that was already sent.
            while (to > 0) {
                to -= input.skip(to);
            }
        }
        return new ApiRequest(STRINGS[2], url, headers, input);
    }

    protected ApiRequest buildMdnRequest(OutboundMessage definition) throws Exception {
        MimeBodyPart message = buildMdnBodyPart(definition);
        HttpHeaders headers = buildMdnHeaders(message);
        definition.file = fileLayout.messageFile(definition.messageId);
        InputStream stream = openBodyStream(headers, message, false, definition.file);
        return new ApiRequest(STRINGS[23], replyUrl, headers, stream);
    }

    protected OutboundMessage parseResponse(ApiResponse response) throws Exception {
        String identifier = getMessageId(response);
        Path file = fileStore.messageFile(identifier);
        writeToFile(response, file);
        SharedFileInputStream input = new SharedFileInputStream(file.toFile());
        try {
            MimeBodyPart body = new MimeBodyPart(input);
            setMessageId(body, identifier);
            MimeMessageEnvelope result = messageParser.parse(body);
            return new OutboundMessage(result.details.messageId, result.details.as2From, result.details.as2To,
                    result.details.subject, result.details.date, result.details.contentType, result.details.text,
                    result.details.reportingUa, result.details.gateway, result.details.originalRecipient,
                    result.details.finalRecipient, result.details.originalMessageId, result.details.disposition,
                    result.details.failure, result.details.error, result.details.warning,
                    result.details.receivedContentMic, result.report, file);
        } finally {
            closeSharedStream(input);
        }
    }

    protected InputStream openBodyStream(HttpHeaders headers, MimeBodyPart body, boolean chunk, Path file) throws Exception {
        RandomAccessFile output = new RandomAccessFile(file.toFile(), STRINGS[5]);
        try {
            long start = writeBody(headers, body, output);
            output.seek(start);
            if (chunk) {
                HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            } else {
                long length = output.length() - start;
                HttpHeader.CONTENT_LENGTH.set(headers, length);
            }
            return new FileInputStream(output);
        } catch (Throwable e) {
            IoUtils.closeQuietly(output);
            throw e instanceof Exception ? (Exception) e : new Exception(e);
        }
    }

    protected MimeBodyPart buildBodyPart(OutboundRequest request) throws Exception {
        Path payload = fileLayout.contentFile(request.messageId);
        Path manager = fileLayout.signedFile(request.messageId);
        Path receipt = fileLayout.encryptedFile(request.messageId);
        MimeBuildRequest info = new MimeBuildRequest(
                new MessageIdentity(
                        request.messageId,
                        request.as2From,
                        request.as2To,
                        request.subject,
                        request.contentType,
                        request.fileName,
                        request.mdnType,
                        request.mdnUrl
                ),
                request.encryption,
                request.signing,
                request.compression,
                null, null);
        MimeBodyPart body = messageBuilder.build(info, payload, manager, receipt);
        request.mic = info.mic;
        return body;
    }

    protected MimeBodyPart buildMdnBodyPart(OutboundMessage payload) throws Exception {
        MimeMessageEnvelope envelope = new MimeMessageEnvelope(
                new MessageDetails(
                        payload.messageId, payload.as2From, payload.as2To, payload.subject, payload.date,
                        payload.contentType, payload.text, payload.reportingUa, payload.gateway,
                        payload.originalRecipient, payload.finalRecipient, payload.originalMessageId,
                        payload.disposition, payload.failure, payload.error, payload.warning,
                        payload.receivedContentMic
                ), payload.report);
        return messageParser.format(envelope);
    }

    protected HttpHeaders buildHeaders(MimeBodyPart body, String content) throws Exception {
        HttpHeaders headers = copyHeaders(body);
        headers.add(STRINGS[19], STRINGS[6]);
        headers.add(STRINGS[14], STRINGS[27]);
        if (content != null) {
            headers.add(STRINGS[1], content.startsWith("") && content.endsWith("") ? content : String
                    .format(STRINGS[7], content));
        }
        if (credentials != null) {
            String key = String.format(STRINGS[8], credentials.name, credentials.value);
            String encoded = Base64Format.formatData(key.getBytes(StandardCharsets.UTF_8));
            headers.add(STRINGS[29], String.format(STRINGS[16], encoded));
        }
        return headers;
    }

    protected HttpHeaders buildMdnHeaders(MimeBodyPart body) throws Exception {
        HttpHeaders headers = copyHeaders(body);
        headers.add(STRINGS[3], STRINGS[25]);
        return headers;
    }

    protected HttpHeaders copyHeaders(MimeBodyPart body) throws MessagingException {
        HttpHeaders headers = new HttpHeaders();
        @SuppressWarnings({"unchecked"}) Enumeration<Header> list = body.getAllHeaders();
        while (list.hasMoreElements()) {
            Header element = list.nextElement();
            headers.add(element.getName(), element.getValue());
        }
        return headers;
    }

    public void verifyMdn(OutboundMessage mdn, MessageOptions status) throws As2Exception {
        if (!DispositionType.PROCESSED.code.equals(mdn.disposition.code)) {
            throw new DispositionException(mdn);
        }
        if (mdn.disposition.description != null &&
                (mdn.disposition.description.contains(STRINGS[0]) ||
                        mdn.disposition.description.contains(STRINGS[22]) ||
                        mdn.disposition.description.contains(STRINGS[30]) ||
                        mdn.disposition.description.contains(STRINGS[28]))) {
            throw new DispositionException(mdn);
        }
        if (status != null && mdn.receivedContentMic != null) {
            if (status.algorithm.equalsIgnoreCase(mdn.receivedContentMic.algorithm.replace("", ""))) {
                if (!Arrays.equals(status.digest, mdn.receivedContentMic.digest)) {
                    throw new DispositionException(String.format(STRINGS[11], status, mdn.receivedContentMic), mdn);
                }
            }
        }
    }

    protected String getMessageId(ApiResponse message) {
        String result = MessageHeaders.MESSAGE_ID.of(message);
        if (result == null) {
            result = MessageIdGenerator.generate();
        }
        return result;
    }

    protected void setMessageId(MimeBodyPart body, String identifier) throws Exception {
        if (MessageHeaders.MESSAGE_ID.of(body) == null) {
            MessageHeaders.MESSAGE_ID.set(body, identifier);
        }
    }

    protected long writeBody(HttpHeaders headers, MimeBodyPart payload, RandomAccessFile output) throws Exception {
        FileOutputStream stream = new FileOutputStream(output);
        HeaderCodec.write(headers.fields(), stream);
        long result = output.getFilePointer();
        try (InputStream in = payload.getInputStream()) {
            IoUtils.copy(in, stream);
        }
        return result;
    }

    protected void writeToFile(ApiResponse payload, Path target) throws IOException {
        try (OutputStream stream = Files.newOutputStream(target)) {
            HeaderCodec.write(payload.headers.fields(), stream);
            IoUtils.copy(payload.body, stream);
        }
    }

    protected void closeSharedStream(SharedFileInputStream input) {
        try {
            input.getRoot().dispose();
        } catch (Exception e) {
        }
    }
}
