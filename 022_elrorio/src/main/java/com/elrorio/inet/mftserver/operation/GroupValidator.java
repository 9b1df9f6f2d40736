package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.vfs.Group;

public class GroupValidator {

  public static boolean isValidGroup( Group group ) {
    return isValidName(group.getName()) && FileDescriptorChecks.areValid(group.getResources());
  }

  public static boolean isValidName( String name ) {
    return name != null && !name.isEmpty();
  }

  private GroupValidator() {
    //not instantiable
  }

}
