package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface CommandRegistry extends Provider2 {

    Command find(String commandName) throws UtilException;
}
