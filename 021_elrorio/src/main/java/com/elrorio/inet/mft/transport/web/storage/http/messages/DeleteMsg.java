package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {


    private static final String[] labels = new String[] {
        decodeText(prepareKey("")),
        decodeText(prepareKey(""))
    };

    public DeleteMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    public String getName() {
        return labels[1];
    }

    public String getParametersString() {
        StringBuffer str = new StringBuffer(labels[0]);
        String[] pathes = getPathes();
        if (pathes != null) {
            for (int i = 0;i<pathes.length;i++) {
                if (i > 0) {
                    str.append("");
                }
                str.append(pathes[i]);
            }
        }

        return str.toString();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // de-obfuscate $text
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46/*F*/;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x1d:
                        i % 5 == 1 ? 0x71/*q*/:
                        i % 5 == 2 ? 0x6d/*m*/:
                        i % 5 == 3 ? 0x59/*Y*/:
                        /*default:*/          0x46/*F*/ ;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteMsg event);
    }
}
