package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface ActionCenterService extends Service {

    ActionCenterConfiguration getActionCenterConfiguration() throws ServiceException;

    ActionCenterConfiguration setActionCenterConfiguration(ActionCenterConfiguration actionCenterConfiguration) throws ServiceException;
}
