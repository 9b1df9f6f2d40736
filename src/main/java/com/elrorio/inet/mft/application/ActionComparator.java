package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;

import java.util.Comparator;

class ActionComparator
  implements Comparator<Action>
{
  final ManagementApplication application;

  ActionComparator(ManagementApplication application)
  {
    this.application = application;
  }

  @Override
  public int compare(Action action, Action action1)
  {
    return action.getClass().getSimpleName().compareTo(action1.getClass().getSimpleName());
  }
}
