package com.elrorio.util.io;

import java.util.LinkedList;
import java.util.List;

/**
 * Collects items and hands them once to the node below it in the context.
 */
public class ListNode implements Node {

    private final List<Object> items = new LinkedList<>();

    private boolean done;

    private static final String TO_STRING_PREFIX;

    // the toString prefix is stored xor-encoded and decoded once at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 96;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 111;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (26 ^ key));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    @Override
    public ListNode add(Object arg) {
        items.add(arg);
        return this;
    }

    @Override
    public ListNode setLabel(String label) {
        return this;
    }

    @Override
    public Object execute(Context2 context) throws ExecutionException {
        if(done) return items;

        Node p = context.previous(this);
        for (Object item: items) {
            p.add(item);
        }
        done = true;
        return items;
    }

    public String toString() {
        return TO_STRING_PREFIX
                + items + '}';
    }
}
