package com.elrorio.inet.mft;

import com.elrorio.inet.mftserver.adapter.ApiRequest;
import com.elrorio.inet.as2.protocol.As2HttpRequest;
import com.elrorio.inet.as2.protocol.OutboundMessage;
import com.elrorio.inet.as2.protocol.mime.MimeMessageBuilder;
import com.elrorio.inet.as2.protocol.mime.MimeMessageEnvelope;
import com.elrorio.inet.as2.protocol.mime.MimePartReader;
import com.elrorio.inet.as2.protocol.mime.ParserSettings;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mftserver.operation.ServerContext;

import java.io.IOException;
import java.nio.file.Path;

import javax.mail.internet.MimeBodyPart;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class As2MessageServlet extends As2ServletBase {

	private static final long serialVersionUID = 7767820954881065633L;
    private static final String logName;

    // Decodes the log message text.
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 72;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (44 ^ key));
            position++;
        } while (position < chars.length);
        logName = new String(chars).intern();
    }

    @Override
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws ServletException, IOException
    {
        try {
            As2HttpRequest httpRequest = new As2HttpRequest(request, response);
            registerRequest(httpRequest);
            ServerContext server = (ServerContext)ContextParameter.SERVER.of(getServletContext());
            try {
                AS2ServiceConfiguration configuration =
                        server.as2ServiceSettings.getConfiguration();
                if (!configuration.isEnabled()) {
                    response.sendError(503);
                    return;
                }
                ApiRequest apiRequest = new ApiRequest(
                        request.getMethod(),
                        request.getRequestURI(),
                        headersOf(request),
                        request.getInputStream());
                validateRequest(apiRequest, httpRequest);
                OutboundMessage message = parseMessage(apiRequest, server);
                server.as2MessageListener.messageReceived(message,
                                request.getRemoteHost(),
                                request.getRequestURI());
                handleMessageData(message.dataPath, configuration);
            } catch (Throwable e) {
                logError(logName, e);
                String errorMessage = e.getMessage() != null ? e.getMessage() : "";
                response.sendError(500, errorMessage);
            } finally {
                unregisterRequest(httpRequest);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private OutboundMessage parseMessage(ApiRequest request,
                                         ServerContext server) throws Exception
    {
        Path messagePath = storeMessage(request, server);
        SharedFileInputStream stream = new SharedFileInputStream(messagePath.toFile());
        try {
            MimeBodyPart part = new MimeBodyPart(stream);
            MimeMessageBuilder messageBuilder = createParser(server);
            MimeMessageEnvelope envelope =
                    messageBuilder.parse(part);
            return new OutboundMessage(
                    envelope.headers.messageId,
                    envelope.headers.senderId,
                    envelope.headers.recipientId,
                    envelope.headers.subject, envelope.headers.filename,
                    envelope.headers.contentType,
                    envelope.headers.signed,
                    envelope.headers.encrypted,
                    envelope.headers.compressed,
                    envelope.headers.signatureAlgorithm,
                    envelope.headers.encryptionAlgorithm,
                    envelope.headers.compressionAlgorithm,
                    envelope.headers.mic, envelope.headers.micAlgorithm,
                    envelope.headers.receiptRequested, envelope.headers.receiptAddress,
                    envelope.headers.receiptOptions, envelope.content,
                    messagePath);
        } finally {
            closeQuietly(stream);
        }
    }

    private Path storeMessage(ApiRequest request,
                              ServerContext server) throws Exception
    {
        String filename = fileNameOf(request);
        Path messagePath = messageStore(server).pathFor(filename);
        saveContent(request, messagePath);
        return messagePath;
    }

    private MimeMessageBuilder createParser(ServerContext server) throws Exception {
        MimePartReader reader =
                new MimePartReader();
        ParserSettings settings =
                parserSettings(server);
        return new MimeMessageBuilder(reader, settings);
    }

    // Rethrows checked exceptions from the AS2 helpers without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
