package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.AccountTemplate;

public interface TemplateProvider {

	
	public AccountTemplate[] getTemplates();
}
