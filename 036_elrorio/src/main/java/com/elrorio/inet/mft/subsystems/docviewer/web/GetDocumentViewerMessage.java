package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.RawCallback;

import javax.servlet.http.HttpSession;

public class GetDocumentViewerMessage extends DocumentViewerMessage {

    public static boolean retryAfterError;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        STRINGS = strings;
    }

    public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext response) {
        super(requestContext, response);
    }

    @Override
    public String getName() {
        return STRINGS[0];
    }

    @Override
    public String getParametersString() {
        return STRINGS[1] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(STRINGS[2], "");
    }

    public String getMimeType() {

        HttpSession session = requestContext.getRequest().getSession(false);
        return (session != null ? session.getServletContext().getMimeType(getFilename()) : null);
    }

    @Override
    protected void accept(RawCallback callback) {
        ((Handler) callback).handle(this);
    }

    protected void validate(DocumentValidator documentValidator) {
        documentValidator.validate(this, getResult());
    }

    // Decodes a stored string constant by XOR-ing every character with a five-value repeating key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public interface Handler extends RawCallback {
        void handle(GetDocumentViewerMessage message);
    }
}
