package com.elrorio.inet;

public interface TextMessage3Visitor extends ListenerMarker {

    public void visit(TextMessage3 textMessage3);

}
