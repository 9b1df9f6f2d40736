package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class ConvertDocumentMessage extends WebMsg {

    private static final String FILENAME_PARAM = decode(prepare(""));

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public ConvertDocumentMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    public String getLogicalName() {
        DocumentToken documenttoken = (DocumentToken) requestContext.getRequest().getAttribute(strings[2]);
        return documenttoken != null ? documenttoken.getLogicalName() : null;
    }

    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((Handler) eventhandler).handle(this);
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x15;
        }
        return cs;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = source;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 21;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(source).intern();
    }

    public interface Handler extends EventHandler {

        void handle(ConvertDocumentMessage convertdocumentmessage);
    }
}
