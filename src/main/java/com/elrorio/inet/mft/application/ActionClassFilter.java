package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.ClassFilter;

public class ActionClassFilter
  implements ClassFilter
{
  private static final Class actionClass = Action.class;

  @Override
  public boolean accept(Class type)
  {
    return actionClass.isAssignableFrom(type);
  }
}
