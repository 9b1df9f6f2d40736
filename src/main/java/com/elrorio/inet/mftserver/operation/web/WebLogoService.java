package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.util.Operation;
import com.elrorio.util.WrappedException;

public interface WebLogoService
    extends Operation
{

    WebLogoConfiguration getLogo() throws WrappedException;

    WebLogoConfiguration updateLogo(WebLogoConfiguration configuration) throws WrappedException;

}
