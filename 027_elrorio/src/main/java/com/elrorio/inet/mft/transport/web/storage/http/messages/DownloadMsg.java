package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {

    private UrlPathHelper pathHelper;

    private static final String[] downloadStrings = new String[]{
        decode(
            toMaskedChars(
                ""
            )
        ),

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

    public DownloadMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
        this.pathHelper = new UrlPathHelper(requestContext.getRequest());
    }

    @Override
    public String getName() {
        return downloadStrings[2];
    }

    @Override
    public String getPath() {
        String value = super.getPath();
        return value != null ? value : this.lookupPath();
    }

    @Override
    public String getParametersString() {
        return downloadStrings[1] + this.getPath();
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((Handler)visitor).handle(this);
    }

    private String lookupPath() {
        try {
            String path = URLDecoder.decode(this.pathHelper.lookupPathForRequest(), downloadStrings[0]);
            path = path.substring(path.lastIndexOf("") + 1);
            return path;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if(chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 108;
                    break;
            }
            maskedChars[i] = (char)(maskedChars[i] ^ key);
        }

        return (new String(maskedChars)).intern();
    }
}
