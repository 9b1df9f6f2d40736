package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.workflow.ActionException;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This object performs series of actions by trigger group.
 * 
 */
public class ActionsTask implements Runnable
{
  private final EventContext context;
  private final List<Pair<Trigger, List<Action>>> entries;

private static final String[] actionsTaskStrings = {xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))};

  /**
   * Creates actions task object.
   * 
   * @param aContext - Action context used while executing tasks.
   * @param aEntries - Actions entries to perform.
   */
  public ActionsTask(EventContext aContext, List<Pair<Trigger, List<Action>>> aEntries)
  {
    Assert.notNull(aContext);
    context = aContext;

    Assert.notNull(aEntries);
    entries = aEntries;
  }

  /**
   * {@inheritDoc}
   * 
   * @see Runnable#run()
   */
  public void run()
  {
    int flag = CreatorsValueFactory.breakFlag;
    for (Pair<Trigger, List<Action>> entry : entries)
    {
      executeTriggerActions(entry.getFirst(), entry.getSecond());
      if (flag != 0)
      {
        break;
      }
    }
  }

  private void executeTriggerActions(Trigger aTrigger, List<Action> aActions)
  {
    int flag = CreatorsValueFactory.breakFlag;
    try
    {
      for (Action action : aActions)
      {
        execute(aTrigger, action);
        if (flag != 0)
        {
          break;
        }
      }
    }
    catch (ActionException e)
    {
      fireTriggerErrorEvent(aTrigger, e.getAction());
    }
  }

  private void execute(Trigger aTrigger, Action aAction) throws ActionException
  {
    try
    {
      aAction.execute(context, aTrigger.getName());
      fireActionExecutedEvent(aAction);
    }
    catch (ActionException e)
    {
      Logger.getLogger(actionsTaskStrings[0]).log(Level.WARNING, actionsTaskStrings[1], e);
      fireActionExecutedEvent(aAction);
      throw e;
    }
  }

  private void fireActionExecutedEvent(Action aAction)
  {
    // this filter is added to prevent logging some trigger's actions
    if (aAction.isLogAction())
    {
      new ActionExecutedEvent(context, aAction).fire();
    }
  }

  private void fireTriggerErrorEvent(Trigger aTrigger, Action aAction)
  {
    if (aTrigger.getAllowErrorEvent())
    {
      new TriggerErrorEvent(
        context, aTrigger.getName(), aAction.getClass().getName(), aAction.getResultMessage()).fire();
    }
  }

  // String constant decoding
private static char[] toXorChars(String str){ char[] ca = str.toCharArray(); if(ca.length < 2){ca[0] = (char) (ca[0] ^ 9);} return ca;}
private static String xorDecode(char[] ca) {for(int i = 0; i < ca.length; i++){ swap: { switch(i%5){ case 0: ca[i] = (char) (ca[i] ^ 108); break swap; case 1: ca[i] = (char) (ca[i] ^ 99); break swap; case 2: ca[i] = (char) (ca[i] ^ 8); break swap; case 3: ca[i] = (char) (ca[i] ^ 73);break swap; default: ca[i] = (char) (ca[i] ^ 9);}}} return new String(ca).intern();}
}
