package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.mft.transport.web.util.BeanTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator
implements Comparator {
    private final SortDefinition sort;

    public static void sort(List list, SortDefinition sort) {
        if (StringUtils.hasText(sort.getProperty())) {
            Collections.sort(list, new PropertyComparator(sort));
        }
    }

    public PropertyComparator(SortDefinition sort) {
        Assert.notNull(sort);
        this.sort = sort;
    }

    public PropertyComparator(String property, boolean ignoreCase, boolean isAscending) {
        this(new SortDefinition.Mutable(property, ignoreCase, isAscending));
    }

    @Override
    public int compare(Object o1, Object o2) {
        Comparable value1 = this.getCompareValue(o1);
        Comparable value2 = this.getCompareValue(o2);
        int result;
        if (value1 != null) {
            result = value2 != null ? (this.sort.isIgnoreCase() && value1 instanceof String && value2 instanceof String ? value1.toString().compareToIgnoreCase(value2.toString()) : value1.compareTo(value2)) : -1;
            if (UserInterface.controlFlag) {
                result = value2 != null ? 1 : 0;
            }
        } else {
            result = value2 != null ? 1 : 0;
        }
        return this.sort.isAscending() ? result : -result;
    }

    private Comparable getCompareValue(Object o) {
        try {
            return (Comparable)BeanTools.getPropertyValue(this.sort.getProperty(), o);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
