package com.elrorio.util.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeNode<T> {
    
    private final T                   value;
    private final List<TreeNode<T>>   children;
    private final Map<T, TreeNode<T>> index;
    private       TreeNode<T>         parent;

    public static <T> TreeNode<T> of(T value) {
        return new TreeNode<T>(value, null, new LinkedList<TreeNode<T>>(), new HashMap<T, TreeNode<T>>());
    }

    // Decodes the labels used by toString().
    static {
        String[] buf = new String[2];
        int position = 0, i = -1;
        decode:
        do {
            char[] buf1 = "".toCharArray();
            for (int pos = 0; buf1.length > pos; pos++) {
                char c = buf1[pos];
                int sum = 0;
                switch (pos % 5) {
                    case 0: sum = 22; break;
                    case 1: sum = 117; break;
                    case 2: sum = 109; break;
                    case 3: sum = 39; break;
                    default: sum = 98; break;
                }
                buf1[pos] = (char) (c ^ sum);
            }
            String label = new String(buf1).intern();
            switch (i) {
                default:
                    buf[position] = label;
                    position = 1;
                    i = 0;
                    break;
                case 0:
                    buf[position] = label;
                    break decode;
            }
        } while (true);
        labels = buf;
    }
    
    private TreeNode(T value, TreeNode<T> parent, List<TreeNode<T>> children, Map<T, TreeNode<T>> index) {
        this.value = value;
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

    public TreeNode<T> addParent(T parent) {
        TreeNode<T> result = create(parent, null);
        result.children.add(this);
        this.parent = result;
        return result;
    }

    public Collection<TreeNode<T>> getChildren() {
        return children;
    }

    public TreeNode<T> find(T value) {
        return index.get(value);
    }

    public TreeNode<T> addChild(T value) {
        TreeNode<T> result = create(value, this);
        children.add(result);
        return result;
    }

    public void put(T parent, T value) {
        if (index.containsKey(parent)) {
            index.get(parent).addChild(value);
        } else {
            this.addChild(parent).addChild(value);
        }
    }

    public Collection<T> childValues(T value) {
        TreeNode<T> node = find(value);
        if (node == null) {
            return Collections.<T>emptyList();
        } else {
            Collection<T> children = new ArrayList<T>(node.children.size());
            for (TreeNode<T> child : node.children) {
                children.add(child.value);
            }
            return children;
        }
    }
    
    @Override
    public String toString() {
        return labels[1] + value + labels[0] + children + '}';
    }

    protected TreeNode<T> create(T value, TreeNode<T> parent) {
        return new TreeNode<T>(value, parent, new LinkedList<TreeNode<T>>(), index);
    }

    private static final String[] labels;
}
