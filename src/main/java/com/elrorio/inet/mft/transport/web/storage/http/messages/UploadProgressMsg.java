package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadProgressMsg extends WebHttpMsg {

    private static final String messageName = decodeString(prepareChars(""));

    public UploadProgressMsg(RequestContext rctx, ResponseContext rsctx) {
        super(rctx, rsctx);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        public void handle(UploadProgressMsg e);
    }

     private static char[] prepareChars(String str) {
        char [] s = str.toCharArray();
        if (s.length < 2) s[0] = (char) ('E' ^ s[0]);
        return s;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, len = str.length; i < len; i++) {
            switch(i % 5) {
                case 0: str[i] ^= '\u000f';break;
                case 1: str[i] ^= 'V';break;
                case 2: str[i] ^= 'J';break;
                case 3: str[i] ^= 'n';break;
                default: str[i] ^= 'E';
            }
        }
        return new String(str).intern();
    }
}
