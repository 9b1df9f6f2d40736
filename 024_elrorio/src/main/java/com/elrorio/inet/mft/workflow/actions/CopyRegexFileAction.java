package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LocalFileOps;

import java.io.File;

public class CopyRegexFileAction
extends AbstractRegexFileAction {
    private static final String DESCRIPTION = CopyRegexFileAction.xorToString(CopyRegexFileAction.toXorChars(""));
    private static final String[] messages;

    static {
        String[] stringArray = new String[4];
        stringArray[0] = CopyRegexFileAction.xorToString(CopyRegexFileAction.toXorChars(""));
        stringArray[1] = CopyRegexFileAction.xorToString(CopyRegexFileAction.toXorChars(""));
        stringArray[2] = CopyRegexFileAction.xorToString(CopyRegexFileAction.toXorChars(""));
        stringArray[3] = CopyRegexFileAction.xorToString(CopyRegexFileAction.toXorChars(""));
        messages = stringArray;
    }

    public CopyRegexFileAction() {
        super(messages[3]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    protected void performAction(File[] files, File dest) throws Exception {
        new LocalFileOps().copyFiles(files, dest);
        this.resultMessage = messages[2] + this.getFilePathes(files, messages[1]) + messages[0];
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] ac = string.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 35);
        }
        return ac;
    }

    // XORs each character with a five-value repeating key.
    private static String xorToString(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c = ca[i];
            char c2 = switch (i % 5) {
                case 0 -> 50;
                case 1 -> (char)67;
                case 2 -> '\u0018';
                case 3 -> '\t';
                default -> (char)35;
            };
            ca[i] = (char)(c ^ c2);
        }
        return new String(ca).intern();
    }
}
