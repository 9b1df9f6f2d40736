package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ProcessingException;

public interface ActionCenterConfigurationService extends com.elrorio.util.Repository
{
	ActionCenterConfiguration getConfiguration() throws ProcessingException;
	ActionCenterConfiguration setConfiguration( final ActionCenterConfiguration actionCenterConfiguration ) throws ProcessingException;
}
