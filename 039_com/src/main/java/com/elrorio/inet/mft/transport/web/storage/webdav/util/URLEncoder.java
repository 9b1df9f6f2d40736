package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import com.elrorio.util.Parameters;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Locale;

/**
 * Simple URL encoder that keeps ASCII letters and digits and percent-encodes
 * the UTF-8 bytes of every other character.
 */
public class URLEncoder {

    private static String encodingScope;

    protected BitSet safeCharacters = new BitSet(256);

    static {
        if (getEncodingScope() != null) {
            setEncodingScope("");
        }
    }

    public URLEncoder() {
        URLEncoder.getEncodingScope();

        char i = 97;

        while (true) {
            if (i > 122) {

                i = 65;
                break;
            }
            addSafeCharacter(i);
            i = (char) ++i;
            if (encodingScope != null) {
                break;
            }
            if(encodingScope!=null){
                Parameters.setValues(new int[5]);
            }
        }

        while(true){
            if (i > 90) {

                i = 48;
                break;
            }

            addSafeCharacter(i);

            i = (char) ++i;

            if(encodingScope != null){
                break;
            }
        }

        while (i <= 57){
            addSafeCharacter(i);
            i = (char) ++i;
            if(URLEncoder.getEncodingScope() != null){
                break;
            }

        }
    }

    public void addSafeCharacter(char c) {
        safeCharacters.set(c);
    }

    public String encode(String src) throws UnsupportedEncodingException {
        String encodingScope = URLEncoder.getEncodingScope();
        StringBuffer rewrittenPath = new StringBuffer(src.length());
        int i = 0;



        int j;
        while(i < src.length()){
            if(encodingScope!=null) {
                return src;
            }
            char c = src.charAt(i);

            if (safeCharacters.get(c)) {
                rewrittenPath.append(c);
            } else {

                byte[] write = Character.toString(c).getBytes(StandardCharsets.UTF_8);

                for (j = 0; j < write.length; j++) {

                    rewrittenPath.append('%');
                    rewrittenPath.append(Integer.toHexString(write[j] & 255).toUpperCase(Locale.ENGLISH));


                    if(encodingScope!=null){

                        break;
                    }
                }



            }

            i++;




            if(encodingScope!=null){
                break;
            }
        }

        return rewrittenPath.toString();
    }

    public static void setEncodingScope(String encodingScope) {
        URLEncoder.encodingScope = encodingScope;
    }

    public static String getEncodingScope() {
        return encodingScope;
    }

    private static UnsupportedEncodingException checkedException(UnsupportedEncodingException e) {
        return e;
    }

}
