package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class AdvicePredicate extends UnaryPredicate.Or<AdHocTransferAdvice> {
   final ViewHelper viewHelper;

   private AdvicePredicate(ViewHelper helper, Account account) {
      super(new AccountAdvicePredicate(helper, account, null), new UnaryPredicate.False<>());
      this.viewHelper = helper;
   }

   AdvicePredicate(ViewHelper helper, Account account, TransferObjectIdsPredicate predicate) {
      this(helper, account);
   }
}
