package com.elrorio.inet;

public interface ChannelMarker {
}
