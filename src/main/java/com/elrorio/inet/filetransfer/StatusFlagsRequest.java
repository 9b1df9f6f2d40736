package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StatusFlagsRequest implements Request<StatusFlagsHandler> {
    private Integer index;
    private boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;
    private boolean fourthFlag;
    private static final String[] LABELS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public boolean accept(StatusFlagsHandler requestHandler, EventContext eventContext) throws RequestException {
        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public boolean isSecondFlag() {
        return secondFlag;
    }

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    public boolean isThirdFlag() {
        return thirdFlag;
    }

    public void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }

    public boolean isFourthFlag() {
        return fourthFlag;
    }

    public void setFourthFlag(boolean fourthFlag) {
        this.fourthFlag = fourthFlag;
    }

    @Override
    public String toString() {
        return LABELS[3] + index +
                LABELS[4] + firstFlag +
                LABELS[2] + secondFlag +
                LABELS[1] + thirdFlag +
                LABELS[0] + fourthFlag +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
