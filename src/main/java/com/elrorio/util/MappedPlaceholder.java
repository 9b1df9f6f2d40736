package com.elrorio.util;

import java.util.Map;

/**
 * Processes substitution items. Values are mapped with keys 
 * (any string value is used to reference the substitution item).
 *
 */
public class MappedPlaceholder implements TemplateState {
    private final char openChar;
    private final char closeChar;
    private final Map<String, String> values;
    private final StringBuffer buffer;
    private TemplateState next;


    /**
     * Constructor a keyed substitution processor.
     *
     * @param open open character sequence
     * @param close close character sequence
     * @param values a {@link Map} of key/value pairs made of {@link String} entries
     */
    public MappedPlaceholder(char open, char close, Map<String, String> values) {
        this.openChar = open;
        this.closeChar = close;
        this.values = values;
        this.buffer = new StringBuffer();
    }


    public TemplateState process(char c, StringBuffer output) {
    String value;

        if (c == openChar && buffer.length() == 0) {
            output.append(c);
            return next;

        } else if (c == closeChar) {
            String key = buffer.toString();
            value = resolve(key);
            output.append(value);
            buffer.setLength(0);
            return next;

        } else {
            buffer.append(c);
            return this;
        }
    }


    public void setNext(TemplateState next) {
        this.next = next;
    }


    protected String resolve(String key) {
    String result = values.get(key);

        return (result != null) ? result: key;
    }
}
