/*
 * Loads the manager's default configurations and caches the array as an option on the current
 * manager session under the key "configurations". perform first tries the cache and runs the
 * request only when nothing is cached or the session cannot be found, then stores a fresh result
 * back. findConfiguration picks one entry by class from whatever perform loaded.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.requests.GetDefaultConfigurationsRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.collections.ClassEqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.StringResource;

public final class GetDefaultConfigurationsTask extends ManagerRequestTask
{
  private static final String TITLE = "GetTransportConfigurationTask.TITLE";
  private static final String CONFIGURATIONS_KEY = "configurations";
  private Configuration[] configurations;

  public GetDefaultConfigurationsTask(EventContext context)
  {
    // true makes the task cancellable.
    super(context, new StringResource(context, TITLE).toString(), true,
        new GetDefaultConfigurationsRequest(context));
  }

  public Configuration[] getConfigurations()
  {
    return configurations;
  }

  /**
   * Valid only after perform has filled configurations.
   */
  public Configuration findConfiguration(Class cls)
  {
    return (Configuration)new ObjectFinder(new ClassEqualityCriterion(cls)).find(configurations);
  }

  public GetDefaultConfigurationsTask perform() throws Throwable
  {
    // Clearing first means a failed request leaves configurations null instead of holding an array
    // from an earlier call.
    configurations = null;
    if (!getCached())
    {
      start();
      assertSuccess();
      configurations = ((GetDefaultConfigurationsRequest)request).getConfigurations();
      updateCache();
    }
    return this;
  }

  /**
   * Reads the session through the request's context; a missing session counts as a cache miss, so
   * the request still runs.
   */
  private boolean getCached()
  {
    try
    {
      Session session = new GetManagerSessionRequest(getRequestContext()).fire().getSession();
      Configuration[] cached = (Configuration[])session.getOption(CONFIGURATIONS_KEY);
      if (cached == null)
      {
        return false;
      }
      configurations = cached;
      return true;
    }
    catch (HandleException e)
    {
      return false;
    }
  }

  /**
   * A failure here is reported through an ErrorEvent, and perform still returns the loaded
   * configurations.
   */
  private void updateCache()
  {
    try
    {
      Session session = new GetManagerSessionRequest(getRequestContext()).fire().getSession();
      session.setOption(CONFIGURATIONS_KEY, configurations);
    }
    catch (HandleException e)
    {
      new ErrorEvent(context, e).fire();
    }
  }
}
