package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.Visitor;

public interface TokenMappingVisitor extends Visitor {

	public void visit(TokenMapping tokenMapping, EventContext t) throws VisitException;
	
}
