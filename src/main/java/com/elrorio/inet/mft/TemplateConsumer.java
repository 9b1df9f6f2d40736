package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.AccountTemplate;

public interface TemplateConsumer {
	
	public void setTemplates(AccountTemplate[] templates);
	
}
