package com.elrorio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeNode<T>
{

    private final T value;
    private TreeNode<T> parent;
    private final List<TreeNode<T>> children;
    private final Map<T, TreeNode<T>> index;

    public static <T> TreeNode<T> createRoot(T t)
    {
        return new TreeNode<T>(t, null, new LinkedList<TreeNode<T>>(), new HashMap<T, TreeNode<T>>());
    }

    private TreeNode(T t, TreeNode<T> treenode, List<TreeNode<T>> list, Map<T, TreeNode<T>> map)
    {
        value = t;
        parent = treenode;
        children = list;
        index = map;
        index.put(value, this);
    }

    public T getValue()
    {
        return value;
    }

    public TreeNode<T> getParent()
    {
        return parent;
    }

    public TreeNode<T> addParent(T t)
    {
        TreeNode treenode = newNode(t, null);
        treenode.children.add(this);
        parent = treenode;
        return treenode;
    }

    public Collection<TreeNode<T>> getChildren()
    {
        return children;
    }

    public TreeNode<T> find(T t)
    {
        return (TreeNode)index.get(t);
    }

    public TreeNode<T> addChild(T t)
    {
        TreeNode treenode = newNode(t, this);
        children.add(treenode);
        return treenode;
    }

    public void addEdge(T parentValue, T childValue)
    {
        if(index.containsKey(parentValue))
        {
            ((TreeNode)index.get(parentValue)).addChild(childValue);
            if(!CollectionSearch.flag)
            {
            	return;
            }
        }
        addChild(parentValue).addChild(childValue);
    }

    public Collection<T> childValues(T t)
    {
        boolean flag = CollectionSearch.flag;
        TreeNode treenode = find(t);
        if(treenode == null)
        {
            return Collections.emptyList();
        }
        ArrayList arraylist = new ArrayList(treenode.children.size());
        Iterator iterator = treenode.children.iterator();
        do
        {
            
            if(!iterator.hasNext())
            {
                break;
            }
            TreeNode child = (TreeNode)iterator.next();
            arraylist.add(child.value);
            if(flag)
            {
            	break;
            }
        } while(true);
        return arraylist;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(strings[0]).append(value).append(strings[1]).append(children).append('}').toString();
    }

    protected TreeNode<T> newNode(T t, TreeNode<T> treenode)
    {
        return new TreeNode(t, treenode, new LinkedList(), index);
    }

    private static final String strings[] = {
        decodeString(toKeyChars("")), decodeString(toKeyChars(""))
    };

    private static char[] toKeyChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values.
    private static String decodeString(char chars[])
    {
        char buffer[] = chars;
        int i = buffer.length;
        for(int j = 0; j < i;)
        {
            buffer[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 75 : 74 : 69 : 52 : 112;
            j++;
        }

        return (new String(buffer)).intern();
    }
}
