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
        this(new SortDefinition$Mutable(property, ignoreCase, ascending));
    }

    public int compare(Object left, Object right) {
        int check = SortDefinition$Mutable.counter;
        Comparable l = getCompareValue(left);
        Comparable r = getCompareValue(right);
        int result;

        if (l != null) {
            if (r != null) {
                if (sort.isIgnoreCase() && l instanceof String && r instanceof String) {
                    result = l.toString().compareToIgnoreCase(r.toString());
                } else {
                    result = l.compareTo(r);
                }
            } else {
                result = -1;
            }

            if (check != 0) {
                int count = AbstractEvent.counter;
                count++;
                AbstractEvent.counter = count;
                result = (r != null) ? 1 : 0;
            }
        } else {
            result = (r != null) ? 1 : 0;
        }

        return sort.isAscending() ? result : -result;
    }

    private Comparable getCompareValue(Object bean) {
        try {
            return (Comparable) BeanTools.getPropertyValue(sort.getProperty(), bean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
