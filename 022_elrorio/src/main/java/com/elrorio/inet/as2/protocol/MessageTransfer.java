package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.BlockSink;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.FrameUtil;
import com.elrorio.inet.HttpConnection;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.RequestOptions;
import com.elrorio.inet.as2.MessageIdGenerator;
import com.elrorio.inet.as2.protocol.mdn.MdnCodec;
import com.elrorio.inet.as2.protocol.mdn.MessageBodyBuilder;
import com.elrorio.inet.as2.protocol.mdn.MessageStorage;
import com.elrorio.inet.as2.protocol.mime.MimeHeaders;
import com.elrorio.inet.as2.protocol.mdn.OutgoingPayload;
import com.elrorio.inet.as2.protocol.mdn.ReportEnvelope;
import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.as2.protocol.messages.DispositionReport;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MessageHeaders;
import com.elrorio.inet.as2.protocol.messages.MicInfo;
import com.elrorio.inet.as2.protocol.messages.SynchronousMdnHeaders;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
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

public class MessageTransfer {

    protected static final String defaultValue;
    protected final HttpConnection connection;
    protected final String fromId;
    protected final String toId;
    protected final NameValuePair identity;
    protected final MessageBodyBuilder bodyBuilder;
    protected final MdnCodec encoder;
    protected final MessageStorage storage;
    protected final MessageStorage pathStore;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 7;
        int index = -1;
        int key = 52;
        boolean lastBlock = false;

        while (true) {
            ++index;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();

            for (int pos = 0; pos < chars.length; ++pos) {
                char mask;
                switch (pos % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 66;
                }

                chars[pos] = (char) (chars[pos] ^ mask ^ key);
            }

            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = data.length();
            chunkLength = 10;
            index = -1;
            key = 75;
            lastBlock = true;
        }

        strings = decoded;
        defaultValue = strings[5];
    }

    public MessageTransfer(HttpConnection connection, String fromId, String toId, NameValuePair identity, MessageBodyBuilder bodyBuilder, MdnCodec encoder, MessageStorage storage, MessageStorage pathStore) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(fromId);
        this.fromId = fromId;
        Parameters.assertNotNull(toId);
        this.toId = toId;
        this.identity = identity;
        Parameters.assertNotNull(bodyBuilder);
        this.bodyBuilder = bodyBuilder;
        Parameters.assertNotNull(encoder);
        this.encoder = encoder;
        Parameters.assertNotNull(storage);
        this.storage = storage;
        Parameters.assertNotNull(pathStore);
        this.pathStore = pathStore;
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

    public Receipt receive(OutgoingMessage outMsg, String key, boolean base64Encode) throws As2Exception {
        // a null flag set makes a failed close be retried once
        Parameters[] flags = Receipt.getFlags();

        try {
            HttpRequest request = buildRequest(outMsg, key, base64Encode);
            Throwable failure = null;

            Receipt receipt;
            try {
                receipt = receive(request, outMsg.mdnHeaders, outMsg.mic);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                if (request != null) {
                    if (failure != null) {
                        try {
                            request.close();
                        } catch (Throwable closeError) {
                            failure.addSuppressed(closeError);
                            if (flags == null) {
                                request.close();
                            }
                        }
                    } else {
                        request.close();
                    }
                }

            }

            return receipt;
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public Receipt reloadMessage(Path msgFile, long start, MessageHeaders headers, MicInfo mic, boolean base64Encode) throws As2Exception {
        Parameters[] flags = Receipt.getFlags();

        try {
            HttpRequest request = openStoredRequest(msgFile, start, base64Encode);
            Throwable failure = null;

            Receipt receipt;
            try {
                receipt = receive(request, headers, mic);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                if (request != null) {
                    if (failure != null) {
                        try {
                            request.close();
                        } catch (Throwable closeError) {
                            failure.addSuppressed(closeError);
                            if (flags == null) {
                                request.close();
                            }
                        }
                    } else {
                        request.close();
                    }
                }

            }

            return receipt;
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public void send(Receipt mdn) throws As2Exception {
        Parameters[] flags = Receipt.getFlags();

        try {
            HttpRequest request = buildStoredRequest(mdn);
            Throwable requestFailure = null;

            try {
                HttpConnection connection = this.connection.connect();
                Throwable connectionFailure = null;

                try {
                    request.headers.add(strings[25], connection.address().hostName());
                    HttpResponse response = connection.execute(request, RequestOptions.DEFAULT);
                    StreamUtils.copy(response.body, new NullOutputStream());
                } catch (Throwable e) {
                    connectionFailure = e;
                    throw e;
                } finally {
                    if (connection != null) {
                        if (connectionFailure != null) {
                            try {
                                connection.close();
                            } catch (Throwable closeError) {
                                connectionFailure.addSuppressed(closeError);
                                if (flags == null) {
                                    connection.close();
                                }
                            }
                        } else {
                            connection.close();
                        }
                    }

                }
            } catch (Throwable e) {
                requestFailure = e;
                throw e;
            } finally {
                if (request != null) {
                    if (requestFailure != null) {
                        try {
                            request.close();
                        } catch (Throwable closeError) {
                            requestFailure.addSuppressed(closeError);
                            if (flags == null) {
                                request.close();
                            }
                        }
                    } else {
                        request.close();
                    }
                }

            }

        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    public Long requestContentLength(String base, String path, String pathQuery) throws As2Exception {
        Parameters[] flags = Receipt.getFlags();

        try {
            HttpConnection connection = this.connection.connect();
            Throwable failure = null;

            Long contentLength;
            try {
                BlockSink headers = new BlockSink();

                String name;
                String value;
                added:
                {
                    try {
                        headers.add(strings[27], connection.address().hostName());
                        headers.add(strings[23], strings[19]);
                        headers.add(strings[2], strings[17]);
                        name = strings[6];
                        value = base;
                        if (base.contains(" ")) {
                            value = String.format(strings[7], Strings.stripAffixes(base, "", ""));
                        }
                    } catch (Throwable e) {
                        throw rethrow(e);
                    }

                    try {
                        headers.add(name, value);
                        name = strings[20];
                        value = path;
                        if (path.contains(" ")) {
                            value = String.format(strings[26], Strings.stripAffixes(path, "", ""));
                        }
                    } catch (Throwable e) {
                        throw rethrow(e);
                    }

                    wrapped:
                    {
                        try {
                            headers.add(name, value);
                            name = strings[13];
                            if (pathQuery.startsWith("")) {
                                try {
                                    if (pathQuery.endsWith("")) {
                                        value = pathQuery;
                                        break wrapped;
                                    }
                                } catch (Throwable e) {
                                    throw rethrow(e);
                                }
                            }

                            value = String.format(strings[26], pathQuery);
                        } catch (Throwable e) {
                            throw rethrow(e);
                        }

                        try {
                            headers.add(name, value);
                            break added;
                        } catch (Throwable e) {
                            throw rethrow(e);
                        }
                    }

                    try {
                        headers.add(name, value);
                    } catch (Throwable e) {
                        throw rethrow(e);
                    }
                }

                headers.add(strings[9], strings[21]);
                HttpRequest request = new HttpRequest(strings[22], this.fromId, headers, new NullInputStream());
                HttpResponse response = connection.executeForHeaders(request, RequestOptions.DEFAULT);
                Long length = (Long) HttpHeader.CONTENT_LENGTH.of(response.headers);
                contentLength = length;
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                if (connection != null) {
                    if (failure != null) {
                        try {
                            connection.close();
                        } catch (Throwable closeError) {
                            failure.addSuppressed(closeError);
                            if (flags == null) {
                                connection.close();
                            }
                        }
                    } else {
                        connection.close();
                    }
                }

            }

            return contentLength;
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    protected Receipt receive(HttpRequest request, MessageHeaders expectedHeaders, MicInfo expectedMic) throws Exception {
        HttpConnection connection = this.connection.connect();
        Parameters[] flags = Receipt.getFlags();
        Throwable failure = null;

        try {
            request.headers.add(strings[25], connection.address().hostName());
            HttpResponse response = connection.execute(request, RequestOptions.DEFAULT);
            Receipt receipt;
            if (!(expectedHeaders instanceof SynchronousMdnHeaders)) {
                StreamUtils.copy(response.body, new NullOutputStream());
                receipt = null;
                return receipt;
            }

            receipt = this.parseResponse(response);
            this.verifyMdn(receipt, expectedMic);
            return receipt;
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (connection != null) {
                if (failure != null) {
                    try {
                        connection.close();
                    } catch (Throwable closeError) {
                        failure.addSuppressed(closeError);
                        if (flags == null) {
                            connection.close();
                        }
                    }
                } else {
                    connection.close();
                }
            }

        }
    }

    protected HttpRequest buildRequest(OutgoingMessage outMsg, String key, boolean base64Encode) throws Exception {
        MimeBodyPart body = this.createMimeBody(outMsg);
        BlockSink headers = this.addHeaders(body, key);
        outMsg.requestFile = this.storage.transportPath(outMsg.messageId);
        InputStream contentStream = this.openStream(headers, body, base64Encode, outMsg.requestFile);
        return new HttpRequest(strings[5], this.fromId, headers, contentStream);
    }

    protected HttpRequest openStoredRequest(Path msgFile, long start, boolean base64Encode) throws Exception {
        final RandomAccessFile msg = new RandomAccessFile(msgFile.toFile(), "");
        InputStream content = new FileInputStream(msg);
        final BlockSink headers = new BlockSink(FrameUtil.readHeaders(content));
        Parameters[] flags = Receipt.getFlags();
        long contentLength = msg.length() - msg.getFilePointer();
        lengthSet:
        {
            if (base64Encode) {
                HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
                if (flags != null) {
                    break lengthSet;
                }
            }

            HttpHeader.CONTENT_LENGTH.set(headers, contentLength - start);
        }

        if (start > 0L) {
            HttpHeader.CONTENT_RANGE.set(headers, new ContentRange(strings[16], start, contentLength - 1L, contentLength));

            while (start > 0L) {
                start -= content.skip(start);
                if (flags == null) {
                    break;
                }
            }
        }

        return new HttpRequest(strings[5], this.fromId, headers, content);
    }

    protected HttpRequest buildStoredRequest(Receipt mdn) throws Exception {
        MimeBodyPart body = this.encodeMessage(mdn);
        BlockSink headers = this.addBaseHeaders(body);
        mdn.requestFile = this.storage.transportPath(mdn.messageId);
        InputStream contentStream = this.openStream(headers, body, false, mdn.requestFile);
        return new HttpRequest(strings[5], this.toId, headers, contentStream);
    }

    protected Receipt parseResponse(final HttpResponse response) throws Exception {
        String messageId = this.getMessageId(response);
        Parameters[] flags = Receipt.getFlags();
        Path tempFile = this.pathStore.transportPath(messageId);
        this.saveResponse(response, tempFile);
        SharedFileInputStream content = new SharedFileInputStream(tempFile.toFile());

        Receipt receipt;
        try {
            MimeBodyPart mdn = new MimeBodyPart(content);
            this.setMessageId(mdn, messageId);
            final ReportEnvelope report = this.encoder.decode(mdn);
            receipt = new Receipt(report.report.messageId, report.report.from, report.report.to, report.report.subject, report.report.date, report.report.reportingUa, report.report.mdnGateway, report.report.originalRecipient, report.report.finalRecipient, report.report.originalMessageId, report.report.text, report.report.extensionFields, report.report.disposition, report.report.failure, report.report.error, report.report.warning, report.report.mic, report.signature, tempFile);
        } finally {
            this.closeQuietly(content);
        }

        if (Parameters.getFlags() != null) {
            Receipt.setFlags(new Parameters[1]);
        }

        return receipt;
    }

    protected InputStream openStream(BlockSink headers, final MimeBodyPart body, boolean base64Encode, final Path file) throws Exception {
        Parameters[] flags = Receipt.getFlags();
        RandomAccessFile content = new RandomAccessFile(file.toFile(), strings[11]);

        try {
            long messageStart = this.writeContent(headers, body, content);

            lengthSet:
            {
                content.seek(messageStart);
                if (base64Encode) {
                    HttpHeader.TRANSFER_ENCODING_CHUNKED.set(headers, null);
                    if (flags != null) {
                        break lengthSet;
                    }
                }

                long requestTail = content.length() - messageStart;
                HttpHeader.CONTENT_LENGTH.set(headers, requestTail);
            }

            return new FileInputStream(content);
        } catch (Throwable failure) {
            Exception toThrow;
            StreamUtils.closeQuietly(content);

            if (failure instanceof Exception) {
                toThrow = (Exception) failure;
            } else {
                toThrow = new Exception(failure);
            }

            throw toThrow;
        }
    }

    protected MimeBodyPart createMimeBody(OutgoingMessage outMsg) throws Exception {
        Path msgData = this.storage.dataPath(outMsg.messageId);
        Path compressData = this.storage.compressedPath(outMsg.messageId);
        Path encryptData = this.storage.encryptedPath(outMsg.messageId);
        OutgoingPayload msg = new OutgoingPayload(new As2Message(outMsg.messageId, outMsg.from, outMsg.to, outMsg.subject, outMsg.contentType, outMsg.fileName, outMsg.mdnHeaders, outMsg.attributes), outMsg.signing, outMsg.encryption, outMsg.compression, null, null);
        MimeBodyPart body = this.bodyBuilder.build(msg, msgData, compressData, encryptData);
        outMsg.mic = msg.mic;
        return body;
    }

    protected MimeBodyPart encodeMessage(Receipt mdn) throws Exception {
        ReportEnvelope report = new ReportEnvelope(new DispositionReport(mdn.messageId, mdn.from, mdn.to, mdn.subject, mdn.date, mdn.reportingUa, mdn.mdnGateway, mdn.originalRecipient, mdn.finalRecipient, mdn.originalMessageId, mdn.text, mdn.extensionFields, mdn.disposition, mdn.failure, mdn.error, mdn.warning, mdn.mic), mdn.signature);
        return this.encoder.encode(report);
    }

    protected BlockSink addHeaders(MimeBodyPart body, String contentId) throws Exception {
        BlockSink headers = this.copyHeaders(body);

        try {
            headers.add(strings[10], strings[28]);
            headers.add(strings[18], strings[3]);
            if (contentId != null) {
                String name = strings[8];
                String value;
                if (contentId.startsWith("") && contentId.endsWith("")) {
                    value = contentId;
                } else {
                    value = String.format(strings[26], contentId);
                }

                headers.add(name, value);
            }

            if (this.identity != null) {
                String credentials = String.format(strings[29], this.identity.name, this.identity.value);
                byte[] bytes = credentials.getBytes(StandardCharsets.UTF_8);
                String encodedIdentity = Base64Format.formatData(bytes);
                headers.add(strings[4], String.format(strings[24], encodedIdentity));
            }
        } catch (Exception e) {
            throw rethrow(e);
        }

        return headers;
    }

    protected BlockSink addBaseHeaders(MimeBodyPart body) throws Exception {
        BlockSink headers = this.copyHeaders(body);
        headers.add(strings[10], strings[28]);
        return headers;
    }

    protected BlockSink copyHeaders(MimeBodyPart body) throws MessagingException {
        BlockSink headers = new BlockSink();
        Parameters[] flags = Receipt.getFlags();
        Enumeration<Header> allHeaders = body.getAllHeaders();

        while (allHeaders.hasMoreElements()) {
            Header header = allHeaders.nextElement();
            if (flags == null) {
                break;
            }

            headers.add(header.getName(), header.getValue());
        }

        return headers;
    }

    public void verifyMdn(Receipt mdn, MicInfo outgoingMic) throws As2Exception {
        try {
            if (!DispositionType.PROCESSED.code.equals(mdn.disposition.type)) {
                throw new DispositionException(mdn);
            }

            if (mdn.disposition.modifier != null && (mdn.disposition.modifier.contains(strings[14]) || mdn.disposition.modifier.contains(strings[0]) || mdn.disposition.modifier.contains(strings[1]) || mdn.disposition.modifier.contains(strings[15]))) {
                throw new DispositionException(mdn);
            }
        } catch (As2Exception e) {
            throw e;
        }

        if (outgoingMic == null) {
            return;
        }

        if (mdn.mic == null) {
            return;
        }

        if (!outgoingMic.algorithm.equalsIgnoreCase(mdn.mic.algorithm.replace("", ""))) {
            return;
        }

        if (!Arrays.equals(outgoingMic.digest, mdn.mic.digest)) {
            String message = String.format(strings[12], outgoingMic, mdn.mic);
            throw new DispositionException(message, mdn);
        }

    }

    protected String getMessageId(HttpResponse response) {
        String messageId = MimeHeaders.MESSAGE_ID.of(response);
        if (messageId == null) {
            messageId = MessageIdGenerator.generate();
        }

        return messageId;
    }

    protected void setMessageId(MimeBodyPart mdn, String messageId) throws Exception {
        try {
            if (MimeHeaders.MESSAGE_ID.of(mdn) == null) {
                MimeHeaders.MESSAGE_ID.set(mdn, messageId);
            }
        } catch (Exception e) {
            throw rethrow(e);
        }

    }

    protected long writeContent(BlockSink headers, MimeBodyPart body, RandomAccessFile dest) throws Exception {
        FileOutputStream destStream = new FileOutputStream(dest);
        Parameters[] flags = Receipt.getFlags();
        FrameUtil.writeHeaders(headers.entries(), destStream);
        long messageStart = dest.getFilePointer();
        InputStream bodyStream = body.getInputStream();
        Throwable failure = null;

        try {
            StreamUtils.copy(bodyStream, destStream);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (bodyStream != null) {
                if (failure != null) {
                    try {
                        bodyStream.close();
                    } catch (Throwable closeError) {
                        failure.addSuppressed(closeError);
                        if (flags == null) {
                            bodyStream.close();
                        }
                    }
                } else {
                    bodyStream.close();
                }
            }

        }

        return messageStart;
    }

    protected void saveResponse(HttpResponse response, Path mdnMessage) throws IOException {
        OutputStream out = Files.newOutputStream(mdnMessage);
        Parameters[] flags = Receipt.getFlags();
        Throwable failure = null;

        try {
            FrameUtil.writeHeaders(response.headers.entries(), out);
            StreamUtils.copy(response.body, out);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (out != null) {
                if (failure != null) {
                    try {
                        out.close();
                    } catch (Throwable closeError) {
                        failure.addSuppressed(closeError);
                        if (flags == null) {
                            out.close();
                        }
                    }
                } else {
                    out.close();
                }
            }

        }

    }

    protected void closeQuietly(SharedFileInputStream content) {
        try {
            content.getRoot().dispose();
        } catch (Exception ignored) {
            // disposal failures are ignored
        }

    }

    // Rethrows the given throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
