package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.as2.protocol.Connection2;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.HttpHeaderField;
import com.elrorio.inet.HttpHeaders2;
import com.elrorio.inet.IcapHeaders;
import com.elrorio.inet.RequestPart;
import com.elrorio.inet.ResponsePart;
import com.elrorio.inet.TransferMode;
import com.elrorio.inet.as2.MessageIdGenerator;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MdnContent;
import com.elrorio.inet.as2.protocol.messages.MdnOptions;
import com.elrorio.inet.as2.protocol.messages.MicInfo;
import com.elrorio.inet.as2.protocol.messages.OutgoingMessageInfo;
import com.elrorio.inet.as2.protocol.messages.SyncMdnOptions;
import com.elrorio.inet.as2.protocol.mime.As2HeaderField;
import com.elrorio.inet.as2.protocol.a.DecodedMessage;
import com.elrorio.inet.as2.protocol.mime.MdnCodec;
import com.elrorio.inet.as2.protocol.mime.MessageBuilder;
import com.elrorio.inet.as2.protocol.mime.MessageSpec;
import com.elrorio.inet.as2.protocol.mime.MessageStorage;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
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

public class MessageExchange {
    private static final String[] strings;

    // decodes the string table, stored as length-prefixed segments in two blocks
    static {
        String[] ss = new String[31];
        int i = 0;
        String s = "";
        int len = "".length();
        char key = 7;
        int keyIndex = -1;
        int salt = 30;
        boolean lastBlock = false;
        while (true) {
            keyIndex++;
            char[] chars = s.substring(keyIndex, keyIndex + key).toCharArray();
            int i2 = 0;
            do {
                int k;
                switch (i2 % 7) {
                    case 0:
                        k = 103;
                        break;
                    case 1:
                        k = 123;
                        break;
                    case 2:
                        k = 5;
                        break;
                    case 3:
                        k = 101;
                        break;
                    case 4:
                        k = 110;
                        break;
                    case 5:
                        k = 7;
                        break;
                    default:
                        k = 113;
                        break;
                }
                chars[i2] = (char) (chars[i2] ^ (salt ^ k));
                i2++;
            } while (i2 < chars.length);
            ss[i++] = new String(chars).intern();
            keyIndex += key;
            if (keyIndex < len) {
                key = s.charAt(keyIndex);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            len = "".length();
            key = 11;
            keyIndex = -1;
            salt = 52;
            lastBlock = true;
        }
        strings = ss;
        POST_METHOD = strings[23];
    }

    protected static final String POST_METHOD;
    protected final Connection2 connection;
    protected final String partnerId;
    protected final String recipientId;
    protected final NameValuePair credentials;
    protected final MessageBuilder mimeBuilder;
    protected final MdnCodec mimeCodec;
    protected final MessageStorage fileStore;
    protected final MessageStorage tempStore;

    public MessageExchange(Connection2 connection, String partnerId, String recipientId, NameValuePair credentials,
                           MessageBuilder mimeBuilder, MdnCodec mimeCodec, MessageStorage messageStore, MessageStorage temporaryStore) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(partnerId);
        this.partnerId = partnerId.isEmpty() ? "": partnerId;
        Parameters.assertNotNull(recipientId);
        this.recipientId = recipientId.isEmpty() ? "": recipientId;
        this.credentials = credentials;
        Parameters.assertNotNull(mimeBuilder);
        this.mimeBuilder = mimeBuilder;
        Parameters.assertNotNull(mimeCodec);
        this.mimeCodec = mimeCodec;
        Parameters.assertNotNull(messageStore);
        this.fileStore = messageStore;
        Parameters.assertNotNull(temporaryStore);
        this.tempStore = temporaryStore;
    }

    public void disconnect() throws MessageException {
        try {
            connection.connect();
        } catch (Exception e) {
            throw MessageException.wrap(e);
        } finally {
            connection.close();
        }
    }

    public AS2ReceiptMessage receive(AS2OutgoingMessage outgoing, String transmitMethod, boolean chunked) throws MessageException {
        try (RequestPart request = buildRequest(outgoing, transmitMethod, chunked)) {
            return parseResponse(request, outgoing.mdnOptions, outgoing.mic);
        } catch (Exception e) {
            throw MessageException.wrap(e);
        }
    }

    public AS2ReceiptMessage receiveFile(Path tempFile, long initialPosition, MdnOptions mdnOptions,
                                         MicInfo mic, boolean chunked) throws MessageException {
        try (RequestPart request = buildFileRequest(tempFile, initialPosition, chunked)) {
            return parseResponse(request, mdnOptions, mic);
        } catch (Exception e) {
            throw MessageException.wrap(e);
        }
    }

    public void send(AS2ReceiptMessage incoming) throws MessageException {
        try (RequestPart request = buildResendRequest(incoming)) {
            try (Connection2 commandConnection = connection.connect()) {
                request.headers.add(
                        strings[1],
                        String.format(strings[2],
                                commandConnection.getAddress().hostName(),
                                commandConnection.getAddress().getPort()));
                ResponsePart response = commandConnection.exchange(request, TransferMode.DEFAULT);
                StreamUtils.copy(response.body, new NullOutputStream());
            }
        } catch (Exception e) {
            throw MessageException.wrap(e);
        }
    }

    public Long fetchContentLength(String to, String recipient, String messageId) throws MessageException {
        try (Connection2 singleConnection = connection.connect()) {
            final IcapHeaders h = new IcapHeaders();
            h.add(strings[17], String.format(strings[11],
                    singleConnection.getAddress().hostName(),
                    singleConnection.getAddress().getPort()));
            h.add(strings[24], strings[18]);
            h.add(strings[29], strings[28]);
            h.add(
                    strings[19],
                    to.contains(" ") ?
                            String.format(strings[10], StringUtils.strip(to, "", "")) :
                            to);
            h.add(strings[25],
                    recipient.contains(" ") ?
                            String.format(strings[15], StringUtils.strip(recipient, "", "")) :
                            recipient);
            h.add(strings[27],
                    messageId.startsWith("") && messageId.endsWith("") ?
                            messageId :
                            String.format(strings[15], messageId)
            );
            h.add(strings[21], strings[9]);

            RequestPart request = new RequestPart(
                    POST_METHOD,
                    partnerId,
                    h,
                    new NullInputStream()
            );

            ResponsePart response = singleConnection.request(request, TransferMode.DEFAULT);
            return HttpHeaderField.CONTENT_LENGTH.of(response.headers);
        } catch (Exception e) {
            throw MessageException.wrap(e);
        }
    }

    protected AS2ReceiptMessage parseResponse(RequestPart request, MdnOptions httpOptions, MicInfo mic) throws Exception {
        try (Connection2 singleConnection = connection.connect()) {
            request.headers.add(
                    strings[17],
                    String.format(strings[11],
                            singleConnection.getAddress().hostName(),
                            singleConnection.getAddress().getPort()));
            ResponsePart response = singleConnection.exchange(request, TransferMode.DEFAULT);
            if (httpOptions instanceof SyncMdnOptions)  {
                AS2ReceiptMessage message = readMessage(response);
                verifyMdn(message, mic);
                return message;
            } else {
                StreamUtils.copy(response.body, new NullOutputStream());
                return null;
            }
        }
    }

    protected RequestPart buildRequest(AS2OutgoingMessage message, String partner, boolean chunked) throws Exception {
        MimeBodyPart mime = buildMimePart(message);
        IcapHeaders http = buildHeaders(mime, partner);
        message.requestPath = fileStore.getTransferPath(message.messageId);
        InputStream contentStream = openContentStream(http, mime, chunked, message.requestPath);
        return new RequestPart(
                strings[14],
                partnerId,
                http,
                contentStream
        );
    }

    protected RequestPart buildFileRequest(Path tempFile, long initialPosition, boolean chunked) throws Exception {
        RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile.toFile(), "");
        InputStream in = new FileInputStream(randomAccessFile);
        IcapHeaders http = new IcapHeaders(HttpHeaders2.readHeaders(in));
        long currentPosition = randomAccessFile.getFilePointer();
        long contentLength = randomAccessFile.length() - currentPosition;

        if (chunked) HttpHeaderField.TRANSFER_ENCODING_CHUNKED.set(http,null);
        else HttpHeaderField.CONTENT_LENGTH.set(http, contentLength - initialPosition);
        if (initialPosition > 0) {
            HttpHeaderField.CONTENT_RANGE.set(http,
                    new ContentRange(strings[20], initialPosition, contentLength - 1, contentLength));
            // resume the body at the requested position
            long skipped = 0;
            while (skipped < initialPosition)
                skipped += in.skip(initialPosition - skipped);
        }
        return new RequestPart(
                POST_METHOD,
                partnerId,
                http,
                in
        );
    }

    protected RequestPart buildResendRequest(AS2ReceiptMessage message) throws Exception {
        MimeBodyPart mime = buildResendMimePart(message);
        IcapHeaders http = buildBasicHeaders(mime);
        message.requestPath = fileStore.getTransferPath(message.messageId);
        InputStream contentStream = openContentStream(http, mime, false, message.requestPath);
        return new RequestPart(
                POST_METHOD,
                recipientId,
                http,
                contentStream
        );
    }

    protected AS2ReceiptMessage readMessage(ResponsePart response) throws Exception {
        String messageId = getMessageId(response);
        Path body = tempStore.getTransferPath(messageId);
        writeToFile(response, body);
        SharedFileInputStream in = new SharedFileInputStream(body.toFile());
        try {
            MimeBodyPart mime = new MimeBodyPart(in);
            setMessageId(mime, messageId);
            DecodedMessage message = mimeCodec.decode(mime);
            return new AS2ReceiptMessage(
                    message.content.messageId,
                    message.content.date,
                    message.content.subject,
                    message.content.as2From,
                    message.content.as2To,
                    message.content.from,
                    message.content.contentType,
                    message.content.reportingUa,
                    message.content.mdnGateway,
                    message.content.originalRecipient,
                    message.content.finalRecipient,
                    message.content.originalMessageId,
                    message.content.disposition,
                    message.content.failure,
                    message.content.error,
                    message.content.warning,
                    message.content.receivedContentMic,
                    message.text,
                    body
            );
        } finally {
            dispose2(in);
        }
    }

    protected InputStream openContentStream(IcapHeaders http, MimeBodyPart mime, boolean chunked, Path outFile) throws Exception {
        RandomAccessFile randomAccessFile = new RandomAccessFile(outFile.toFile(), strings[22]);
        try {
            long contentLength = writeContent(http, mime, randomAccessFile);
            randomAccessFile.seek(contentLength);
            if (chunked) HttpHeaderField.TRANSFER_ENCODING_CHUNKED.set(http,null);
            else {
                contentLength = randomAccessFile.length() - contentLength;
                HttpHeaderField.CONTENT_LENGTH.set(http, contentLength);
            }
            return new FileInputStream(randomAccessFile);
        } catch (Throwable t) {
            StreamUtils.closeQuietly(randomAccessFile);
            if(t instanceof Exception) throw (Exception)t;
            else throw new Exception(t);
        }
    }

    protected MimeBodyPart buildMimePart(AS2OutgoingMessage message) throws Exception {
        final Path messageStore = fileStore.getMessagePath(message.messageId);
        final Path signedEncryptedMessage = fileStore.getSignedEncryptedPath(message.messageId);
        final Path outputStoreMessage = fileStore.getOutputPath(message.messageId);
        MessageSpec mimeMessage = new MessageSpec(
                new OutgoingMessageInfo(
                        message.messageId,
                        message.subject,
                        message.as2From,
                        message.as2To,
                        message.from,
                        message.contentType,
                        message.mdnOptions,
                        message.fileName
                ),
                message.signature,
                message.encryption,
                message.compression,
                null,
                null
        );
        MimeBodyPart mimeBodyPart = mimeBuilder.build(mimeMessage, messageStore, signedEncryptedMessage, outputStoreMessage);
        message.mic = mimeMessage.mic;
        return mimeBodyPart;
    }

    protected MimeBodyPart buildResendMimePart(AS2ReceiptMessage message) throws Exception {
        DecodedMessage mimeMessage = new DecodedMessage(
                new MdnContent(
                        message.messageId,
                        message.date,
                        message.subject,
                        message.as2From,
                        message.as2To,
                        message.from,
                        message.contentType,
                        message.reportingUa,
                        message.mdnGateway,
                        message.originalRecipient,
                        message.finalRecipient,
                        message.originalMessageId,
                        message.disposition,
                        message.failure,
                        message.error,
                        message.warning,
                        message.receivedContentMic
                ),
                message.text
        );
        return mimeCodec.encode(mimeMessage);
    }

    protected IcapHeaders buildHeaders(MimeBodyPart msg, String partner) throws Exception {
        final IcapHeaders h = copyHeaders(msg);
        h.add(strings[30], strings[5]);
        h.add(strings[7], strings[4]);

        if (partner != null)
            h.add(strings[26],
                    partner.startsWith("") && partner.endsWith("") ?
                            partner :
                            String.format(strings[15], partner));

        if (credentials != null) {
            String encodedLogin = Base64Format.formatData(String.format(strings[11],
                    credentials.name, credentials.value)
                    .getBytes(StandardCharsets.UTF_8));

            h.add(strings[3],
                    String.format(strings[8], encodedLogin));
        }

        return h;
    }

    protected IcapHeaders buildBasicHeaders(MimeBodyPart msg) throws Exception {
        final IcapHeaders h = copyHeaders(msg);
        h.add(
                strings[30],
                strings[5]);
        return h;
    }

    protected IcapHeaders copyHeaders(MimeBodyPart msg) throws MessagingException {
        IcapHeaders result = new IcapHeaders();
        for (Enumeration<Header> e = msg.getAllHeaders(); e.hasMoreElements(); ) {
            Header h = e.nextElement();
            result.add(h.getName(), h.getValue());
        }
        return result;
    }

    public void verifyMdn(AS2ReceiptMessage mdnMessage, MicInfo prevMic) throws MessageException {
        if (!DispositionType.PROCESSED.code.equals(mdnMessage.disposition.type))
            throw new MdnVerificationException(mdnMessage);
        if (mdnMessage.disposition.modifier != null && (mdnMessage.disposition.modifier.contains(strings[0]) || mdnMessage.disposition.modifier.contains(strings[6]) || mdnMessage.disposition.modifier.contains(strings[12]) || mdnMessage.disposition.modifier.contains(strings[16])))
            throw new MdnVerificationException(mdnMessage);
        if (prevMic != null && mdnMessage.receivedContentMic != null)
            if (prevMic.algorithm.equalsIgnoreCase(mdnMessage.receivedContentMic.algorithm.replace("", "")) && !Arrays.equals(prevMic.digest, mdnMessage.receivedContentMic.digest))
                throw new MdnVerificationException(String.format(strings[13], prevMic, mdnMessage.receivedContentMic), mdnMessage);
    }

    protected String getMessageId(ResponsePart response) {
        String messageId = As2HeaderField.MESSAGE_ID.of(response);
        return messageId != null ? messageId : MessageIdGenerator.generate();
    }

    protected void setMessageId(MimeBodyPart mime, String messageId) throws Exception {
        String id = As2HeaderField.MESSAGE_ID.of(mime);
        if (id == null)
            As2HeaderField.MESSAGE_ID.set(mime, messageId);
    }

    protected long writeContent(IcapHeaders http, MimeBodyPart mime, RandomAccessFile file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        HttpHeaders2.writeHeaders(http.entries(), out);
        long baseOffset = file.getFilePointer();
        try (InputStream in = mime.getInputStream()) {
            StreamUtils.copy(in, out);
        }
        return baseOffset;
    }

    protected void writeToFile(ResponsePart response, Path out) throws IOException {
        try (OutputStream fileOut = Files.newOutputStream(out)) {
            HttpHeaders2.writeHeaders(response.headers.entries(), fileOut);
            StreamUtils.copy(response.body, fileOut);
        }
    }

    protected void dispose2(SharedFileInputStream in) {
        try {
            in.getRoot().dispose();
        } catch (Exception ignored) { }
    }
}
