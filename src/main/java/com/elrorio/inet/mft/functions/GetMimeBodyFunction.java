package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.workflow.actions.HttpResponseData;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;

import java.io.InputStream;
import java.util.Map;

import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

@ApplicationMarker
public class GetMimeBodyFunction extends Function {

    private static final String[] strings;

    // Unpacks the length-prefixed, XOR-encoded string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = '\u0002';
        int offset = -1;
        int seed = 3;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), seed);
            offset += chunkLength;
            if (offset < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            length = packed.length();
            chunkLength = '5';
            offset = -1;
            seed = 51;
        }
        strings = decoded;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getGroup() {
        return strings[4];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionUtil.entriesToMap(Pair.of(strings[2],
                strings[6]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[5]);
    }

    @Override
    public Object evaluate(Object[] parameters) {
        if (parameters[0] instanceof HttpResponseData) {
            return ((HttpResponseData) parameters[0]).body;
        }

        try (InputStream input = new SharedFileInputStream(parameters[0].toString())) {
            MimeBodyPart body = new MimeBodyPart(input);
            Object content = body.getContent();
            if (content instanceof String) {
                return content;
            } else if (content instanceof Multipart) {
                return contentOf((Multipart) content);
            } else {
                return "";
            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    private Object contentOf(Multipart message) throws Exception {
        StringBuilder contentBuilder = new StringBuilder();
        int count = message.getCount();
        for (int partNumber = 0; partNumber < count; partNumber++) {
            Object content = ((MimeBodyPart)message.getBodyPart(partNumber)).getContent();
            if (content instanceof String) {
                contentBuilder.append(content).append(strings[0]);
            } else if (content instanceof Multipart) {
                contentBuilder.append(contentOf((Multipart)content)).append(strings[3]);
            }
        }

        return contentBuilder.toString();
    }

    private static String decode(String chunk, int seed) {
        int[] keys = {71, 91, 29, 38, 6, 22, 122};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
