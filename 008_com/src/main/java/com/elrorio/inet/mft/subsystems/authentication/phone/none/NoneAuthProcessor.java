package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.management.DeleteServiceTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

import java.util.concurrent.ExecutionException;

public class NoneAuthProcessor
  implements NoneAuthHandler
{
  public static int counter;

  public boolean accepts(NoneAuthView view, ServiceDescriptor paramServiceDescriptor)
  {
    return paramServiceDescriptor == null;
  }

  public ServiceDescriptor submit(NoneAuthView view, EventContext paramEventContext, String paramString, ServiceDescriptor paramServiceDescriptor) throws Exception {
    DeleteServiceTask localDeleteServiceTask = null;
    try {
      localDeleteServiceTask = new DeleteServiceTask(
        paramEventContext, paramString, paramServiceDescriptor);
      ServiceTask.runWithView(localDeleteServiceTask, view.getBusyView());
    } catch (ExecutionException localExecutionException) {
      new ErrorEvent(paramEventContext, localExecutionException, true).fire();
      throw localExecutionException;
    }
    return null;
  }
}
