package com.elrorio.inet.mft.subsystems.administrator.authorization.permissions;

import com.elrorio.util.SourceMarker;

import java.io.Serializable;

@SourceMarker
public interface Permission extends Serializable {
}
