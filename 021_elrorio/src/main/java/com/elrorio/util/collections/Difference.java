package com.elrorio.util.collections;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Difference {

    private final BinaryCriterion criterion;

    public Difference(BinaryCriterion bc) {
        Assert.notNull(bc);
        this.criterion = bc;
    }

    public List find(Collection c0, Collection c1) {
        Iterator itr = c0.iterator();
        List list = new LinkedList();
        while (itr.hasNext()) {
            Object object = itr.next();
            if (new ObjectFinder(new BinaryCriterionAdapter(object, criterion)).find(c1) == null) {
                list.add(object);
            }
        }
        return list;
    }

    public List find(Object[] a0, Object[] a1) {
        List r = new ArrayList();
        for (int i = 0; i < a0.length; ++i) {
            Object o0 = a0[i];
            if (new ObjectFinder(new BinaryCriterionAdapter(o0, criterion)).find(a1) == null) {
                r.add(o0);
            }
        }
        return r;
    }
}
