package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface CommandLookup extends Service {

  Command findCommand(String name) throws ServiceException;

}
