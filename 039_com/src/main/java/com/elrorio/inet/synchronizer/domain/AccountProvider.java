package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface AccountProvider extends Service {

    Account accountFor(String alias) throws ServiceException;

    Account localAccount() throws ServiceException;

}
