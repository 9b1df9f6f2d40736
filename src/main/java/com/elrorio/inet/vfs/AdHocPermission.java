package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
public interface AdHocPermission extends Serializable {

}
