package com.elrorio.inet;

public interface PointListener extends EventMarker {

    void onPoint(MessageEnvelope event);

}
