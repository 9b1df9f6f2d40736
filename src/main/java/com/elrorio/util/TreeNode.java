package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeNode<T> {

    private final T value;

    private TreeNode<T> parent;

    private final List<TreeNode<T>> children;

    private final Map<T, TreeNode<T>> index;

    private static final String[] strings;

    static {
        // Each part is prefixed by its length and masked with the key and a 7-entry table.
        String[] decoded = new String[2];
        int next = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (2 ^ mask));
            }
            decoded[next++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public static <T> TreeNode<T> createRoot(T t) {
        return new TreeNode<T>(t, null, new LinkedList<TreeNode<T>>(), new HashMap<T, TreeNode<T>>());
    }

    private TreeNode(T t, TreeNode<T> parent, List<TreeNode<T>> children, Map<T, TreeNode<T>> index) {
        this.value = t;
        this.parent = parent;
        this.children = children;
        this.index = index;

        this.index.put(this.value, this);
    }

    public T getValue() {
        return value;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public TreeNode<T> addParent(T t) {
        TreeNode<T> newParent =  createNode(t, null);
        newParent.children.add(this);
        this.parent = newParent;

        return newParent;
    }

    public Collection<TreeNode<T>> getChildren() {
        return children;
    }

    public TreeNode<T> find(T t) {
        return index.get(t);
    }

    public TreeNode<T> addChild(T t) {
        TreeNode<T> node = createNode(t, this);
        children.add(node);

        return node;
    }

    public void addEdge(T from, T to) {
        if (index.containsKey(from)) {
            index.get(from).addChild(to);
        } else {
            addChild(from).addChild(to);
        }
    }

    public Collection<T> childValues(T t) {
        TreeNode<T> parent = find(t);
        if (parent == null) {
            return Collections.emptyList();
        }
        Collection<T> result = new ArrayList<T>(parent.children.size());
        for (TreeNode<T> child : parent.children) {
            result.add(child.value);
        }

        return result;
    }

    @Override
    public String toString() {
        return strings[0] +
                value +
                strings[1] + children +
                '}';
    }

    protected TreeNode<T> createNode(T t, TreeNode<T> parent) {
        return new TreeNode<T>(t, parent, new LinkedList<TreeNode<T>>(), index);
    }
}
