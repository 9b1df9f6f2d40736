package com.elrorio.util.collections;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ObjectFinder {

    private final Criterion criterion;

    public ObjectFinder(Criterion criterion) {
        Assert.notNull(criterion);
        this.criterion = criterion;
    }

    public Object find(Iterator i) {
        if (i == null)
            return null;

        while (i.hasNext()) {
            Object object = i.next();
            if (criterion.accepts(object)) {
                return object;
            }
        }
        return null;
    }

    public Object find(Collection c) {
        return c != null ? find(c.iterator()) : null;
    }

    public Object find(List l) {
        if (l == null)
            return null;

        int size = l.size();
        for (int i = 0; i < size; ++i) {
            Object object = l.get(i);
            if (criterion.accepts(object)) {
                return object;
            }
        }
        return null;
    }

    public Object find(Object[] pool) {
        if (pool == null)
            return null;

        for (int i = 0; i < pool.length; i++) {
            Object poolElement = pool[i];
            if (criterion.accepts(poolElement)) {
                return poolElement;
            }
        }
        return null;
    }

    public List findAll(Iterator i) {
        List result = new ArrayList();

        if (i == null)
            return result;

        while (i.hasNext()) {
            Object object = i.next();
            if (criterion.accepts(object)) {
                result.add(object);
            }
        }
        return result;
    }

    public List findAll(Collection c) {
        return c != null ? findAll(c.iterator()) : new ArrayList();
    }

    public List findAll(List l) {
        List result = new ArrayList();

        if (l == null)
            return result;

        int size = l.size();
        for (int i = 0; i < size; ++i) {
            Object object = l.get(i);
            if (criterion.accepts(object)) {
                result.add(object);
            }
        }
        return result;
    }

    public List findAll(Object[] pool) {
        List result = new ArrayList();

        if (pool == null)
            return result;

        for (int i = 0; i < pool.length; i++) {
            Object poolElement = pool[i];
            if (criterion.accepts(poolElement)) {
                result.add(poolElement);
            }
        }
        return result;
    }

}
