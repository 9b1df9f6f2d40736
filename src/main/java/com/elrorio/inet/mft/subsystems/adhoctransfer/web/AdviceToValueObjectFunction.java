package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.util.functor.UnaryFunction;

class AdviceToValueObjectFunction extends UnaryFunction<AdHocTransferAdvice, AdviceVO> {

    final ViewHelper viewHelper;

    private AdviceToValueObjectFunction(ViewHelper viewHelper) {
    	super();
		this.viewHelper = viewHelper;
	}

    @Override
    public AdviceVO evaluate(AdHocTransferAdvice advice) {
        return AdviceVO.valueOf(advice);
    }

    // the second parameter is only a marker
    AdviceToValueObjectFunction(ViewHelper viewHelper, TransferObjectIdsPredicate marker) {
        this(viewHelper);
    }
}
