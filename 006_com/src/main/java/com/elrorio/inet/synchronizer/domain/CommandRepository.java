package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

public interface CommandRepository extends Repository {

    public Command commandNamed(String commandName) throws WrappedException;
}
