package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcessFactory;
import com.elrorio.inet.synchronizer.domain.FileRetriever;
import com.elrorio.inet.synchronizer.operation.agent.SessionCreator;
import com.elrorio.util.Lifecycle;

public interface OperationSource 
        extends Lifecycle<SessionCreator>, FileRetriever, CommandProcessFactory {
}
