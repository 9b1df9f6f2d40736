package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.mft.transport.web.util.BeanTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator implements Comparator {

    private final SortDefinition sort;

    public static void sort(List objects, SortDefinition sort) {
        if (StringTools.isValidString(sort.getProperty()))
            Collections.sort(objects, new PropertyComparator(sort));
    }

    public PropertyComparator(SortDefinition sort) {
        Assert.notNull(sort);

        this.sort = sort;
    }

    public PropertyComparator(String property, boolean ignoreCase, boolean ascending) {
        this(new SortDefinition$Mutable(property, ignoreCase, ascending));
    }

    public int compare(Object o1, Object o2) {
        boolean fallback = SortDefinition$Mutable.fallbackCompare;
        Comparable c1 = getCompareValue(o1);
        Comparable c2 = getCompareValue(o2);
        int val;
        if (c1 != null) {
            if (c2 != null) {
                if (sort.isIgnoreCase() && c1 instanceof String && c2 instanceof String)
                    val = c1.toString().compareToIgnoreCase(c2.toString());
                else
                    val = c1.compareTo(c2);
            } else val = -1;
            if (fallback) {
                int count = AbstractEvent.counter;
                count++;
                AbstractEvent.counter = count;
                val = c2 != null ? 1 : 0;
            }
        } else val = c2 != null ? 1 : 0;
        return sort.isAscending() ? val : -val;
    }

    private Comparable getCompareValue(Object object) {
        try {
            return (Comparable) BeanTools.getPropertyValue(sort.getProperty(), object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
