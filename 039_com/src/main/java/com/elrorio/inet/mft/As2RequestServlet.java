package com.elrorio.inet.mft;

import com.elrorio.inet.InboundRequest;
import com.elrorio.inet.as2.protocol.OutboundRequest;
import com.elrorio.inet.as2.protocol.RequestContext;
import com.elrorio.inet.as2.protocol.mdn.MdnContext;
import com.elrorio.inet.as2.protocol.mdn.MimeEncoder;
import com.elrorio.inet.as2.protocol.mdn.MimeRequest;
import com.elrorio.inet.as2.protocol.mdn.PartEncoder;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mftserver.operation.AdministratorService;

import java.io.IOException;
import java.nio.file.Path;

import javax.mail.internet.MimeBodyPart;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

@SuppressWarnings("unused")
public class As2RequestServlet extends AbstractAs2Servlet {

    private static final long serialVersionUID = 7767820954881065633L;

    @Override
    protected void doPost(HttpServletRequest httpRequest, HttpServletResponse resp) throws ServletException, IOException {

        RequestContext request = new RequestContext(httpRequest, resp);
        beginRequest(request);

        AdministratorService admin = (AdministratorService) ContextParameter.SERVER.of(getServletContext());
        try {

            AS2ServiceConfiguration config = admin.as2Configurations.current();

            if (!config.isEnabled()) {
                resp.sendError(503);
                return;
            }

            InboundRequest inboundRequest = new InboundRequest(httpRequest.getMethod(),
                httpRequest.getRequestURI(),
                headersOf(httpRequest),
                httpRequest.getInputStream());
            prepare(inboundRequest, request);

            OutboundRequest outboundRequest = parseRequest(inboundRequest, admin);
            admin.as2Receiver.receive(outboundRequest, httpRequest.getRemoteHost(), httpRequest.getRequestURI());
            processMessageFile(outboundRequest.file, config);
        } catch (Throwable e) {
            logError(logKey, e);
            String message = e.getMessage() != null ? e.getMessage() : "";
            resp.sendError(500, message);
            return;
        } finally {
            endRequest(request);
        }
    }

    private OutboundRequest parseRequest(InboundRequest inboundRequest, AdministratorService admin) throws Exception {

        Path path = saveRequestFile(inboundRequest, admin);

        SharedFileInputStream stream = new SharedFileInputStream(path.toFile());
        try {
            MimeBodyPart part = new MimeBodyPart(stream);
            MimeRequest parsedRequest = createParser(admin).parse(part);

            return new OutboundRequest(parsedRequest.headers.messageId,
                parsedRequest.headers.as2From,
                parsedRequest.headers.as2To,
                parsedRequest.headers.subject,
                parsedRequest.headers.date,
                parsedRequest.headers.as2Version,
                parsedRequest.headers.contentType,
                parsedRequest.headers.mimeVersion,
                parsedRequest.headers.dispositionNotificationTo,
                parsedRequest.headers.dispositionNotificationOptions,
                parsedRequest.headers.receiptDeliveryOption,
                parsedRequest.headers.userAgent,
                parsedRequest.headers.serverHeader,
                parsedRequest.headers.contentTransferEncoding,
                parsedRequest.headers.contentDisposition,
                parsedRequest.headers.ediintFeatures,
                parsedRequest.headers.contentLength,
                parsedRequest.content,
                path);
        } finally {
            closeQuietly(stream);
        }
    }

    private Path saveRequestFile(InboundRequest inboundRequest, AdministratorService admin) throws Exception {

        String id = fileNameOf(inboundRequest);
        Path path = storageOf(admin).pathFor(id);
        save(inboundRequest, path);

        return path;
    }

    private MimeEncoder createParser(AdministratorService admin) throws Exception {

        PartEncoder partEncoder = new PartEncoder();
        MdnContext mdnContext = mdnContextOf(admin);
        return new MimeEncoder(partEncoder, mdnContext);
    }

    private static final String logKey;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (10 ^ mask));
            index++;
        } while (index < chars.length);
        logKey = new String(chars).intern();
    }
}
