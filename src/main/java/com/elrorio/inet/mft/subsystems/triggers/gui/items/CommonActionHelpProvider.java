package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;

class CommonActionHelpProvider implements ActionHelpDialog.HelpProvider {

    final CommonActionPresenter owner;

    private final String actionName;
    private final String description;

    CommonActionHelpProvider(CommonActionPresenter owner, Action action) {
        this.owner = owner;
        this.actionName = action.getClass().getSimpleName().replaceAll(strings[0], strings[1]).replaceAll(strings[3], strings[2]);
        this.description = action.getDescription();
    }

    public String getActionName() {
        return this.actionName;
    }

    public String getDescription() {
        return this.description;
    }

    private static char[] toMaskedChars(String string) {
        char[] ret = string.toCharArray();
        if (ret.length < 2) ret[0] ^= 0x55;
        return ret;
    }

    // Reverses the XOR masking of a string constant.
    private static String unmaskString(char[] ret) {
        for (int i = 0, length = ret.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 85;
                    break;
            }
            ret[i] ^= key;
        }
        return new String(ret).intern();
    }

    private static final String[] strings = { unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")) };

}
