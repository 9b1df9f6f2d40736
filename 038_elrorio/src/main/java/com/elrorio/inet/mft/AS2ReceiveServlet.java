package com.elrorio.inet.mft;

import com.elrorio.inet.AS2HttpRequest;
import com.elrorio.inet.as2.protocol.HttpMessageContext;
import com.elrorio.inet.as2.protocol.ReceivedMessage;
import com.elrorio.inet.as2.protocol.mime.MessageParser;
import com.elrorio.inet.as2.protocol.mime.ParsedMessage;
import com.elrorio.inet.as2.protocol.mime.ParserOptions;
import com.elrorio.inet.as2.protocol.mime.PartnerStore;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mftserver.operation.ManagementWebOperation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Path;

import javax.mail.internet.MimeBodyPart;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class AS2ReceiveServlet extends AS2Servlet {


    private static final long serialVersionUID = 7767820954881065633L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            HttpMessageContext messageContext = new HttpMessageContext(request, response);
            initExchange(messageContext);

            ManagementWebOperation server = ContextParameter.SERVER.of(getServletContext());
            try {
                AS2ServiceConfiguration configuration = server.as2ConfigurationStore.getConfiguration();
                if (!configuration.isEnabled()) {
                    response.sendError(HttpURLConnection.HTTP_UNAVAILABLE);
                    return;
                }

                AS2HttpRequest httpRequest = new AS2HttpRequest(request.getMethod(), request.getRequestURI(), getRequestHeaders(request), request.getInputStream());

                attachExchange(httpRequest, messageContext);
                ReceivedMessage message = readMessage(httpRequest, server);

                server.as2MessageProcessor.process(message, request.getRemoteHost(), request.getRequestURI());

                handleMessageFile(message.path, configuration);
            } catch (Throwable throwable) {
                String info;
                try {
                    logError(failureText, throwable);
                    info = throwable.getMessage() != null ? throwable.getMessage() : "";
                } catch (Throwable error) {
                    throw unwrap(error);
                }
                response.sendError(HttpURLConnection.HTTP_INTERNAL_ERROR, info);
            } finally {
                finishExchange(messageContext);
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    private ReceivedMessage readMessage(AS2HttpRequest httpRequest, ManagementWebOperation server) throws Exception {
        Path path = storeRequestFile(httpRequest, server);
        SharedFileInputStream stream = new SharedFileInputStream(path.toFile());
        try {
            MimeBodyPart bodyPart = new MimeBodyPart(stream);
            MessageParser parser = createParser(server);
            ParsedMessage parsedMessage = parser.parse(bodyPart);
            return new ReceivedMessage(
                    parsedMessage.header.messageId,
                    parsedMessage.header.as2Version,
                    parsedMessage.header.as2From,
                    parsedMessage.header.as2To,
                    parsedMessage.header.subject,
                    parsedMessage.header.date,
                    parsedMessage.header.from,
                    parsedMessage.header.contentType,
                    parsedMessage.header.contentTransferEncoding,
                    parsedMessage.header.contentDisposition,
                    parsedMessage.header.mimeVersion,
                    parsedMessage.header.dispositionNotificationTo,
                    parsedMessage.header.dispositionNotificationOptions,
                    parsedMessage.header.receiptDeliveryOption,
                    parsedMessage.header.ediintFeatures,
                    parsedMessage.header.recipientAddress,
                    parsedMessage.header.originalMessageId,
                    parsedMessage.body,
                    path);
        } finally {
            closeStream(stream);
        }
    }

    private Path storeRequestFile(AS2HttpRequest httpRequest, ManagementWebOperation server) throws Exception {
        String fileName = getFileName(httpRequest);
        Path requestFile = getStorage(server).pathFor(fileName);
        saveRequest(httpRequest, requestFile);
        return requestFile;
    }

    private MessageParser createParser(ManagementWebOperation server) throws Exception {
        ParserOptions options = new ParserOptions();
        PartnerStore partnerStore = getPartnerStore(server);
        return new MessageParser(options, partnerStore);
    }

    private static Throwable unwrap(Throwable throwable) {
        return throwable;
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String failureText;

    // Decodes the failure text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 22;
                    break;
                case 5:
                    key = 102;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (57 ^ key));
            index++;
        } while (index < chars.length);
        failureText = new String(chars).intern();
    }
}
