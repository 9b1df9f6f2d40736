package com.elrorio.inet;

final class AcceptAllValidator implements Validator2 {
   @Override
   public boolean accept(String host, String user) {
      return true;
   }
}
