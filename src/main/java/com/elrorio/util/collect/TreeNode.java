package com.elrorio.util.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A node in a tree structure.  Nodes have a value and can reference a parent and children nodes.
 *
 */
public class TreeNode<T> {

    /**
     * Build a root node of a tree with the specified value
     *
     * @param value the node's value
     */
    public static <T> TreeNode<T> of(T value) {
        return new TreeNode<T>(value, null, new LinkedList<TreeNode<T>>(), new HashMap<T, TreeNode<T>>());
    }

    private final T value;
    private TreeNode<T> parent;
    private final List<TreeNode<T>> children;
    private final Map<T, TreeNode<T>> index;
    private static final String[] TO_STRING_PARTS;

    // decodes the text constants used by toString
    static {
        String packed = "";
        String[] texts = new String[2];
        int count = 0;
        int length = packed.length();
        char chunkLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (19 ^ key));
            }
            texts[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        TO_STRING_PARTS = texts;
    }

    /**
     * @param value    the node's value
     * @param parent   the node's parent
     * @param children any child nodes of this node
     * @param index    the value-to-node index shared by the whole tree
     */
    private TreeNode(T value, TreeNode<T> parent, List<TreeNode<T>> children, Map<T, TreeNode<T>> index) {
        this.value = value;
        this.parent = parent;
        this.children = children;
        this.index = index;
        this.index.put(value, this);
    }

    /**
     * Get this node's value
     *
     * @return this node's value
     */
    public T getValue() {
        return value;
    }

    /**
     * Get this node's parent
     *
     * @return this node's parent
     */
    public TreeNode<T> getParent() {
        return parent;
    }

    /**
     * Add a parent node above this node
     *
     * @param value new parent node's value
     * @return the new parent node
     */
    public TreeNode<T> addParent(T value) {
        TreeNode<T> newParent = newNode(value, null);
        newParent.children.add(this);
        parent = newParent;
        return newParent;
    }

    /**
     * Get this node's children
     *
     * @return this node's children
     */
    public Collection<TreeNode<T>> getChildren() {
        return children;
    }

    public TreeNode<T> find(T value) {
        return index.get(value);
    }

    /**
     * Add and return a child node of the specified value to this node
     *
     * @param value The value of node to be added
     * @return the added node
     */
    public TreeNode<T> addChild(T value) {
        TreeNode<T> child = newNode(value, this);
        children.add(child);
        return child;
    }

    public void addEdge(T parent, T value) {
        if (index.containsKey(parent)) {
            index.get(parent).addChild(value);
        } else {
            addChild(parent).addChild(value);
        }
    }

    /**
     * Get a collection of values of the children of the node holding the given value
     *
     * @return collection of child values, or an empty collection if no node holds the value
     */
    public Collection<T> getChildValues(T parentValue) {
        TreeNode<T> parentNode = find(parentValue);
        if (parentNode == null) {
            return Collections.emptyList();
        }
        Collection<T> values = new ArrayList<T>(parentNode.children.size());
        for (TreeNode<T> child : parentNode.children) {
            values.add(child.value);
        }
        return values;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] + value +
               TO_STRING_PARTS[1] + children +
               '}';
    }

    protected TreeNode<T> newNode(T value, TreeNode<T> parent) {
        return new TreeNode<T>(value, parent, new LinkedList<TreeNode<T>>(), index);
    }

}
