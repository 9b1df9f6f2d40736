package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class EmailFileDownloadMsg extends WebHttpMsg {

    private static final String PARAM_ID = decode(
            toMaskedChars(
                    ""
            )
    );

    private static final String PARAM_FILE_PASSWORD = decode(
            toMaskedChars(
                    ""
            )
    );

    private final Domain domain;

    private static final String[] emailDownloadStrings = new String[]{
            decode(
                    toMaskedChars(
                            ""
                    )
            ),

            decode(
                    toMaskedChars(
                            ""
                    )
            )
    };

    public EmailFileDownloadMsg(FtpSession ftpSession, RequestContext requestContext, ResponseContext responseContext, EventContext domain) {
        super(ftpSession, requestContext, responseContext);
        Assert.notNull(domain);

        this.domain = (Domain) domain;
    }

    @Override
    public String getName() {
        return emailDownloadStrings[1];
    }

    public Domain getDomain() {
        return domain;
    }

    public String getId() {
        return requestContext.getParameter(PARAM_ID);
    }

    public char[] getFilePassword() {
        String password = requestContext.getParameter(PARAM_FILE_PASSWORD);

        return password != null ? password.toCharArray() : new char[0];
    }

    @Override
    public String getParametersString() {
        return emailDownloadStrings[0] + getId();
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((Handler)visitor).handle(this);
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if(chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 118;
                    break;
            }
            maskedChars[i] = (char)(maskedChars[i] ^ key);
        }

        return (new String(maskedChars)).intern();
    }
}
