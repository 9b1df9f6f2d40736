package com.elrorio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeNode2<T> {

    public static boolean debugMode;

    public static <T> TreeNode2<T> of(T value) {
        return new TreeNode2<T>(value, (TreeNode2<T>) null, new LinkedList<TreeNode2<T>>(), new HashMap<T, TreeNode2<T>>());
    }

    private final T value;
    private final List<TreeNode2<T>> children;
    private final Map<T, TreeNode2<T>> nodes;
    private TreeNode2<T> parent;

    private TreeNode2(T value, TreeNode2<T> parent, List<TreeNode2<T>> children, Map<T, TreeNode2<T>> nodes) {
        this.value = value;
        this.parent = parent;
        this.children = children;
        this.nodes = nodes;
        this.nodes.put(this.value, this);
    }

    public T getValue() {
        return value;
    }

    public TreeNode2<T> getParent() {
        return parent;
    }

    public TreeNode2<T> addParent(T value) {
        TreeNode2<T> parent = newNode(value, (TreeNode2<T>) null);
        parent.children.add(this);
        this.parent = parent;
        return parent;
    }

    public Collection<TreeNode2<T>> getChildren() {
        return children;
    }

    public TreeNode2<T> find(T value) {
        return nodes.get(value);
    }

    public TreeNode2<T> addChild(T value) {
        TreeNode2<T> child = newNode(value, this);
        children.add(child);
        return child;
    }

    public void addEdge(T src, T dest) {
        if (nodes.containsKey(src)) {
            nodes.get(src).addChild(dest);
            if (debugMode) {} else { return; }
        }
        addChild(src).addChild(dest);
    }

    public Collection<T> childValues(T value) {
        final boolean b = debugMode;
        TreeNode2<T> node = find(value);
        if (node == null) {
            return Collections.emptyList();
        }
        Collection<T> values = new ArrayList<T>(node.children.size());
        for (TreeNode2<T> child : node.children) {
            values.add(child.value);
            if (b) { break; }
        }
        return values;
    }

	@Override
	public String toString() {
        return strings[0] + value +
               strings[1] + children +
               '}';
	}

    protected TreeNode2<T> newNode(T value, TreeNode2<T> parent) {
        return new TreeNode2<T>(value, parent, new LinkedList<TreeNode2<T>>(), nodes);
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    private static char[] toChars(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x55;
        }
        return cs;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(final char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 0x001c : i % 5 == 1 ? 0x0049 : i % 5 == 2 ? 0x0069 : i % 5 == 3 ? 0x003f : 0x0055));
        }
        return new String(cs).intern();
    }
}
