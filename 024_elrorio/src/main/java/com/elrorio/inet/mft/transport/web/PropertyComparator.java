package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.mft.transport.web.util.BeanTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator implements Comparator
{
  private final SortDefinition sort;

  public static void sort(List list, SortDefinition sort)
  {
    if (StringTools.isValidString(sort.getProperty()))
    {
      Collections.sort(list, new PropertyComparator(sort));
    }
  }

  public PropertyComparator(SortDefinition def)
  {
    Assert.notNull(def);
    this.sort = def;
  }

  public PropertyComparator(String property, boolean ignoreCase, boolean ascending)
  {
    this(new SortDefinition.Mutable(property, ignoreCase, ascending));
  }

  public int compare(Object obj1, Object obj2) {
    boolean bool = WebSessionParameters.toggleFlag;
    int ret = 0;
    Comparable value1 = getCompareValue(obj1);
    Comparable value2 = getCompareValue(obj2);
    if (value1 != null) {
      if (value2 != null) {
        if (this.sort.isIgnoreCase() && (value1 instanceof String) && (value2 instanceof String))
          ret = value1.toString().compareToIgnoreCase(value2.toString());
        else
          ret = value1.compareTo(value2);
      }
      else ret = -1;
      if (bool) {
        AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        ret = value2 != null ? 1 : 0;
      }
    } else {
      ret = value2 != null ? 1 : 0;
    }

    return this.sort.isAscending() ? ret : -ret;
  }

  private Comparable getCompareValue(Object obj)
  {
    try
    {
      return (Comparable)BeanTools.getPropertyValue(this.sort.getProperty(), obj);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  } }
