package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.transfer.ActionEventHandler;
import com.elrorio.inet.transfer.SubviewsRequest;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PhoneFactorSubviewBinder implements ActionEventHandler {

	private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};


    public PhoneFactorSubviewBinder(EventContext context) {
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
        context.bind(SubviewsRequest.class, this);
    }

    public void handle(SubviewsRequest e) {
        e.addSubview(new PhoneFactorPanel(new PhoneFactorController()));
    }

    private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '}';
		}

		return chars;
	}

    // Decodes an entry of the string table with a five-key XOR cycle
    private static final String xorDecode(char[] xorChars) {
        char[] unicodeChars = xorChars;
        for (int i = 0, j = unicodeChars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    unicodeChars[i] ^= 20;
                    break;
                case 1:
                    unicodeChars[i] ^= 78;
                    break;
                case 2:
                    unicodeChars[i] ^= 42;
                    break;
                case 3:
                    unicodeChars[i] ^= 12;
                    break;
                default:
                    unicodeChars[i] ^= 125;
                    break;
            }
        }
        return new String(unicodeChars).intern();
    }
}
