/*
 * Single-method contract for building an Account from an event context, a name, a service name and
 * a StringFilter; creation may throw IOException.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringFilter;
import com.elrorio.util.event.EventContext;

import java.io.IOException;

public interface AccountCreator {
    Account createAccount(EventContext context, String name, String serviceName, StringFilter filter) throws IOException;
}
