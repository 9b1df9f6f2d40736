package com.elrorio.inet.mft.subsystems.web.operation.storage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.message.internal.MediaTypes;

public class UploadFormDataFactory {

    private static final String[] MESSAGES;

    // Decodes the message table from its encoded segments.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (59 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        MESSAGES = decoded;
    }

    private UploadFormDataFactory() {
    }

    public static Map<String, Object> eventAttributesOf(String resource, FormDataMultiPart form, String... fieldNames) {
        return eventAttributesOf(resource, resource + "", form, fieldNames);
    }

    public static Map<String, Object> eventAttributesOf(String resource, String prefix, FormDataMultiPart form, String... fieldNames) {
        return eventAttributesOf(resource, prefix, form, Arrays.asList(fieldNames));
    }

    public static Map<String, Object> eventAttributesOf(String resource, FormDataMultiPart form, List<String> fieldNames) {
        return eventAttributesOf(resource, "", form, fieldNames);
    }

    public static Map<String, Object> eventAttributesOf(String resource, String prefix, FormDataMultiPart form, List<String> fieldNames) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (form != null) {
            for (String field : form.getFields().keySet()) {
                if (fieldNames.contains(field)) {
                    continue;
                }
                FormDataBodyPart fieldValue = form.getField(field);
                if (MediaTypes.typeEqual(MediaType.TEXT_PLAIN_TYPE, fieldValue.getMediaType())) {
                    result.put(stripFieldPrefix(prefix, field), fieldValue.getValue());
                }
            }
        }
        return eventAttributesOf(resource, result);
    }

    public static Map<String, Object> eventAttributesOf(String resource, Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(MESSAGES[0], resource);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            result.put(String.format(MESSAGES[1], resource, field.getKey()), field.getValue());
        }
        return result;
    }

    private static String stripFieldPrefix(String prefix, String field) {
        return (prefix != null && field.startsWith(prefix)) ? field.substring(prefix.length()) : field;
    }
}
