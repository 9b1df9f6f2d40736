package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.util.functor.BinaryPredicate;

public class UsernameMatchPredicate extends BinaryPredicate<Administrator, Administrator> {

  @Override
  public boolean evaluate(Administrator first, Administrator second) {
    return first.getUsername().equals(second.getUsername());
  }
}
