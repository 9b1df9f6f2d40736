package com.elrorio.inet.mft;

import com.elrorio.inet.SessionLog;
import com.elrorio.inet.as2.protocol.SendRequest;
import com.elrorio.inet.as2.protocol.ServletConnection;
import com.elrorio.inet.as2.protocol.mime.BodyPartGenerator;
import com.elrorio.inet.as2.protocol.mime.MessageConverter;
import com.elrorio.inet.as2.protocol.mime.MessageRequest;
import com.elrorio.inet.as2.protocol.mime.SignedPartVerifier;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mftserver.operation.MftServer;

import java.io.IOException;
import java.nio.file.Path;

import javax.mail.internet.MimeBodyPart;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class AS2ReceiveServlet extends AS2ServletBase {
    private static final long serialVersionUID = 7767820954881065633L;

    public AS2ReceiveServlet() {
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String s;
        try {
            ServletConnection httpConnection = new ServletConnection(request, response);
            initialize(httpConnection);
            MftServer server = (MftServer) ContextParameter.SERVER.of(getServletContext());
            try {
                AS2ServiceConfiguration configuration = server.as2ServiceManager.configuration();
                if (!configuration.isEnabled()) {
                    response.sendError(503);
                    return;
                }
                SessionLog sessionLog = new SessionLog(request.getMethod(), request.getRequestURI(), headersOf(request), request.getInputStream());
                bindRequest(sessionLog, httpConnection);
                SendRequest sendRequest = parseMessage(sessionLog, server);
                server.incomingMessageService.messageReceived(sendRequest, request.getRemoteHost(), request.getRequestURI());
                handleContent(sendRequest.contentFile, configuration);
            } catch (Throwable e) {
                logError(logMessage, e);
                s = (e.getMessage() != null) ? e.getMessage() : "";
                response.sendError(500, s);
                return;
            } finally {
                release(httpConnection);
            }
        } catch (Throwable e2) {
            throw sneakyThrow(unwrap(e2));
        }
    }

    private SendRequest parseMessage(SessionLog sessionLog, MftServer server) throws Exception {
        Path content = storeRequest(sessionLog, server);
        SharedFileInputStream stream = new SharedFileInputStream(content.toFile());
        try {
            MimeBodyPart body = new MimeBodyPart(stream);
            MessageRequest mimeRequest = createConverter(server).convert(body);
            return new SendRequest(mimeRequest.headers.from, mimeRequest.headers.to, mimeRequest.headers.messageId, mimeRequest.headers.subject, mimeRequest.headers.date, mimeRequest.headers.contentType, mimeRequest.headers.contentDisposition, mimeRequest.headers.contentTransferEncoding, mimeRequest.headers.mimeVersion, mimeRequest.headers.userAgent, mimeRequest.headers.server, mimeRequest.headers.receiptDeliveryOption, mimeRequest.headers.dispositionNotificationTo, mimeRequest.headers.dispositionNotificationOptions, mimeRequest.headers.signatureAlgorithm, mimeRequest.headers.encryptionAlgorithm, mimeRequest.headers.compressionAlgorithm, mimeRequest.body, content);
        } finally {
            close(stream);
        }
    }

    private Path storeRequest(SessionLog sessionLog, MftServer server) throws Exception {
        String recipient = recipientOf(sessionLog);
        Path content = messageStore(server).newFile(recipient);
        saveContent(sessionLog, content);
        return content;
    }

    private MessageConverter createConverter(MftServer server) throws Exception {
        BodyPartGenerator bodyPartGenerator = new BodyPartGenerator();
        SignedPartVerifier verfier = createVerifier(server);
        return new MessageConverter(bodyPartGenerator, verfier);
    }

    private static Throwable unwrap(Throwable e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String logMessage;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int key = 14;
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
                decode = false;
                continue;
            }
            if (length <= position) {
                logMessage = new String(chars).intern();
                break;
            }
            decode = true;
        }
    }
}
