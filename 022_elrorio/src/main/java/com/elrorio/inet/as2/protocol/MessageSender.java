package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.BlockSink;
import com.elrorio.inet.Connection;
import com.elrorio.inet.ExchangeMode;
import com.elrorio.inet.FrameUtil;
import com.elrorio.inet.HeaderField;
import com.elrorio.inet.Request;
import com.elrorio.inet.Response;
import com.elrorio.inet.as2.protocol.mdn.MimeBuilder;
import com.elrorio.inet.as2.protocol.mdn.MimeEntity;
import com.elrorio.inet.as2.protocol.mdn.StorageLocator;
import com.elrorio.inet.as2.protocol.messages.ReceiptMessage;
import com.elrorio.util.DataSize;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

public class MessageSender {
    protected static final String defaultLabel;
    protected static final long chunkThreshold;
    protected final Connection connection;
    protected final String remoteHost;
    protected final MimeBuilder mimeBuilder;
    protected final StorageLocator storageLocator;

    public MessageSender(Connection connection, String remoteHost, MimeBuilder mimeBuilder, StorageLocator storageLocator) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(remoteHost);
        this.remoteHost = remoteHost;
        Parameters.assertNotNull(mimeBuilder);
        this.mimeBuilder = mimeBuilder;
        Parameters.assertNotNull(storageLocator);
        this.storageLocator = storageLocator;
    }

    public void send(Receipt receipt) throws SendException {
        Parameters[] opts = Receipt.defaults();

        try {
            Request localRequest = createRequest(receipt);

            try {
                Connection connection = this.connection.open();

                try {
                    localRequest.headers.addHeader(stringTable[4], connection.address().hostName());
                    IoUtils.copy(connection.execute(localRequest, ExchangeMode.DEFAULT).content, new NullOutputStream());
                } catch (Throwable failure) {
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                    } catch (Throwable closeError) {
                        failure.addSuppressed(closeError);
                    }

                    throw failure;
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (Throwable failure) {
                try {
                    if (localRequest != null) {
                        localRequest.close();
                    }
                } catch (Throwable closeError) {
                    failure.addSuppressed(closeError);
                }

                throw failure;
            }

            if (localRequest != null) {
                localRequest.close();
            }
        } catch (Exception e) {
            throw SendException.wrap(e);
        }
    }

    protected Request createRequest(Receipt receipt) throws Exception {
        MimeBodyPart mimePart = buildMimePart(receipt);
        BlockSink headers = buildHeaders(mimePart);
        receipt.contentPath = this.storageLocator.locate(receipt.messageId);
        InputStream content = openContentStream(headers, mimePart, receipt.contentPath);
        return new Request(stringTable[1], this.remoteHost, headers, content);
    }

    protected InputStream openContentStream(BlockSink headers, MimeBodyPart mimePart, Path path) throws Exception {
        Parameters[] opts = Receipt.defaults();
        RandomAccessFile contentFile = new RandomAccessFile(path.toFile(), stringTable[2]);

        try {
            long length = writePartToFile(headers, mimePart, contentFile);
            contentFile.seek(length);
            long contentLength = contentFile.length() - length;

            // Small bodies carry a Content-Length, larger ones are sent chunked
            if (contentLength >= chunkThreshold) {
                HeaderField.TRANSFER_ENCODING_CHUNKED.set(headers, null);
            } else {
                HeaderField.CONTENT_LENGTH.set(headers, contentLength);
                if (opts == null) {
                    HeaderField.TRANSFER_ENCODING_CHUNKED.set(headers, null);
                }
            }

            return new FileInputStream(contentFile);
        } catch (Throwable failure) {
            IoUtils.closeQuietly(contentFile);
            if (failure instanceof Exception) {
                throw (Exception) failure;
            }
            throw new Exception(failure);
        }
    }

    protected MimeBodyPart buildMimePart(Receipt receipt) throws Exception {
        return this.mimeBuilder.build(new MimeEntity(new ReceiptMessage(receipt.messageId, receipt.as2From, receipt.as2To, receipt.originalMessageId, receipt.subject, receipt.reportingUa, receipt.originalRecipient, receipt.finalRecipient, receipt.dispositionMode, receipt.dispositionType, receipt.dispositionModifier, receipt.receivedContentMic, receipt.micAlgorithm, receipt.text, receipt.contentType, receipt.signed, receipt.date), receipt.security));
    }

    protected BlockSink buildHeaders(MimeBodyPart mimePart) throws Exception {
        BlockSink headers = this.copyHeaders(mimePart);
        headers.addHeader(stringTable[5], stringTable[0]);
        return headers;
    }

    protected BlockSink copyHeaders(MimeBodyPart mimePart) throws MessagingException {
        BlockSink headers = new BlockSink();
        Parameters[] opts = Receipt.defaults();
        Enumeration mimeHeaders = mimePart.getAllHeaders();

        do {
            if (!mimeHeaders.hasMoreElements()) {
                break;
            }

            Header header = (Header) mimeHeaders.nextElement();
            if (opts == null) {
                return headers;
            }

            headers.addHeader(header.getName(), header.getValue());
        } while (opts != null);

        return headers;
    }

    // Writes the headers and the part body; the file stays open and the offset of the body is returned
    protected long writePartToFile(BlockSink headers, MimeBodyPart mimePart, RandomAccessFile contentFile) throws Exception {
        FileOutputStream contentOut = new FileOutputStream(contentFile);
        Parameters[] opts = Receipt.defaults();

        FrameUtil.writeHeaders(headers.getHeaders(), contentOut);
        long startOfContent = contentFile.getFilePointer();
        InputStream in = mimePart.getInputStream();
        Throwable failure = null;

        try {
            IoUtils.copy(in, contentOut);
        } catch (Throwable copyError) {
            failure = copyError;
            throw copyError;
        } finally {
            if (in != null) {
                if (failure != null) {
                    try {
                        in.close();
                    } catch (Throwable closeError) {
                        failure.addSuppressed(closeError);
                    }
                } else {
                    in.close();
                }
            }

        }

        return startOfContent;
    }

    protected void writeMessageToFile(Response response, Path messagePath) throws IOException {
        OutputStream messageOut = Files.newOutputStream(messagePath);
        Throwable failure = null;
        Parameters[] opts = Receipt.defaults();

        try {
            FrameUtil.writeHeaders(response.headers.getHeaders(), messageOut);
            IoUtils.copy(response.content, messageOut);
        } catch (Throwable writeError) {
            failure = writeError;
            throw writeError;
        } finally {
            if (messageOut != null) {
                if (failure != null) {
                    try {
                        messageOut.close();
                    } catch (Throwable closeError) {
                        failure.addSuppressed(closeError);
                    }
                } else {
                    messageOut.close();
                }
            }

        }
    }

    protected void disposeStream(SharedFileInputStream contentIn) {

        try {
            contentIn.getRoot().dispose();
        } catch (Exception e) {
        }

    }
    private static final String[] stringTable;

    // Decodes the packed string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\n';
        int offset = -1;
        int key = 71;
        boolean lastBlock = false;

        while (true) {
            ++offset;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 67;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }

            if (lastBlock) {
                break;
            }

            // the second block is decoded with another key
            packed = "";
            packedLength = "".length();
            partLength = '\u0004';
            offset = -1;
            key = 72;
            lastBlock = true;
        }

        stringTable = decoded;
        defaultLabel = stringTable[3];
        chunkThreshold = DataSize.ofMegabytes(2L).toBytes();
    }
}
