package com.elrorio.inet.mft;

import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.as2.protocol.As2Exchange;
import com.elrorio.inet.as2.protocol.As2Message;
import com.elrorio.inet.as2.protocol.parsing.MessageBuilder;
import com.elrorio.inet.as2.protocol.parsing.MessageParser;
import com.elrorio.inet.as2.protocol.parsing.ParsedMessage;
import com.elrorio.inet.as2.protocol.parsing.ParserSettings;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mftserver.operation.MftServer;

import java.io.IOException;
import java.nio.file.Path;

import javax.mail.internet.MimeBodyPart;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class As2Servlet extends ServletBase {

    private static final long serialVersionUID = 7767820954881065633L;
    private static final String errorMessage;

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
                                                                                          IOException {
        As2Exchange as2request = new As2Exchange(request, response);
        beginRequest(as2request);
        MftServer server = (MftServer) ContextParameter.SERVER.of(getServletContext());
        try {
            AS2ServiceConfiguration configuration = server.as2ConfigurationStore.getConfiguration();
            if (!configuration.isEnabled()) {
                response.sendError(503);
                return;
            }
            HttpRequest httpRequest = new HttpRequest(request.getMethod(),
                                                      request.getRequestURI(),
                                                      readHeaders(request), request.getInputStream());
            checkRequest(httpRequest, as2request);
            As2Message receipt = readMessage(httpRequest, server);
            server.as2MessageProcessor.process(receipt, request.getRemoteHost(), request.getRequestURI());
            cleanUpMessageFile(receipt.file, configuration);
        } catch (Throwable e) {
            logError(errorMessage, e);
            response.sendError(500, e.getMessage() != null ? e.getMessage() : "");
        } finally {
            endRequest(as2request);
        }
    }

    private As2Message readMessage(HttpRequest httpRequest, MftServer server) throws Exception {
        Path path = saveRequest(httpRequest, server);
        SharedFileInputStream stream = new SharedFileInputStream(path.toFile());
        try {
            MimeBodyPart part = new MimeBodyPart(stream);
            ParsedMessage parsed = createParser(server).parse(part);
            return new As2Message(parsed.header.messageId, parsed.header.as2Version, parsed.header.as2From,
                                  parsed.header.as2To, parsed.header.subject, parsed.header.date,
                                  parsed.header.contentType, parsed.header.from,
                                  parsed.header.dispositionNotificationTo,
                                  parsed.header.dispositionNotificationOptions,
                                  parsed.header.receiptDeliveryOption, parsed.header.signed,
                                  parsed.header.encrypted, parsed.header.compressed,
                                  parsed.header.signatureAlgorithm, parsed.header.encryptionAlgorithm,
                                  parsed.header.compressionAlgorithm, parsed.content, path);
        } finally {
            closeQuietly(stream);
        }
    }

    private Path saveRequest(HttpRequest httpRequest, MftServer server) throws Exception {
        String fileName = fileNameFor(httpRequest);
        Path path = getMessageStorage(server).pathFor(fileName);
        writeBody(httpRequest, path);
        return path;
    }

    private MessageParser createParser(MftServer server) throws Exception {
        MessageBuilder builder = new MessageBuilder();
        ParserSettings settings = getParserSettings(server);
        return new MessageParser(builder, settings);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (33 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
