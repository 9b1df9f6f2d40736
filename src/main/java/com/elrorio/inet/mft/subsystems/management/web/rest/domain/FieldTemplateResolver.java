package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

class FieldTemplateResolver {

    private static final String FORMAT = decode("");
    private static final String[] templateModelKeys = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public File templateRoot(ServletContext servletContext) {
        return new File(servletContext.getRealPath(""));
    }

    public String templateNameOf(FieldType fieldType) {
        return String.format(FORMAT, fieldType.getClass().getSimpleName());
    }

    public Map<String, Object> templateModelOf(Action action, PropertyDescriptor descriptor) {

        Map<String, Object> model = new HashMap<String, Object>();

        model.put(templateModelKeys[2], descriptor);
        model.put(templateModelKeys[0], descriptor.fieldType);
        model.put(templateModelKeys[3], action.getPropertyDescription(descriptor.propertyName));
        model.put(templateModelKeys[1], action.getPropertyExample(descriptor.propertyName));

        return model;
    }

}
