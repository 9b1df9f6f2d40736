package com.elrorio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeNode2<T>
{
    private final T value;
    private TreeNode2<T> parent;
    private final List<TreeNode2<T>> children;
    private final Map<T, TreeNode2<T>> index;

    public static <T> TreeNode2<T> of(T key)
    {
        return new TreeNode2<T>(key, null, new LinkedList<TreeNode2<T>>(), new HashMap<T, TreeNode2<T>>());
    }

    private TreeNode2(T key, TreeNode2<T> parent, List<TreeNode2<T>> children, Map<T, TreeNode2<T>> index)
    {
        this.value = key;
        this.parent = parent;
        this.children = children;
        this.index = index;
        this.index.put(value, this);
    }

    public T getValue()
    {
        return value;
    }

    public TreeNode2<T> getParent()
    {
        return parent;
    }

    public TreeNode2<T> addParent(T key)
    {
        TreeNode2<T> parent = newNode(key, null);
        parent.children.add(this);
        this.parent = parent;
        return this.parent;
    }

    public Collection<TreeNode2<T>> getChildren()
    {
        return children;
    }

    public TreeNode2<T> findNode(T key)
    {
        return index.get(key);
    }

    public TreeNode2<T> addChild(T key)
    {
        TreeNode2<T> child = newNode(key, this);
        children.add(child);
        return child;
    }

    public void link(T parent, T child)
    {
        final int[] state = CollectionUtil.getState();
        if (index.containsKey(parent))
        {
            index.get(parent).addChild(child);
            if (state == null)
            {
                return;
            }
        }
        addChild(parent).addChild(child);
    }

    @SuppressWarnings({"unchecked"})
    public Collection<T> childValues(T parent)
    {
        final int[] state = CollectionUtil.getState();
        TreeNode2<T> node = findNode(parent);
        if (node == null)
        {
            return Collections.emptyList();
        }
        Collection<T> childValues = new ArrayList<T>(node.children.size());
        for (TreeNode2<T> treeNode : node.children)
        {
            childValues.add(treeNode.value);
            if (state != null)
            {
                break;
            }
        }
        return childValues;
    }

    private static final String[] labels;
    static
    {
        // Packed chunks, each prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\f';
        int offset = -1;
        while (true)
        {
            offset++;
            decoded[count++] = xorDecode(80, toXorChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    @Override
    public String toString()
    {
        return labels[0] + value + labels[1] + children + '}';
    }

    protected TreeNode2<T> newNode(T value, TreeNode2<T> parent)
    {
        return new TreeNode2<T>(value, parent, new LinkedList<TreeNode2<T>>(), index);
    }


    private static char[] toXorChars(String data)
    {
        char[] charArray = data.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 98;
        return charArray;
    }


    private static String xorDecode(int key, char[] encoded)
    {
        for (int position = 0; position < encoded.length; position++)
        {
            encoded[position] = (char) (encoded[position] ^ (key ^ loopOffset(position)));
        }
        return new String(encoded).intern();
    }

    private static int loopOffset(int position)
    {
        switch (position % 7)
        {
            case 1 : return 102;
            case 2 : return 89;
            case 3 : return 119;
            case 4 : return 86;
            case 5 : return 8;
            case 6 : return 98;
        }
        return 26;
    }

}
