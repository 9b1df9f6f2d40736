/*
 * Orders beans by one named property, read reflectively through BeanTools, with the direction and
 * case rule taken from a SortDefinition. The static sort helper leaves the list untouched when
 * StringTools.isValidString rejects the property name.
 */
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
        if (StringTools.isValidString(sort.getProperty()))
            Collections.sort(list, new PropertyComparator(sort));
    }

    public PropertyComparator(SortDefinition sort) {
        Assert.notNull(sort);
        this.sort = sort;
    }

    public PropertyComparator(String property, boolean ignoreCase, boolean ascending) {
        this(new SortDefinition.Mutable(property, ignoreCase, ascending));
    }


    public int compare(Object itemA, Object itemB) {
        int result;
        Comparable valueA = getCompareValue(itemA);
        Comparable valueB = getCompareValue(itemB);

        // Null values, including properties that failed to read, come after non-null ones when
        // ascending and before them when descending, because the final sign flip applies to these
        // results too.
        if (valueA != null) {
            if (valueB != null) {
                // Case is ignored only when both values are strings; otherwise natural order is
                // used, which can throw ClassCastException for unlike types.
                if (sort.isIgnoreCase() && valueA instanceof String && valueB instanceof String) {
                    result = valueA.toString().compareToIgnoreCase(valueB.toString());
                } else {
                    result = valueA.compareTo(valueB);
                }
            } else {
                result = -1;
            }
        } else {
            if (valueB != null) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return sort.isAscending() ? result : -result;
    }

    private Comparable getCompareValue(Object obj) {
        try {
            return (Comparable)BeanTools.getPropertyValue(sort.getProperty(), obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
