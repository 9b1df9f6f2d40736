package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.mft.transport.web.util.BeanTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator implements Comparator {
    private final SortDefinition sort;

    public static void sort(List list, SortDefinition sort) {
        if (StringTools.isValidString(sort.getProperty())) {
            Collections.sort(list, new PropertyComparator(sort));
        }
    }

    public PropertyComparator(SortDefinition sort) {
        Assert.notNull(sort);
        this.sort = sort;
    }

    public PropertyComparator(String property, boolean ignoreCase, boolean ascending) {
        this(new SortDefinition.Mutable(property, ignoreCase, ascending));
    }

    public int compare(Object o1, Object o2) {
        Comparable v1 = getCompareValue(o1);
        Comparable v2 = getCompareValue(o2);
        int ret;
        // null values are ordered after non-null ones
        if (v1 == null) {
            ret = v2 == null ? 0 : 1;
        } else if (v2 == null) {
            ret = -1;
        } else if (sort.isIgnoreCase() && v1 instanceof String
                && v2 instanceof String) {
            String l3 = v1.toString();
            String r3 = v2.toString();
            ret = l3.compareToIgnoreCase(r3);
        } else {
            ret = v1.compareTo(v2);
        }
        return sort.isAscending() ? ret : -ret;
    }

    private Comparable getCompareValue(Object object) {
        try {
            Object value = BeanTools.getPropertyValue(sort.getProperty(),
                    object);
            return (Comparable) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
