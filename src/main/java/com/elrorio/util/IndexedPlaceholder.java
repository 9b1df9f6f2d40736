package com.elrorio.util;

/**
 * Processes index items. Values are identified by indexes where 0 is the first 
 * item in the list.
 * 
 */
public class IndexedPlaceholder implements TemplateState { 
    private final char openChar;
    private final char closeChar;
    private final Object[] args;
    private final StringBuffer buffer;
    private TemplateState next;

    
    /** 
     * Constructs an indexed substitution processor.
     * 
     * @param open open character sequence
     * @param close close character sequence
     * @param args substitution items
     */
    
    public IndexedPlaceholder(char open, char close, Object[] args) {
        this.openChar = open;
        this.closeChar = close;
        this.args = args;
        this.buffer = new StringBuffer();
    }


    public TemplateState process(char c, StringBuffer output) {
        if (c == openChar && buffer.length() == 0) {
            output.append(c);
            return next;

        } else if (c == closeChar) {
            String key = buffer.toString();
            String value = resolve(key);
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
        int index = Integer.parseInt(key);
        Object arg = args[index];
        return arg.toString();
    }
}
