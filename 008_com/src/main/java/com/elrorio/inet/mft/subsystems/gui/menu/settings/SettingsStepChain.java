package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SettingsStepChain
  implements MenuItemHandler, SettingsHost, SettingsDialogListener
{
  private final SettingsDialog owner;
  private final List<SettingsStep> steps;
  private Queue<SettingsStep> pendingSteps;
  
  public SettingsStepChain(SettingsDialog owner, SettingsStep... steps)
  {
    Assert.notNull(owner);
    this.owner = owner;
    this.steps = CollectionTools.list(steps);
  }
  
  public void accepted(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      owner.setListener(this);
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepA();
  }
  
  public void acceptFailed(SettingsStep sender) {}
  
  public void forwarded(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      resetPending();
      runNextStepE();
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepD();
  }
  
  public void forwardFailed(SettingsStep sender) {}
  
  public void wentBack(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      owner.dispose();
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepE();
  }
  
  public void backFailed(SettingsStep sender) {}
  
  public void finished(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      owner.dispose();
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepI();
  }
  
  public void addStep(SettingsStep step)
  {
    Assert.notNull(step);
    steps.add(step);
  }
  
  public void onForward(SettingsDialog dialog)
  {
    resetPending();
    runNextStepD();
  }
  
  public void onBack(SettingsDialog dialog)
  {
    resetPending();
    runNextStepI();
  }
  
  public void handle(MenuItemAction eventSource)
  {
    resetPending();
    runNextStepA();
  }
  
  private void resetPending()
  {
    pendingSteps = new LinkedList(steps);
  }
  
  private void runNextStepA()
  {
    ((SettingsStep)pendingSteps.remove()).accept(this);
  }
  
  private void runNextStepD()
  {
    ((SettingsStep)pendingSteps.remove()).forward();
  }
  
  private void runNextStepE()
  {
    ((SettingsStep)pendingSteps.remove()).back();
  }
  
  private void runNextStepI()
  {
    ((SettingsStep)pendingSteps.remove()).finish();
  }
}
