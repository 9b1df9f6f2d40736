package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.IPRuleSubstitutor;
import com.elrorio.inet.transfer.IPRuleSubstitutor$SubstitutionRule;
import com.elrorio.inet.transfer.IPRuleSubstitutor$ExactSubstitutionRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SubstitutionDialogs {
	private final Resources resources;
	private final Component parent;

	private static final String[] encodedStrings = new String[] {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
	};

    public SubstitutionDialogs(Component parent) {
        this.parent = parent;
		this.resources = new Resources(encodedStrings[0]);
    }

    public void acknowledge(RuleCollectionListener listener) {
		JOptionPane.showMessageDialog(parent, resources.getString(encodedStrings[2]), resources.getString(encodedStrings[1]), JOptionPane.ERROR_MESSAGE);
		listener.onAcknowledged(this);
	}

    public void decline(RuleCollectionListener listener)  {
		JOptionPane.showMessageDialog(parent, resources.getString(encodedStrings[3]), resources.getString(encodedStrings[1]), JOptionPane.ERROR_MESSAGE);
		listener.onDeclined(this);
	}

    public void confirmSubstitution(RuleCollectionListener listener, IPRuleSubstitutor$SubstitutionRule rule) {
		String ip = rule instanceof ExactSubstitutionRule ? resources.getString(encodedStrings[4], ((ExactSubstitutionRule)rule).getIp()) : "";
		if (JOptionPane.showConfirmDialog(parent, ip, resources.getString(encodedStrings[5]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			listener.onConfirmed(this);
		} else {
			listener.onRejected(this);
		}
	}


    private static char[] prepare(String x) {
		char[] a =x.toCharArray();
		if (a.length < 2) a[0] ^= 0xd;
		return a;
	}


	private static String decode(char[] encrypted) {
		for (int i = 0, j = encrypted.length; i < j; i++) {
			char key;
			switch (i % 5) {
				case 0: key = (char) 0x45; break;
				case 1: key = (char) 0x51; break;
				case 2: key = (char) 0x6f; break;
				case 3: key = (char) 0x04; break;
				default: key = (char) 0xd; break;
			}
			encrypted[i] = (char)(encrypted[i] ^ key);
		}
		return new String(encrypted).intern();
	}
}
