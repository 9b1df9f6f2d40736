package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.inet.mft.workflow.actions.HttpResponseData;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;

import java.io.InputStream;
import java.util.Map;

import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

@ComponentAnnotation
public class GetMimeBodyFunction extends Function {

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = decodeAll("", '\u000b', 68, decoded, 0);
        decodeAll("", '5', 98, decoded, count);
        strings = decoded;
    }

    // Splits length-prefixed chunks out of the data and decodes each one into the target array
    private static int decodeAll(String data, int firstLength, int key, String[] target, int index) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(data.substring(offset, offset + length), key);
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionUtils2.mapOf(new Pair[]{Pair.of(strings[5], strings[2])});
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[4]);
    }

    @Override
    public Object evaluate(Object[] args) {
        Object ret;

        try {
            if(args[0] instanceof HttpResponseData)
                return ((HttpResponseData)args[0]).body;
            try(InputStream is = new SharedFileInputStream(args[0].toString())) {
                Object obj = new MimeBodyPart(is).getContent();
                ret = obj instanceof String ? obj : obj instanceof Multipart ? contentOf((Multipart)obj) : "";
            }
        } catch(Throwable t) {
            ret = "";
        }
        return ret;
    }

    private Object contentOf(Multipart multipart) throws Exception {
        StringBuilder ret = new StringBuilder();

        for(int partIdx = 0, count = multipart.getCount() ; partIdx < count ; ++partIdx) {
            Object content = ((MimeBodyPart)multipart.getBodyPart(partIdx)).getContent();

            if(content instanceof String)
                ret.append(content).append(strings[1]);
            else if(content instanceof Multipart)
                ret.append(contentOf((Multipart)content)).append(strings[3]);
        }
        return ret.toString();
    }

    @Override
    public String toString() {
        return getName();
    }

}
