package com.elrorio.inet.mft.subsystems.administrator.authorization.permissions;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
public interface Permission extends Serializable {


}
