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

    private static final String[] strings;

    // decodes the packed string constants: each segment is XOR-ed with a rotating key
    static {
        final int[] keys = {25, 13, 74, 39, 65, 54, 86};
        final String packed = "";
        final String[] decoded = new String[2];
        int count = 0;
        int offset = 0;
        int length = 14;
        while (true) {
            final char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (13 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                break;
            }
            length = packed.charAt(offset);
            offset++;
        }
        strings = decoded;
    }

    public static Map<String, Object> eventAttributesOf(String eventType, FormDataMultiPart form, String... reservedParams) {
        return eventAttributesOf(eventType, eventType + "", form, reservedParams);
    }

    public static Map<String, Object> eventAttributesOf(String eventType, String paramPrefix, FormDataMultiPart form, String... reservedParams) {
        return eventAttributesOf(eventType, paramPrefix, form, Arrays.asList(reservedParams));
    }

    public static Map<String, Object> eventAttributesOf(String eventType, FormDataMultiPart form, List<String> reservedParams) {
        return eventAttributesOf(eventType, "", form, reservedParams);
    }

    public static Map<String, Object> eventAttributesOf(String eventType, String paramPrefix, FormDataMultiPart form, List<String> reservedParams) {
        Map<String, Object> params = new LinkedHashMap<>();

        if (form != null) {
            for (String name : form.getFields().keySet()) {
                if (!reservedParams.contains(name)) {
                    FormDataBodyPart part = form.getField(name);

                    if (MediaTypes.typeEqual(MediaType.TEXT_PLAIN_TYPE, part.getMediaType())) {
                        params.put(stripFieldPrefix(paramPrefix, name), part.getValue());
                    }
                }
            }
        }

        return eventAttributesOf(eventType, params);
    }

    public static Map<String, Object> eventAttributesOf(String eventType, Map<String, Object> formData) {
        Map<String, Object> eventAttributes = new HashMap<>();

        if (eventType != null && !eventType.isEmpty()) {
            eventAttributes.put(strings[0], eventType);
            for (Map.Entry<String, Object> entry : formData.entrySet()) {
                eventAttributes.put(String.format(strings[1], eventType, entry.getKey()), entry.getValue());
            }
        }

        return eventAttributes;
    }

    private static String stripFieldPrefix(String prefix, String name) {
        if (prefix != null && name.startsWith(prefix)) {
            return name.substring(prefix.length());
        } else {
            return name;
        }
    }

    private UploadFormDataFactory() {
    }

}
