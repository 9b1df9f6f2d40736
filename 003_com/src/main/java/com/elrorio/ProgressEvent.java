/*
 * Event that carries a named, labelled progress range from start to end plus a boolean flag, and
 * hands itself to an EventVisitor through the accept method that VisitableEvent requires. Only the
 * constructors set the fields; the getters read them.
 */
package com.elrorio;

public class ProgressEvent extends VisitableEvent {

    private String name;
    private String label;
    private long start;
    private long end;
    /**
     * Stays false when the five-argument constructor is used; only the six-argument constructor
     * sets it.
     */
    private boolean flag = false;

    public ProgressEvent(Object source, String name, String label, long start, long end) {
        super(source);
        this.name = name;
        this.label = label;
        this.start = start;
        this.end = end;
    }

    public ProgressEvent(Object source, String name, String label, long start, long end, boolean flag) {
        super(source);
        this.name = name;
        this.label = label;
        this.start = start;
        this.end = end;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getLabel() {
        return label;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public void accept(EventVisitor visitor) {
        // A null visitor is ignored, so passing null is a no-op instead of a NullPointerException.
        if (visitor != null) visitor.visit(this);
    }

    @Override
    public String toString() {
        // Interleaves four fixed text pieces from messages with name, start, end and label, in
        // that order.
        return messages[0] + name + messages[1] + start + messages[2] + end + messages[3] + label;
    }
    private static final String[] messages = {decodeString(
            decodeChars("")), decodeString(
            decodeChars("")), decodeString(
            decodeChars("")), decodeString(
            decodeChars("")) };   private static char[] decodeChars(String str)  { char[] chars = str.toCharArray(); if (chars.length < 2) chars[0] ^= '\u001b'; return chars; }   private static String decodeString(char[] chars) { for (int i = 0, n = chars.length; i < n; i++) { switch (i % 5) { case 0: chars[i] ^= '['; break; case 1: chars[i] ^= 'w'; break; case 2: chars[i] ^= 'r'; break; case 3: chars[i] ^= '+'; break; default: chars[i] ^= '\u001b'; break; } } return new String(chars).intern(); }
}
