package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class KeyResetMsg extends AccountMsg {

    private static final String nameText;

    public KeyResetMsg(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getName() {
		return nameText;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((KeyResetHandler) eventHandler).handleKeyReset(this);
	}


    private static char[] maskToChars(String str) {
        char[] letters = str.toCharArray();
        if (letters.length < 2){
            letters[0] ^= 'V';
        }
        return letters;
    }

    private static String decodeToString(char[] letters) {
        int index = 0;
        for (char c : letters) {
            int keyLetter;
            switch (index % 5) {
                case 0:
                    keyLetter = 'r';
                    break;
                case 1:
                    keyLetter = 'I';
                    break;
                case 2:
                    keyLetter = 0x04;
                    break;
                case 3:
                    keyLetter = 0x1c;
                    break;
                default:
                    keyLetter = 'V';
            }

            letters[index] = (char) (c ^ keyLetter);
            index++;
        }

        return new String(letters).intern();
    }


    static {
        nameText = decodeToString(maskToChars(""));
    }
}
