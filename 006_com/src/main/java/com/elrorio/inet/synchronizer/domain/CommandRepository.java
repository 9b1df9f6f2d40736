package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.WrappedException;
import com.elrorio.util.RemoteService;

public interface CommandRepository extends RemoteService {

    public Command commandNamed(String commandName) throws WrappedException;
}
