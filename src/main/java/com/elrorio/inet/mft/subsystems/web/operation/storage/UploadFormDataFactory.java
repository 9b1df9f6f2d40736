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

    private static final String[] fieldKeys;

    // Decodes the packed string constants.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (73 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        fieldKeys = strings;
    }

    public static Map<String, Object> eventAttributesOf(String namePrefix,
                                                        FormDataMultiPart formData,
                                                        String... ignoredFields) {
        return eventAttributesOf(namePrefix, namePrefix + "", formData, ignoredFields);
    }

    public static Map<String, Object> eventAttributesOf(String attributePrefix,
                                                        String fieldPrefix,
                                                        FormDataMultiPart formData,
                                                        String... ignoredFields) {
        return eventAttributesOf(attributePrefix, fieldPrefix, formData, Arrays.asList(ignoredFields));
    }

    public static Map<String, Object> eventAttributesOf(String namePrefix,
                                                        FormDataMultiPart formData,
                                                        List<String> ignoredFields) {
        return eventAttributesOf(namePrefix, "", formData, ignoredFields);
    }

    public static Map<String, Object> eventAttributesOf(String attributePrefix,
                                                        String fieldPrefix,
                                                        FormDataMultiPart formData,
                                                        List<String> ignoredFields) {
        Map<String, Object> unprefixedOptions = new LinkedHashMap<String, Object>();
            if (formData != null) {
                for (String fieldName : formData.getFields().keySet()) {
                    if (ignoredFields.contains(fieldName)) {
                        continue;
                    }

                    FormDataBodyPart bodyPart = formData.getField(fieldName);
                    if (MediaTypes.typeEqual(MediaType.TEXT_PLAIN_TYPE, bodyPart.getMediaType())) {
                        unprefixedOptions.put(stripFieldPrefix(fieldPrefix, fieldName), bodyPart.getValue());
                    }
                }
            }
            return eventAttributesOf(attributePrefix, unprefixedOptions);
    }

    public static Map<String, Object> eventAttributesOf(String namePrefix, Map<String, Object> unprefixedAttributes) {
        Map<String, Object> options = new HashMap<String, Object>();
            if (namePrefix != null && !namePrefix.isEmpty()) {
                options.put(fieldKeys[1], namePrefix);
                    for (Map.Entry<String, Object> option : unprefixedAttributes.entrySet()) {
                        String fieldName = String.format(fieldKeys[0], namePrefix, option.getKey());
                        options.put(fieldName, option.getValue());
                    }
            }
        return options;
    }

    private static String stripFieldPrefix(String namePrefix, String fieldName) {
        return namePrefix != null && fieldName.startsWith(namePrefix)
                ? fieldName.substring(namePrefix.length())
                : fieldName;
    }

    private UploadFormDataFactory() {

    }

}
