package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.management.AbstractManagementTask;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.LongTask;

public class ManagedLongTask<R extends AbstractManagementTask> extends LongTask{
  protected final R task;
  protected final EventContext eventContext;
  private static final String[] strings = {
    decodeToString(decodeToChars("")),
    decodeToString(decodeToChars(""))
  };


  public ManagedLongTask(EventContext eventContext, R task) {
    super(new Resources(strings[1]).getString(strings[0]), true);
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    Assert.notNull(task);
    this.task = task;
  }

  public R runAndGetResult() throws Throwable {
    start();
    assertSuccess();
    return task;
  }

  protected void execute() throws Exception {
    task.run();
  }
  private static char[] decodeToChars(String s) {
    char[] data = s.toCharArray();
    if(data.length < 2) {
      data[0] ^= 52;
    }
    return data;
  }

  private static String decodeToString(char data[]) {
    for(int i=0, length = data.length; i<length; i++) data[i] ^=  (i %5 == 1 ? 33 : i %5 == 0 ? 124 : i %5 == 2 ? 31 : i %5 == 3 ? 107 : 52);
    return new String(data).intern();
  }

}
