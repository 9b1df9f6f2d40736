package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SettingsCompositeStep
  implements SettingsStep, SettingsHost
{
  private final List<SettingsStep> steps;
  private Queue<SettingsStep> pendingSteps;
  private SettingsHost listener;
  
  public SettingsCompositeStep(SettingsStep... steps)
  {
    this.steps = CollectionTools.list(steps);
  }
  
  public void accepted(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      listener.accepted(this);
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepA();
  }
  
  public void acceptFailed(SettingsStep sender)
  {
    listener.acceptFailed(this);
  }
  
  public void forwarded(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      listener.forwarded(this);
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepD();
  }
  
  public void forwardFailed(SettingsStep sender)
  {
    listener.forwardFailed(this);
  }
  
  public void wentBack(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      listener.wentBack(this);
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepE();
  }
  
  public void backFailed(SettingsStep sender)
  {
    listener.backFailed(this);
  }
  
  public void finished(SettingsStep sender)
  {
    if (pendingSteps.isEmpty())
    {
      listener.finished(this);
      if (!SettingsDialog.eventFlag) {
        return;
      }
    }
    runNextStepI();
  }
  
  public void accept(SettingsHost listener)
  {
    Assert.notNull(listener);
    this.listener = listener;
    
    resetPending();
    runNextStepA();
  }
  
  public void forward()
  {
    resetPending();
    runNextStepD();
  }
  
  public void back()
  {
    resetPending();
    runNextStepE();
  }
  
  public void finish()
  {
    resetPending();
    runNextStepI();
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
    ((SettingsStep)pendingSteps.remove()).back();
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
