package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

public interface PasswordPolicyListener
{
	void onSave(PasswordPolicyPanel panel);
	void onReset(PasswordPolicyPanel panel);
}
