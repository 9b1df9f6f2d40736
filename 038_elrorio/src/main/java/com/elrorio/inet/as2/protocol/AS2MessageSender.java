/*
 * Sends AS2 messages to a partner over HTTP and turns a synchronous reply into a ReceivedMessage.
 * For a new message, the payload is encoded into a MIME body part, and that part's headers are
 * copied into HTTP headers. Headers and body are then written to a request file in message
 * storage, and the request streams its body from that file, using either chunked transfer encoding
 * or a length measured from the file. sendRequest opens one connection per request; with
 * synchronous MDN options it saves the reply to payload storage, parses it as an MDN and checks
 * disposition and MIC. Header names, values and format patterns come from a string table filled by
 * the static initializer.
 */
package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.as2.MessageIds;
import com.elrorio.inet.as2.protocol.mime.EncodingRequest;
import com.elrorio.inet.as2.protocol.mime.MdnField;
import com.elrorio.inet.as2.protocol.mime.MessageEncoder;
import com.elrorio.inet.as2.protocol.mime.MessageParser;
import com.elrorio.inet.as2.protocol.mime.MessageStore;
import com.elrorio.inet.as2.protocol.mime.ParsedMessage;
import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.messages.DispositionType;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.MdnOptions;
import com.elrorio.inet.as2.protocol.messages.ReceivedContentMic;
import com.elrorio.inet.as2.protocol.messages.SynchronousMdnOptions;
import com.elrorio.inet.AS2HttpRequest;
import com.elrorio.inet.ContentRange;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.HttpConnection;
import com.elrorio.inet.HttpHeaderField;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.ReadMode;
import com.elrorio.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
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

public class AS2MessageSender {
    /**
     * Set by the static initializer to the same table entry that new and resent requests pass to
     * AS2HttpRequest as their first argument.
     */
    protected static final String DEFAULT_NAME;
    /**
     * Each send opens its own connection from this client and closes it through
     * try-with-resources.
     */
    protected final HttpConnection client;
    protected final String partnerId;
    protected final String localId;
    protected final Credentials credentials;
    protected final MessageEncoder requestEncoder;
    protected final MessageParser responseDecoder;
    /**
     * Supplies payload, signature, encryption and request files, each looked up by message id.
     */
    protected final MessageStore messageStorage;
    /**
     * Receives the raw headers and body of each synchronous MDN reply before it is parsed.
     */
    protected final MessageStore payloadStorage;
    /**
     * Filled once by the static initializer; entries are used by index as header names, header
     * values and format patterns.
     */
    private static final String[] strings;

    /**
     * Every argument except credentials is checked for null; a null credentials object means
     * prepareHeaders adds no credential header.
     */
    public AS2MessageSender(HttpConnection client, String partnerId, String localId, Credentials credentials, MessageEncoder requestEncoder, MessageParser responseDecoder, MessageStore messageStorage, MessageStore payloadStorage) {
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(partnerId);
        this.partnerId = !partnerId.isEmpty() ? partnerId : "";
        Parameters.assertNotNull(localId);
        this.localId = !localId.isEmpty() ? localId : "";
        this.credentials = credentials;
        Parameters.assertNotNull(requestEncoder);
        this.requestEncoder = requestEncoder;
        Parameters.assertNotNull(responseDecoder);
        this.responseDecoder = responseDecoder;
        Parameters.assertNotNull(messageStorage);
        this.messageStorage = messageStorage;
        Parameters.assertNotNull(payloadStorage);
        this.payloadStorage = payloadStorage;
    }

    /**
     * The client is closed in the finally block, so it is closed even when open fails; any failure
     * is rethrown wrapped as AS2ProtocolException.
     */
    public void disconnect() throws AS2ProtocolException {
        try {
            this.client.open();
        } catch (Exception e) {
            throw AS2ProtocolException.wrap(e);
        } finally {
            this.client.close();
        }

    }

    /**
     * buildRequest must run first because encoding sets message.mic, which is then passed on for
     * MDN verification. partnerUrl reaches buildRequest as its subject parameter, so
     * prepareHeaders adds it as a header whenever it is non-null.
     */
    public ReceivedMessage sendMessage(OutgoingMessage message, String partnerUrl, boolean chunkedMode) throws AS2ProtocolException {
        try (AS2HttpRequest request = this.buildRequest(message, partnerUrl, chunkedMode)) {
            return this.sendRequest(request, message.mdnOptions, message.mic);
        } catch (Exception e) {
            throw AS2ProtocolException.wrap(e);
        }
    }

    /**
     * payloadOffset lets a stored request start part-way into its body; the request, and with it
     * the file stream, is closed after the reply has been handled.
     */
    public ReceivedMessage sendStoredMessage(Path payload, long payloadOffset, MdnOptions mdnConfig, ReceivedContentMic expectedMic, boolean chunked) throws AS2ProtocolException {
        try (AS2HttpRequest request = this.buildStreamRequest(payload, payloadOffset, chunked)) {
            return this.sendRequest(request, mdnConfig, expectedMic);
        } catch (Exception e) {
            throw AS2ProtocolException.wrap(e);
        }
    }

    /**
     * The MDN is rebuilt from the ReceivedMessage and sent with localId rather than partnerId; the
     * reply is not parsed.
     */
    public void resendMessage(ReceivedMessage message) throws AS2ProtocolException {
        try (AS2HttpRequest request = this.buildResendRequest(message)) {
            try (HttpConnection connection = this.client.open()) {
                HttpHeaders headers = request.headers;
                // The header value is built by formatting the connection's host name and port.
                headers.add(strings[14], String.format(strings[24], connection.getAddress().hostName(), connection.getAddress().getPort()));
                HttpResponse response = connection.send(request, ReadMode.DEFAULT);
                // The reply body is read to its end and thrown away.
                IoUtils.copy(response.body, new NullOutputStream());
            }
        } catch (Exception e) {
            throw AS2ProtocolException.wrap(e);
        }
    }

    /**
     * Sends a body-less request, asks the connection only for the reply headers, and returns the
     * reply's Content-Length field.
     */
    public Long getContentLength(String sender, String recipient, String subject) throws AS2ProtocolException {
        try (HttpConnection connection = this.client.open()) {
            HttpHeaders headers = new HttpHeaders();
            headers.add(strings[14], String.format(strings[24], connection.getAddress().hostName(), connection.getAddress().getPort()));
            headers.add(strings[28], strings[23]);
            headers.add(strings[0], strings[22]);
            // A sender or recipient that contains a space goes through format pattern strings[18];
            // any other value is used as given.
            headers.add(strings[6], sender.contains(" ") ? String.format(strings[18], StringUtil.replace(sender, "", "")) : sender);
            headers.add(strings[21], recipient.contains(" ") ? String.format(strings[18], StringUtil.replace(recipient, "", "")) : recipient);
            headers.add(strings[13], subject.startsWith("") && subject.endsWith("") ? subject : String.format(strings[18], subject));
            headers.add(strings[30], strings[19]);
            AS2HttpRequest request = new AS2HttpRequest(strings[15], this.partnerId, headers, new NullInputStream());
            HttpResponse response = connection.sendForHeaders(request, ReadMode.DEFAULT);
            return (Long) HttpHeaderField.CONTENT_LENGTH.of(response.headers);
        } catch (Exception e) {
            throw AS2ProtocolException.wrap(e);
        }
    }

    /**
     * Any MdnOptions that is not SynchronousMdnOptions, including null because instanceof is false
     * for null, leads to the body being drained and null being returned. Otherwise the MDN is read
     * and verified before the connection closes, and verifyMdn throws MdnException on a rejection.
     */
    protected ReceivedMessage sendRequest(AS2HttpRequest request, MdnOptions mdnConfig, ReceivedContentMic expectedMic) throws Exception {
        try (HttpConnection connection = this.client.open()) {
            HttpHeaders headers = request.headers;
            // The value is built from the connection's host and port, so it matches the connection
            // actually opened.
            headers.add(strings[1], String.format(strings[26], connection.getAddress().hostName(), connection.getAddress().getPort()));
            HttpResponse response = connection.send(request, ReadMode.DEFAULT);
            if (!(mdnConfig instanceof SynchronousMdnOptions)) {
                IoUtils.copy(response.body, new NullOutputStream());
                return null;
            }

            ReceivedMessage message = this.readMdn(response);
            this.verifyMdn(message, expectedMic);
            return message;
        }
    }

    /**
     * Order matters: encoding sets the MIC and yields the part, its headers are extended, and only
     * then are headers and body written to the request file.
     */
    protected AS2HttpRequest buildRequest(OutgoingMessage message, String subject, boolean chunkedMode) throws Exception {
        MimeBodyPart part = this.buildMessagePart(message);
        HttpHeaders headers = this.prepareHeaders(part, subject);
        // Records the request file on the message so the stored request can be located by its
        // caller.
        message.requestFile = this.messageStorage.messageFile(message.messageId);
        InputStream content = this.openPayloadStream(headers, part, chunkedMode, message.requestFile);
        return new AS2HttpRequest(strings[15], this.partnerId, headers, content);
    }

    /**
     * Expects the file layout that openPayloadStream writes: a header block and then the body. The
     * header block is written before the length and transfer-encoding fields are set, so those
     * fields are set again here. Example: a 1000-byte file with a 200-byte header block gives
     * payloadLength 800. With offset 300 that becomes Content-Length 500, a range of 300 to 799
     * out of 800, and 300 bytes skipped.
     */
    protected AS2HttpRequest buildStreamRequest(Path payload, long payloadOffset, boolean chunkedMode) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(payload.toFile(), "");
        InputStream content = new FileInputStream(raf);
        HttpHeaders headers = new HttpHeaders(HeaderCodec.read(content));
        // Measured after the header block has been read, so it counts only body bytes.
        long payloadLength = raf.length() - raf.getFilePointer();
        if (chunkedMode) {
            HttpHeaderField.TRANSFER_ENCODING_CHUNKED.set(headers, null);
        } else {
            HttpHeaderField.CONTENT_LENGTH.set(headers, payloadLength - payloadOffset);
        }

        if (payloadOffset > 0L) {
            // The range header is set even in chunked mode whenever resuming from a non-zero
            // offset.
            HttpHeaderField.CONTENT_RANGE.set(headers, new ContentRange(strings[2], payloadOffset, payloadLength - 1L, payloadLength));

            do {
                // skip may return fewer bytes than asked, so it repeats until the whole offset has
                // been consumed.
                payloadOffset -= content.skip(payloadOffset);
            } while (payloadOffset > 0L);
        }

        // Uses a different table entry from the one used by new and resent requests.
        return new AS2HttpRequest(strings[25], this.partnerId, headers, content);
    }

    /**
     * Resends always carry a Content-Length, since chunked mode is passed as false.
     */
    protected AS2HttpRequest buildResendRequest(ReceivedMessage message) throws Exception {
        MimeBodyPart part = this.buildResendPart(message);
        HttpHeaders headers = this.buildHeaders(part);
        message.requestFile = this.messageStorage.messageFile(message.messageId);
        InputStream content = this.openPayloadStream(headers, part, false, message.requestFile);
        return new AS2HttpRequest(strings[15], this.localId, headers, content);
    }

    /**
     * The reply is saved to a file first and then parsed from that file. The ReceivedMessage keeps
     * the file path, and the shared input stream is released in finally even when parsing fails.
     */
    protected ReceivedMessage readMdn(HttpResponse response) throws Exception {
        String messageId = this.getMessageId(response);
        Path messageFile = this.payloadStorage.messageFile(messageId);
        this.writeMessageToFile(response, messageFile);
        SharedFileInputStream input = new SharedFileInputStream(messageFile.toFile());

        ReceivedMessage result;
        try {
            MimeBodyPart part = new MimeBodyPart(input);
            // Needed when the reply has no message id: getMessageId generated one, and it is
            // stamped onto the part only if the part lacks its own.
            this.setMessageId(part, messageId);
            ParsedMessage parsedMessage = this.responseDecoder.parse(part);
            MdnMessage mdn = parsedMessage.message;
            result = new ReceivedMessage(mdn.messageId, mdn.date, mdn.as2From, mdn.as2To, mdn.as2Version, mdn.subject, mdn.reportingUa, mdn.originalRecipient, mdn.finalRecipient, mdn.originalMessageId, mdn.text, mdn.dispositionMode, mdn.disposition, mdn.failure, mdn.error, mdn.warning, mdn.receivedContentMic, parsedMessage.options, messageFile);
        } finally {
            this.closeStream(input);
        }

        return result;
    }

    /**
     * Writes the header block and body into the file and seeks to the body start, so the returned
     * stream yields only body bytes. Example: a 1500-byte file whose body starts at 300 gives
     * Content-Length 1200. On success, the caller owns the returned stream and the open file
     * behind it.
     */
    protected InputStream openPayloadStream(HttpHeaders headers, MimeBodyPart part, boolean chunkedMode, Path payload) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(payload.toFile(), strings[20]);

        try {
            long contentPosition = this.writeBodyToFile(headers, part, raf);
            raf.seek(contentPosition);
            if (chunkedMode) {
                HttpHeaderField.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            } else {
                long contentLength = raf.length() - contentPosition;
                HttpHeaderField.CONTENT_LENGTH.set(headers, contentLength);
            }

            InputStream stream = new FileInputStream(raf);
            return stream;
        } catch (Throwable e) {
            // the file stays open only when the stream is handed out
            IoUtils.closeQuietly(raf);
            // Checked exceptions are rethrown unchanged; an Error or other Throwable is wrapped in
            // an Exception.
            throw e instanceof Exception ? (Exception) e : new Exception(e);
        }
    }

    /**
     * All three file paths come from message storage under the message id. The encoder fills
     * partnerMessage.mic during encode, and it is copied back to the message for later MDN checks.
     */
    protected MimeBodyPart buildMessagePart(OutgoingMessage message) throws Exception {
        Path payload = this.messageStorage.payloadFile(message.messageId);
        Path signatureFile = this.messageStorage.signatureFile(message.messageId);
        Path encryptionFile = this.messageStorage.encryptionFile(message.messageId);
        EncodingRequest partnerMessage = new EncodingRequest(new AS2Message(message.messageId, message.as2From, message.as2To, message.subject, message.contentType, message.fileName, message.mdnOptions, message.contentDescription), message.signing, message.encryption, message.compression, null, null);
        MimeBodyPart part = this.requestEncoder.encode(partnerMessage, payload, signatureFile, encryptionFile);
        message.mic = partnerMessage.mic;
        return part;
    }

    /**
     * Copies each field of the ReceivedMessage into an MdnMessage and lets the response decoder
     * format it back into a MIME part.
     */
    protected MimeBodyPart buildResendPart(ReceivedMessage message) throws Exception {
        ParsedMessage parsedMessage = new ParsedMessage(new MdnMessage(message.messageId, message.date, message.as2From, message.as2To, message.as2Version, message.subject, message.reportingUa, message.originalRecipient, message.finalRecipient, message.originalMessageId, message.text, message.dispositionMode, message.disposition, message.failure, message.error, message.warning, message.receivedContentMic), message.options);
        return this.responseDecoder.format(parsedMessage);
    }

    /**
     * Starts from the part's own headers and adds two fixed pairs. The subject header is added
     * only when subject is non-null. When credentials are set, a value is built from the username
     * and password joined by pattern strings[24], converted to UTF-8 bytes, Base64-encoded and
     * wrapped by pattern strings[4].
     */
    protected HttpHeaders prepareHeaders(MimeBodyPart part, String subject) throws Exception {
        HttpHeaders headers = this.extractHeaders(part);
        headers.add(strings[3], strings[10]);
        headers.add(strings[29], strings[12]);
        if (subject != null) {
            headers.add(strings[7], subject.startsWith("") && subject.endsWith("") ? subject : String.format(strings[27], subject));
        }

        if (this.credentials != null) {
            String encodedCredentials = Base64Format.formatData(String.format(strings[24], this.credentials.username, this.credentials.password).getBytes(StandardCharsets.UTF_8));
            headers.add(strings[17], String.format(strings[4], encodedCredentials));
        }

        return headers;
    }

    /**
     * Used for resends: the part's headers plus one fixed pair, with no subject or credentials.
     */
    protected HttpHeaders buildHeaders(MimeBodyPart part) throws Exception {
        HttpHeaders headers = this.extractHeaders(part);
        headers.add(strings[28], strings[23]);
        return headers;
    }

    /**
     * Copies the part's headers in the order JavaMail enumerates them.
     */
    protected HttpHeaders extractHeaders(MimeBodyPart part) throws MessagingException {
        HttpHeaders headers = new HttpHeaders();
        Enumeration eh = part.getAllHeaders();

        while (eh.hasMoreElements()) {
            Header header = (Header) eh.nextElement();
            headers.add(header.getName(), header.getValue());
        }

        return headers;
    }

    /**
     * Rejects the MDN unless its disposition type equals the PROCESSED code. Modifiers are checked
     * by substring against four table entries, and any match throws. Example: with expected
     * algorithm A and received algorithm B, the digests are never compared and no exception is
     * thrown. The MIC is checked only when both sides are present and the algorithms match
     * ignoring case.
     */
    public void verifyMdn(ReceivedMessage message, ReceivedContentMic expectedMic) throws AS2ProtocolException {
        if (!DispositionType.PROCESSED.code.equals(message.disposition.type)) {
            throw new MdnException(message);
        }

        if (message.disposition.modifier != null) {
            if (message.disposition.modifier.contains(strings[8])) {
                throw new MdnException(message);
            }

            if (message.disposition.modifier.contains(strings[9])) {
                throw new MdnException(message);
            }

            if (message.disposition.modifier.contains(strings[16])) {
                throw new MdnException(message);
            }

            if (message.disposition.modifier.contains(strings[5])) {
                throw new MdnException(message);
            }
        }

        if (expectedMic != null && message.receivedContentMic != null) {
            if (expectedMic.algorithm.equalsIgnoreCase(message.receivedContentMic.algorithm.replace("", ""))) {
                if (!Arrays.equals(expectedMic.digest, message.receivedContentMic.digest)) {
                    // The exception message includes both the expected and the received MIC.
                    throw new MdnException(String.format(strings[11], expectedMic, message.receivedContentMic), message);
                }
            }
        }
    }

    /**
     * Falls back to a freshly generated id, so the payload file always has a name to be stored
     * under.
     */
    protected String getMessageId(HttpResponse response) {
        String messageId = MdnField.MESSAGE_ID.of(response);
        if (messageId == null) {
            messageId = MessageIds.generate();
        }

        return messageId;
    }

    /**
     * An id already present in the part wins over the one passed in.
     */
    protected void setMessageId(MimeBodyPart part, String messageId) throws Exception {
        String partMessageId = MdnField.MESSAGE_ID.of(part);
        if (partMessageId == null) {
            MdnField.MESSAGE_ID.set(part, messageId);
        }

    }

    /**
     * Returns the file position just after the header block, which is where the body starts. The
     * output stream is not closed, so the RandomAccessFile stays open for the caller. JavaMail's
     * getInputStream yields the content with its transfer encoding removed.
     */
    protected long writeBodyToFile(HttpHeaders headers, MimeBodyPart part, RandomAccessFile raf) throws Exception {
        FileOutputStream output = new FileOutputStream(raf);
        HeaderCodec.write(headers.entries(), output);
        long contentPosition = raf.getFilePointer();

        try (InputStream partInput = part.getInputStream()) {
            IoUtils.copy(partInput, output);
        }

        return contentPosition;
    }

    /**
     * Writes headers and then body, so the file can later be parsed as a complete MIME entity by
     * MimeBodyPart.
     */
    protected void writeMessageToFile(HttpResponse response, Path messageFile) throws IOException {
        try (OutputStream output = Files.newOutputStream(messageFile)) {
            HeaderCodec.write(response.headers.entries(), output);
            IoUtils.copy(response.body, output);
        }

    }

    /**
     * Disposes the root shared stream to release the file. Errors are swallowed so that a close
     * problem does not replace the parse result or the original exception.
     */
    protected void closeStream(SharedFileInputStream input) {
        try {
            input.getRoot().dispose();
        } catch (Exception ignored) {
        }

    }

    static {
        // Fills a table of 31 strings from two blocks of pieces, each piece preceded by a length
        // character. Each character is XORed with the block's key combined with a mask that cycles
        // through seven values by position in the piece. Each result is interned.
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int pieceLength = 11;
        int position = -1;
        int key = 66;
        boolean lastBlock = false;

        // two blocks of length-prefixed pieces, each xor-encoded with its block's key
        while (true) {
            // Starting at -1 and stepping once before each piece skips the length character that
            // precedes it.
            position++;
            char[] chars = data.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 7;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            // Moves past the piece; if data remains, the character there gives the next piece's
            // length.
            if ((position += pieceLength) < dataLength) {
                pieceLength = data.charAt(position);
                continue;
            }

            // The second block ends the loop; after the first, its data, key and initial piece
            // length are swapped in.
            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            pieceLength = 6;
            position = -1;
            key = 111;
            lastBlock = true;
        }

        strings = decoded;
        // Assigned only after the table is complete, since it reads an entry from it.
        DEFAULT_NAME = strings[15];
    }
}
