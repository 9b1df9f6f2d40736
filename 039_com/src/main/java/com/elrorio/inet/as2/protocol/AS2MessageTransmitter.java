/*
 * Sends AS2 messages over HTTP and, when the outgoing message is an MdnMessage, reads and checks
 * the MDN that comes back in the response. A request can be built from an OutboundRequest through
 * the MimeBuilder, from a file that already holds a header block and body (optionally resuming
 * from an offset with a Content-Range), or from a StoredMessage for a resend. The first and last
 * of these write the headers and MIME body to a temp file from messageStore and stream the body
 * back from it. exchange connects, adds a host header, sends, and either saves and parses the
 * response under pathResolver and runs verifyMdn, or drains the response. The connection, ids,
 * credentials, builder, converter and both stores are fixed at construction and shared by every
 * call.
 */
package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.HeaderKeys;
import com.elrorio.inet.HttpConnection;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpRequest2;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.StreamUtils;
import com.elrorio.inet.TransferOptions;
import com.elrorio.inet.as2.MessageIdGenerator;
import com.elrorio.inet.as2.protocol.messages.Digest;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MdnStatus;
import com.elrorio.inet.as2.protocol.messages.OutboundMessageSpec;
import com.elrorio.inet.as2.protocol.messages.OutgoingMessage;
import com.elrorio.inet.as2.protocol.messages.StoredMessageSpec;
import com.elrorio.inet.as2.protocol.mime.MessageHeaders;
import com.elrorio.inet.as2.protocol.mime.MessageStore;
import com.elrorio.inet.as2.protocol.mime.MimeBuilder;
import com.elrorio.inet.as2.protocol.mime.MimeConverter;
import com.elrorio.inet.as2.protocol.mime.OutboundParams;
import com.elrorio.inet.as2.protocol.mime.ParsedMessage;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.IoUtils;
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

public class AS2MessageTransmitter {

    /**
     * Holds the same string-table entry that every request builder except getContentLength passes
     * as the first HttpRequest2 argument; it is set at the end of the static initializer.
     */
    protected static final String REQUEST_METHOD;

    protected final HttpConnection connection;

    protected final String senderId;
    protected final String recipientId;
    protected final Credentials2 credentials;

    protected final MimeBuilder mimeBuilder;
    protected final MimeConverter mimeConverter;

    /**
     * Gives the per-message content, payload, signature and temp-message paths used when building
     * and spooling outgoing requests.
     */
    protected final MessageStore messageStore;

    /**
     * Used only by resolveResponsePath, both to place saved responses and to derive the directory
     * they must stay inside.
     */
    protected final MessageStore pathResolver;

    /**
     * Thirty-slot table filled once by the static initializer; each entry's meaning comes only
     * from where it is used below.
     */
    private static final String[] STRINGS;

    // decodes the string table used by this class
    static {
        // Fixed at thirty slots, so the two passes together must not yield more than thirty
        // entries or the store at count++ fails.
        String[] strings = new String[30];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Only the first chunk's length comes from this value; later lengths are read from the
        // character just before each chunk.
        char chunkLength = '\n';
        int position = -1;
        int key = 25;
        boolean lastPart = false;
        while (true) {
            // The increment steps over the length character, so each chunk starts right after it;
            // on a pass's first chunk it moves from -1 to 0.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is combined with the pass key, so
                // the same character decodes differently by position and by pass.
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                // XOR with key ^ mask is its own inverse, so applying the same mask and key again
                // would give back the stored characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are interned and stored in decode order, so an index used elsewhere refers
            // to the Nth chunk across both passes.
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Two passes run: when the first data ends, the loop restarts once with new data,
            // first length and key, and stops after the second.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 51;
        }
        STRINGS = strings;
        REQUEST_METHOD = STRINGS[4];
    }

    /**
     * Every argument except credentials must be non-null; a null credentials object only means
     * buildHeaders adds no authorization header.
     */
    public AS2MessageTransmitter(HttpConnection connection, String senderId, String recipientId,
                                 Credentials2 credentials, MimeBuilder mimeBuilder, MimeConverter mimeConverter,
                                 MessageStore messageStore, MessageStore pathResolver) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(senderId);
        this.senderId = !senderId.isEmpty() ? senderId : "";
        Parameters.assertNotNull(recipientId);
        this.recipientId = !recipientId.isEmpty() ? recipientId : "";
        this.credentials = credentials;
        Parameters.assertNotNull(mimeBuilder);
        this.mimeBuilder = mimeBuilder;
        Parameters.assertNotNull(mimeConverter);
        this.mimeConverter = mimeConverter;
        Parameters.assertNotNull(messageStore);
        this.messageStore = messageStore;
        Parameters.assertNotNull(pathResolver);
        this.pathResolver = pathResolver;
    }

    /**
     * The connection's close runs in the finally block whether or not connect succeeds, and any
     * failure is rethrown wrapped in As2Exception.
     */
    public void close() throws As2Exception {
        try {
            connection.connect();
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        } finally {
            connection.close();
        }
    }

    /**
     * The resource is initialized before the body runs, so buildRequest (through buildMimePart)
     * has set request.digest by the time it is read here. The request is closed whether exchange
     * returns or throws.
     */
    public StoredMessage send(OutboundRequest request, String messageId, boolean useTransferEncodingChunked) throws As2Exception {
        try (HttpRequest2 httpRequest = buildRequest(request, messageId, useTransferEncodingChunked)) {
            return exchange(httpRequest, request.message, request.digest);
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    /**
     * The file must begin with a header block followed by the body, the layout openStream leaves
     * in its temp files; skip is the number of body bytes already delivered.
     */
    public StoredMessage sendFromFile(Path file, long skip, OutgoingMessage message, Digest digest,
                                      boolean useTransferEncodingChunked) throws As2Exception {
        try (HttpRequest2 httpRequest = openFileRequest(file, skip, useTransferEncodingChunked)) {
            return exchange(httpRequest, message, digest);
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    /**
     * Unlike exchange, the response body is read to its end and discarded, and no MDN is parsed or
     * checked.
     */
    public void resend(StoredMessage message) throws As2Exception {
        try (HttpRequest2 httpRequest = buildResendRequest(message)) {
            try (HttpConnection conn = connection.connect()) {
                httpRequest.headers.add(STRINGS[13], conn.address().hostName());
                HttpResponse response = conn.send(httpRequest, TransferOptions.DEFAULT);
                IoUtils.copy(response.body, new NullOutputStream());
            }
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    /**
     * Sends a bodiless request through sendForHeaders and returns the Content-Length from the
     * reply headers, or whatever that header key yields when the header is absent. Values that
     * contain a space are passed through a table format pattern before being added.
     */
    public Long getContentLength(String sender, String contentType, String contentTransferEncoding)
            throws As2Exception {
        try (HttpConnection conn = connection.connect()) {
            HttpHeaders headers = new HttpHeaders();
            headers.add(STRINGS[6], conn.address().hostName());
            headers.add(STRINGS[23], STRINGS[0]);
            headers.add(STRINGS[7], STRINGS[20]);
            headers.add(STRINGS[5],
                    sender.contains(" ") ? String.format(STRINGS[27], StringUtil.replace(sender, "", "")) : sender);
            headers.add(STRINGS[19],
                    contentType.contains(" ") ? String.format(STRINGS[22], StringUtil.replace(contentType, "", "")) :
                            contentType);
            headers.add(STRINGS[14],
                    contentTransferEncoding.startsWith("") && contentTransferEncoding.endsWith("") ?
                            contentTransferEncoding :
                            String.format(STRINGS[22], contentTransferEncoding));
            headers.add(STRINGS[15], STRINGS[10]);
            HttpRequest2 httpRequest = new HttpRequest2(STRINGS[2], senderId, headers, new NullInputStream());
            HttpResponse httpResponse = conn.sendForHeaders(httpRequest, TransferOptions.DEFAULT);
            return (Long) HeaderKeys.CONTENT_LENGTH.of(httpResponse.headers);
        } catch (Exception e) {
            throw As2Exception.wrap(e);
        }
    }

    /**
     * Only an MdnMessage leads to parsing and verification. For any other message the body is
     * drained and null is returned, so callers of send and sendFromFile get null in that case.
     */
    protected StoredMessage exchange(HttpRequest2 httpRequest, OutgoingMessage message, Digest digest) throws Exception {
        try (HttpConnection conn = connection.connect()) {
            httpRequest.headers.add(STRINGS[13], conn.address().hostName());
            HttpResponse httpResponse = conn.send(httpRequest, TransferOptions.DEFAULT);
            if (message instanceof MdnMessage) {
                StoredMessage response = parseResponse(httpResponse);
                verifyMdn(response, digest);
                return response;
            } else {
                IoUtils.copy(httpResponse.body, new NullOutputStream());
                return null;
            }
        }
    }

    // if chunkedEncoding == false content-length will be calculated and provided
    protected HttpRequest2 buildRequest(OutboundRequest request, String providedId, boolean chunkedEncoding)
            throws Exception {
        // The MIME part is built first because it supplies both the copied headers and the digest
        // that send later checks.
        MimeBodyPart mimePart = buildMimePart(request);
        HttpHeaders headers = buildHeaders(mimePart, providedId);

        // The temp path is stored on the request so the caller can find the spooled message after
        // the send.
        request.tempFile = this.messageStore.messagePath(request.messageId);
        InputStream inputStream = openStream(headers, mimePart, chunkedEncoding, request.tempFile);
        return new HttpRequest2(STRINGS[4], senderId, headers, inputStream);
    }

    /**
     * Opens the file with a table-supplied mode and reads its header block, leaving the file
     * pointer at the start of the body.
     */
    protected HttpRequest2 openFileRequest(Path file, long skip, boolean chunkedEncoding) throws Exception {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file.toFile(), "");
        InputStream inputStream = new FileInputStream(randomAccessFile);
        HttpHeaders headers = new HttpHeaders(StreamUtils.readHeaders(inputStream));
        // Body size is the bytes from the pointer to the end; e.g. a 1000-byte file with a
        // 200-byte header block gives 800.
        long contentLength = randomAccessFile.length() - randomAccessFile.getFilePointer();
        if (chunkedEncoding) {
            HeaderKeys.TRANSFER_ENCODING_CHUNKED.set(headers, null);
        } else {
            // With that 800-byte body and skip 300, Content-Length is 500.
            HeaderKeys.CONTENT_LENGTH.set(headers, contentLength - skip);
        }
        if (skip > 0) {
            // For the same numbers the range runs from 300 to 799 out of 800. The loop repeats
            // because InputStream.skip may skip fewer bytes than asked.
            HeaderKeys.CONTENT_RANGE.set(headers, new ContentRange(STRINGS[3], skip, contentLength - 1, contentLength));
            while (skip > 0) {
                skip -= inputStream.skip(skip);
            }
        }
        return new HttpRequest2(STRINGS[4], senderId, headers, inputStream);
    }

    /**
     * A resend gets only the copied MIME headers plus one fixed header, with no message-id or
     * credential header. It is never chunked, and it passes recipientId where the other builders
     * pass senderId.
     */
    protected HttpRequest2 buildResendRequest(StoredMessage message) throws Exception {
        MimeBodyPart mimePart = buildMimePartFromMessage(message);
        HttpHeaders headers = buildBasicHeaders(mimePart);

        message.tempFile = this.messageStore.messagePath(message.messageId);
        InputStream inputStream = openStream(headers, mimePart, false, message.tempFile);
        return new HttpRequest2(STRINGS[4], recipientId, headers, inputStream);
    }

    protected StoredMessage parseResponse(HttpResponse response) throws Exception {
        // The id comes from the response's message-id header or, if that is missing, is freshly
        // generated. It then selects and checks the file the response is saved to.
        String messageId = getMessageId(response);
        Path file = resolveResponsePath(messageId);
        // The whole response, headers then body, is saved before parsing, and the returned
        // StoredMessage keeps a reference to that file.
        writeToFile(response, file);

        SharedFileInputStream mimeIn = new SharedFileInputStream(file.toFile());
        try {
            MimeBodyPart part = new MimeBodyPart(mimeIn);
            // An id is added to the parsed part only when it has none, so an id already in the MDN
            // is kept.
            setMessageId(part, messageId);
            ParsedMessage parsed = mimeConverter.parse(part);
            return new StoredMessage(
                    parsed.spec.messageId,
                    parsed.spec.date,
                    parsed.spec.sender,
                    parsed.spec.recipient,
                    parsed.spec.subject,
                    parsed.spec.contentType,
                    parsed.spec.originalMessageId,
                    parsed.spec.reportingUserAgent,
                    parsed.spec.originalRecipient,
                    parsed.spec.finalRecipient,
                    parsed.spec.text,
                    parsed.spec.actionMode,
                    parsed.spec.disposition,
                    parsed.spec.failure,
                    parsed.spec.error,
                    parsed.spec.warning,
                    parsed.spec.receivedDigest,
                    parsed.content,
                    file);
        } finally {
            // Releases the shared stream whether parsing succeeds or throws.
            disposeStream(mimeIn);
        }
    }

    // if chunkedEncoding == false content-length will be calculated and provided
    protected InputStream openStream(HttpHeaders headers, MimeBodyPart mimeBodyPart, boolean chunkedEncoding,
                                     Path tempFile) throws Exception {
        // The temp file is opened with a mode from the string table; headers are written first,
        // then the MIME body.
        RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile.toFile(), STRINGS[12]);
        try {
            long startPosition = writePart(headers, mimeBodyPart, randomAccessFile);
            // Seeking back to the end of the header block makes the returned stream yield only the
            // body. The header block in the file is written before the length header below is set,
            // which is why openFileRequest adds its own.
            randomAccessFile.seek(startPosition);
            if (chunkedEncoding) {
                HeaderKeys.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            } else {
                // With 150 bytes of headers and a 1000-byte body the file is 1150 bytes, so
                // Content-Length is 1150 - 150 = 1000.
                long contentLength = randomAccessFile.length() - startPosition;
                HeaderKeys.CONTENT_LENGTH.set(headers, contentLength);
            }
            InputStream inputStream = new FileInputStream(randomAccessFile);
            return inputStream;
        } catch (Throwable e) {
            IoUtils.closeQuietly(randomAccessFile);
            throw e instanceof Exception ? (Exception) e : new Exception(e);
        }
    }

    protected MimeBodyPart buildMimePart(OutboundRequest request) throws Exception {
        // All three paths are keyed by the request's message id, so they are specific to that
        // message in the store.
        Path content = this.messageStore.contentPath(request.messageId);
        Path payload = this.messageStore.payloadPath(request.messageId);
        Path signature = this.messageStore.signaturePath(request.messageId);

        OutboundParams params = new OutboundParams(
                new OutboundMessageSpec(
                        request.messageId,
                        request.sender,
                        request.recipient,
                        request.subject,
                        request.contentType,
                        request.fileName,
                        request.message,
                        request.properties),
                request.signing,
                request.encryption,
                request.compression,
                null,
                null);

        MimeBodyPart mimeBodyPart = mimeBuilder.build(params, content, payload, signature);
        // mimeBuilder.build fills params.digest while building, and copying it onto the request is
        // what lets send compare it with the MDN's received digest.
        request.digest = params.digest;
        return mimeBodyPart;
    }

    /**
     * Rebuilds a MIME part from the stored fields through the converter, the reverse of the field
     * copy in parseResponse.
     */
    protected MimeBodyPart buildMimePartFromMessage(StoredMessage message) throws Exception {
        ParsedMessage parsedMessage = new ParsedMessage(
                new StoredMessageSpec(
                        message.messageId,
                        message.date,
                        message.sender,
                        message.recipient,
                        message.subject,
                        message.contentType,
                        message.originalMessageId,
                        message.reportingUserAgent,
                        message.originalRecipient,
                        message.finalRecipient,
                        message.text,
                        message.actionMode,
                        message.disposition,
                        message.failure,
                        message.error,
                        message.warning,
                        message.receivedDigest),
                message.content);
        return mimeConverter.toMimePart(parsedMessage);
    }

    /**
     * Adds two fixed table headers to the MIME part's own headers. A message-id header is added
     * only when an id is given.
     */
    protected HttpHeaders buildHeaders(MimeBodyPart mimePart, String messageId) throws Exception {
        HttpHeaders headers = copyHeaders(mimePart);
        headers.add(STRINGS[21], STRINGS[11]);
        headers.add(STRINGS[25], STRINGS[16]);
        if (messageId != null) {
            String str = messageId;
            headers.add(STRINGS[24], str.startsWith("") && str.endsWith("") ? str : String.format(STRINGS[22], str));
        }
        if (credentials != null) {
            // Username and password are joined by a table pattern, UTF-8 encoded, Base64 encoded,
            // and placed into a second pattern for the header value.
            String credentialText = String.format(STRINGS[29], credentials.username, credentials.password);
            String encoded = Base64Format.formatData(credentialText.getBytes(StandardCharsets.UTF_8));
            headers.add(STRINGS[28], String.format(STRINGS[17], encoded));
        }
        return headers;
    }

    protected HttpHeaders buildBasicHeaders(MimeBodyPart mimePart) throws Exception {
        HttpHeaders headers = copyHeaders(mimePart);

        headers.add(STRINGS[21], STRINGS[11]);
        return headers;
    }

    /**
     * Adds each header of the part in the order the enumeration returns them.
     */
    protected HttpHeaders copyHeaders(MimeBodyPart mimePart) throws MessagingException {
        HttpHeaders headers = new HttpHeaders();
        Enumeration allHeaders = mimePart.getAllHeaders();
        while (allHeaders.hasMoreElements()) {
            Header header = (Header) allHeaders.nextElement();
            headers.add(header.getName(), header.getValue());
        }
        return headers;
    }

    /**
     * Three checks run in order, each throwing MdnException. First the disposition code must equal
     * PROCESSED, then the modifier must not contain any of four table substrings. Last, the digest
     * values must match.
     */
    public void verifyMdn(StoredMessage response, Digest digest) throws As2Exception {
        if (!MdnStatus.PROCESSED.code.equals(response.disposition.code)) {
            throw new MdnException(response);
        }
        if (response.disposition.modifier != null) {
            if (response.disposition.modifier.contains(STRINGS[8]) ||
                response.disposition.modifier.contains(STRINGS[26]) ||
                response.disposition.modifier.contains(STRINGS[1]) ||
                response.disposition.modifier.contains(STRINGS[18])) {
                throw new MdnException(response);
            }
        }
        // Digests are compared only when both are present. If the algorithm names differ, ignoring
        // case, the method returns without comparing values.
        if (digest != null && response.receivedDigest != null) {
            if (!digest.algorithm.equalsIgnoreCase(response.receivedDigest.algorithm.replace("", ""))) {
                return;
            }
            if (!Arrays.equals(digest.value, response.receivedDigest.value)) {
                throw new MdnException(String.format(STRINGS[9], digest, response.receivedDigest),
                        response);
            }
        }
    }

    private Path resolveResponsePath(String messageId) throws IOException {
        Path file = pathResolver.messagePath(messageId);
        // The allowed directory is the parent of a path made for a freshly generated id. The
        // resolved path must lie strictly inside it, so an id like "../x" that normalizes out of
        // that directory is rejected. When the path has no parent, no check is made.
        Path base = pathResolver.messagePath(MessageIdGenerator.generate()).toAbsolutePath().normalize().getParent();
        Path resolved = file.toAbsolutePath().normalize();
        if (base != null && (!resolved.startsWith(base) || resolved.equals(base))) {
            throw new IOException("Invalid message id: " + messageId);
        }
        return file;
    }

    protected String getMessageId(HttpResponse response) {
        // A response without a message-id header still gets a generated id, so the saved file
        // always has a name.
        String messageId = MessageHeaders.MESSAGE_ID.of(response);
        if (messageId == null) {
            messageId = MessageIdGenerator.generate();
        }
        return messageId;
    }

    protected void setMessageId(MimeBodyPart part, String messageId) throws Exception {
        if (MessageHeaders.MESSAGE_ID.of(part) == null) {
            MessageHeaders.MESSAGE_ID.set(part, messageId);
        }
    }

    protected long writePart(HttpHeaders headers, MimeBodyPart mimeBodyPart, RandomAccessFile randomTempFile) throws Exception {
        // Headers are written first, and the pointer after them is returned as the start of the
        // body; with a 150-byte header block it returns 150.
        FileOutputStream fileOutputStream = new FileOutputStream(randomTempFile);
        StreamUtils.writeHeaders(headers.entries(), fileOutputStream);
        long startPosition = randomTempFile.getFilePointer();
        try (InputStream inputStream = mimeBodyPart.getInputStream()) {
            IoUtils.copy(inputStream, fileOutputStream);
            return startPosition;
        }
    }

    protected void writeToFile(HttpResponse response, Path file) throws IOException {
        // Files.newOutputStream creates or truncates the file, and the headers-then-body layout
        // written here matches what openFileRequest reads.
        try (OutputStream outputStream = Files.newOutputStream(file)) {
            StreamUtils.writeHeaders(response.headers.entries(), outputStream);
            IoUtils.copy(response.body, outputStream);
        }
    }

    /**
     * Disposes the root shared stream and ignores any failure, so it cannot replace the result or
     * the original exception from parseResponse.
     */
    protected void disposeStream(SharedFileInputStream mimeIn) {
        try {
            mimeIn.getRoot().dispose();
        } catch (Exception ignored) {
        }
    }
}
