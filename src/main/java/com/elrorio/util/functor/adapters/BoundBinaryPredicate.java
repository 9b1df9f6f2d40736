package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;

public class BoundBinaryPredicate<F, S>
extends UnaryPredicate<F>
{
   private BinaryPredicate<? super F, ? super S> predicate;
   private S boundValue;
   private static boolean ready = false;

   public BoundBinaryPredicate(
      BinaryPredicate<? super F, ? super S> predicate,
      S boundValue)
   {
      this.predicate = predicate;
      this.boundValue = boundValue;
   }

   public boolean evaluate(F first) {
      return predicate.evaluate(first, boundValue);
   }

   // Static Methods
   public static void setReady(boolean ready) {
      BoundBinaryPredicate.ready = ready;
   }

   public static boolean isReady() {
      return ready;
   }

   public static boolean isNotReady() {
      return !isReady();
   }

   static {
      if (isNotReady()) {
         setReady(true);
      }
   }
}
