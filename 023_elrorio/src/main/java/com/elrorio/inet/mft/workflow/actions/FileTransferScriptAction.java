package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ant.ConfigLoader;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedReader;
import java.io.StringReader;

public class FileTransferScriptAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final String[] strings;

    static {
        String[] strs = new String[4];

        DESCRIPTION = decodeString(toScrambledChars(""));

        strs[0] = decodeString(toScrambledChars(""));

        strs[1] = decodeString(toScrambledChars(""));

        strs[2] = decodeString(toScrambledChars(""));

        strs[3] = decodeString(toScrambledChars(""));

        strings = strs;
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new MemoField()),
            LOG_ACTION_DESCRIPTOR};

    private String script;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        Assert.isValidString(script);
        this.script = script;
    }

    @Override
    protected void execute() throws Exception {
        new ConfigLoader().load(nicefyPaths(script).getBytes());
        resultMessage = strings[0];
    }

    // Turns backslashes into forward slashes, except on lines with certain prefixes
    private static String nicefyPaths(String script) throws Exception {
        boolean flag = AbstractRemoteAction.controlFlag;
        String lineBreak = System.getProperty(strings[1]);
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = new BufferedReader(new StringReader(script));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.startsWith(strings[3]) && !line.startsWith(strings[2])) {
                line = line.replace('\\', '/');
            }
            buffer.append(line);
            buffer.append(lineBreak);
            if (flag) break;
        }
        return buffer.toString();
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x33);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decodeString(char[] da) {
        int i = 0, len = da.length;
        while (i < len) {
            da[i] = (char) (da[i] ^ ("t1E\u00143" .charAt(i++ % 5)));
        }
        return new String(da).intern();
    }
}
