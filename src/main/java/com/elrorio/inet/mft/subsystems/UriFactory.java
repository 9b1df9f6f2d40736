package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

public class UriFactory {

    private static String partnerName = "";

    private static final String uriTemplate;

    public static void setPartnerName(String partnerName) {
        UriFactory.partnerName = partnerName;
    }

    public static String getPartnerName() {
        return partnerName;
    }

    public static URI buildUri(ResourceKey key) {
        return URI.create(String.format(uriTemplate, WebTools.encodeUri(key.namespace), WebTools.encodeUri(key.resourceName))).normalize();
    }

    public static URI buildUri(String namespace, String partnerName) {
        return buildUri(new ResourceKey(namespace, partnerName));
    }

    private UriFactory() {
    }

    static  {
        String rawTemplate = (new String(decode(""))).intern();
        uriTemplate = rawTemplate;
    }

    private static char[] decode(String s) {
        char chars[] = s.toCharArray();
        int prime = 71;
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
                case 1: // '\001'
                    mask = 15;
                    break;

                case 2: // '\002'
                    mask = 24;
                    break;

                case 3: // '\003'
                    mask = 92;
                    break;

                case 4: // '\004'
                    mask = 109;
                    break;

                case 5: // '\005'
                    mask = 15;
                    break;

                case 6: // '\006'
                    mask = 67;
                    break;

                case 0: // '\0'
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (prime ^ mask));
            i++;
        } while(i < chars.length);

        return chars;
    }
}
