package com.elrorio.inet.lb.subsystems.access;

import com.elrorio.inet.loadbalancer.InetAddressMask;
import com.elrorio.util.functor.UnaryPredicate;

import java.net.InetAddress;

class AddressMaskPredicate extends UnaryPredicate<InetAddressMask> {

   private final InetAddress address;

   AddressMaskPredicate(InetAddress address) {
      this.address = address;
   }

   @Override
   public boolean evaluate(InetAddressMask mask) {
      return mask.matches(address);
   }
}
