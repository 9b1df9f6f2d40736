package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Visitor;

import javax.servlet.http.HttpSession;

/**
 * Information the client provides to retrieve a document viewer.
 */
public class GetDocumentViewerMessage extends DocumentViewerMessage {

    public static boolean forceLoop;
    private final static String[] strings;
    static {
        strings = new String[]{xorString(""), xorString(""), xorString("")};
    }



    public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    /**
     * Gets the name of the data message.
     *
     * @return The name of the message.
     */
    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[1] + getFilename();
    }

    public String getFilename() {
        String default_value = "";
        return requestContext.getParameter(strings[0], default_value);
    }

    public String getMimeType() {
        HttpSession session = requestContext.getRequest().getSession(false);
        return (session != null) ? session.getServletContext().getMimeType(getFilename()) : null;
    }


    @Override
    protected void accept(Visitor visitor) {
(( Handler) visitor).handle(this);
    }

    protected void validate(DocumentValidator validator) {
        validator.validate(this, getResult());
    }

    private static String xorString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ new int[]{71, 97, 21, 46, 68}[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Defines the methods required to process document viewer messages. This interface follows the
     * mft transports visitor pattern.
     */
    public static interface Handler extends Visitor {

        public void handle(GetDocumentViewerMessage message);

    }
}
