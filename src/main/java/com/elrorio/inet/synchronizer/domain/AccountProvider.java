/*
 * Service that returns the Account for a name, or the local Account, failing with
 * WrappedException.
 */
package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Service;
import com.elrorio.util.WrappedException;

public interface AccountProvider extends Service {
    Account accountFor(String name) throws WrappedException;

    Account localAccount() throws WrappedException;
}
