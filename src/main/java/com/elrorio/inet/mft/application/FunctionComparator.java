package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.Function;

import java.util.Comparator;

class FunctionComparator
  implements Comparator<Function>
{
  final ManagementApplication application;

  FunctionComparator(ManagementApplication application)
  {
    this.application = application;
  }

  @Override
  public int compare(Function function, Function function1)
  {
    return function.getClass().getSimpleName().compareTo(function1.getClass().getSimpleName());
  }
}
