package com.elrorio.inet.filetransfer;

import com.elrorio.inet.RequestMessage;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.inet.as2.protocol.ServletExchange;
import com.elrorio.inet.as2.protocol.parsing.CertificateStore;
import com.elrorio.inet.as2.protocol.parsing.MessageParser;
import com.elrorio.inet.as2.protocol.parsing.ParsedMessage;
import com.elrorio.inet.as2.protocol.parsing.ParserOptions;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;

import java.io.IOException;
import java.nio.file.Path;

import javax.mail.internet.MimeBodyPart;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

public class As2ReceiveServlet extends AbstractAs2Servlet {

    private static final long serialVersionUID = 7767820954881065633L;
    private static final String logTag;

    // Decodes the log tag from its encoded form.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 2;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (46 ^ key));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    @Override
    @SneakyThrows
    protected void doPost(HttpServletRequest brq, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        ServletExchange req = new ServletExchange(brq, httpServletResponse);
        beginExchange(req);

        OperationConfiguration configuration = (OperationConfiguration) ContextParameter.OPERATION_CONFIGURATION.of(getServletContext());
        try {
            AS2ServiceConfiguration serviceConfiguration = configuration.as2Services.configuration();
            if (!serviceConfiguration.isEnabled()) {
                httpServletResponse.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                return;
            }

            RequestMessage request = new RequestMessage(brq.getMethod(), brq.getRequestURI(), headersOf(brq),
                    brq.getInputStream());
            bindExchange(request, req);

            Receipt receipt = parseReceipt(request, configuration);
            configuration.receiptProcessor.process(receipt, brq.getRemoteHost(), brq.getRequestURI());
            releaseFile(receipt.file, serviceConfiguration);
        } catch (Throwable t) {
            logError(logTag, t);

            String errorMessage = (t.getMessage() != null) ? t.getMessage() : "";
            httpServletResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
        } finally {
            endExchange(req);
        }
    }

    private Receipt parseReceipt(RequestMessage request, OperationConfiguration configuration) throws Exception {
        Path path = saveMessage(request, configuration);
        SharedFileInputStream stream = new SharedFileInputStream(path.toFile());
        try {
            MimeBodyPart bodyPart = new MimeBodyPart(stream);
            ParsedMessage info = createParser(configuration).parse(bodyPart);
            return new Receipt(info.details.messageId, info.details.originalMessageId, info.details.as2From, info.details.as2To, info.details.from, info.details.subject, info.details.date, info.details.contentType, info.details.disposition, info.details.dispositionModifier, info.details.reportingUserAgent, info.details.finalRecipient, info.details.originalRecipient, info.details.micAlgorithm, info.details.mic, info.details.signed, info.details.encrypted, info.signature, path);
        } finally {
            closeQuietly(stream);
        }
    }

    private Path saveMessage(RequestMessage request, OperationConfiguration configuration) throws IOException {
        String id = messageIdOf(request);
        Path path = messageStorage(configuration).pathFor(id);
        writeContent(request, path);
        return path;
    }

    private MessageParser createParser(OperationConfiguration configuration) throws Exception {
        ParserOptions options = new ParserOptions();
        CertificateStore certificates = certificatesOf(configuration);
        return new MessageParser(options, certificates);
    }

}
