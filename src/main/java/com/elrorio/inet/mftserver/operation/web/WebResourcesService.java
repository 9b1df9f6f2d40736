package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.util.Operation;
import com.elrorio.util.WrappedException;

public interface WebResourcesService
    extends Operation
{

    WebResourcesConfiguration getResources() throws WrappedException;

    WebResourcesConfiguration updateResources(WebResourcesConfiguration configuration) throws WrappedException;

}
