package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class Context2 {

    private final ClassResolver loader;

    private final Stack<Node> stack;

    private final Map<String, Object> attributes;

    private static final String TO_STRING_PREFIX;

    // the toString prefix is stored xor-encoded and decoded once at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 103;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (23 ^ key));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public Context2(ClassResolver loader) {
        Preconditions.checkNotNull(loader);
        this.loader = loader;
        stack = new Stack<>();
        attributes = new HashMap<>();
    }

    public Context2 push(Node node) {
        stack.push(node); return this;
    }

    public Node pop() {
        return stack.pop();
    }

    public Node peek() {
        return stack.peek();
    }

    public Node previous(Node node) {
        int size = stack.size();
        for(int i=0; i<size; i++) {
            if(node == stack.get(i))  return stack.get(i - 1);
        }
        // node is not on the stack: fall back to the top
        return peek();
    }

    public Context2 put(String key, Object value) {
        attributes.put(key, value); return this;
    }

    public Object get(String key) {
        return attributes.get(key);
    }

    public Class loadClass(String fqcn) {
        return loader.resolve(fqcn);
    }

    public String toString() {
        return TO_STRING_PREFIX
                + loader + '}';
    }
}
