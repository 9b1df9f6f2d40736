package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.util.VisitContext;
import com.elrorio.util.Visitor;

public interface DropZoneRequestHandler extends Visitor {

    boolean handle(DropZoneRequest request, VisitContext input);

}
