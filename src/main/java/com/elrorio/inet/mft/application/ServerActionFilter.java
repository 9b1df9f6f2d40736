package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.ClassFilter;

class ServerActionFilter
  implements ClassFilter
{
  final ServerApplication application;

  ServerActionFilter(ServerApplication application)
  {
    this.application = application;
  }

  @Override
  public boolean accept(Class type)
  {
    return Action.class.isAssignableFrom(type);
  }
}
