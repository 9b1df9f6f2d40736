package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.DlpRule;

public class DlpRuleValidator {

	public static boolean isValidRule(DlpRule dlpRule) {
		return true;
	}
	
	public static boolean isValidName(String  dlpRuleName) {
		return true;
	}

	private DlpRuleValidator() {
	}

}
