package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface Extension { }
