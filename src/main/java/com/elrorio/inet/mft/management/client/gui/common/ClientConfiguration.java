/*
 * Holds the client's editable settings: the manager configuration, a flag for leaving passwords
 * out when saving, and the UI configuration. load fetches the first two with one manager request
 * and the UI configuration with a second, both fired on the event context. commit sends them back
 * the same way, manager settings first. Between load and commit, callers change the values through
 * the getters and setters.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.client.common.GetManagerConfigurationRequest;
import com.elrorio.inet.mft.management.client.common.SetManagerConfigurationRequest;
import com.elrorio.inet.mft.management.client.common.UIConfiguration;
import com.elrorio.inet.mft.management.client.gui.requests.GetUIConfigurationRequest;
import com.elrorio.inet.mft.management.client.gui.requests.SetUIConfigurationRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class ClientConfiguration
{
  private final EventContext context;
  private ManagerConfiguration managerConfiguration;
  private boolean omitPasswordSaving;
  private UIConfiguration uiConfiguration;

  /**
   * Only way to get an instance from outside the class. Both requests are fired before the object
   * is built, so a failing request throws and no partly filled instance is returned, and the
   * setters' null checks reject a request that returned no configuration.
   */
  public static ClientConfiguration load(EventContext context) throws Exception
  {
    GetManagerConfigurationRequest configurationRequest = new GetManagerConfigurationRequest(context).fire();
    GetUIConfigurationRequest uiConfigurationRequest = new GetUIConfigurationRequest(context).fire();

    ClientConfiguration clientConfiguration = new ClientConfiguration(context);
    clientConfiguration.setManagerConfiguration(configurationRequest.getConfiguration());
    clientConfiguration.setOmitPasswordSaving(configurationRequest.getOmitPasswordSaving());
    clientConfiguration.setUiConfiguration(uiConfigurationRequest.getConfiguration());

    return clientConfiguration;
  }

  /**
   * Private, so instances are created through load, where all three values are set.
   */
  private ClientConfiguration(EventContext context)
  {
    Assert.notNull(context);
    this.context = context;
  }

  public ManagerConfiguration getManagerConfiguration()
  {
    return managerConfiguration;
  }

  public void setManagerConfiguration(ManagerConfiguration managerConfiguration)
  {
    Assert.notNull(managerConfiguration);
    this.managerConfiguration = managerConfiguration;
  }

  public boolean getOmitPasswordSaving()
  {
    return omitPasswordSaving;
  }

  public void setOmitPasswordSaving(boolean omitPasswordSaving)
  {
    this.omitPasswordSaving = omitPasswordSaving;
  }

  public UIConfiguration getUiConfiguration()
  {
    return uiConfiguration;
  }

  public void setUiConfiguration(UIConfiguration uiConfiguration)
  {
    Assert.notNull(uiConfiguration);
    this.uiConfiguration = uiConfiguration;
  }

  /**
   * If the manager request throws, the UI configuration is not sent.
   */
  public void commit() throws Exception
  {
    new SetManagerConfigurationRequest(context, managerConfiguration, omitPasswordSaving).fire();
    new SetUIConfigurationRequest(context, uiConfiguration).fire();
  }
}
