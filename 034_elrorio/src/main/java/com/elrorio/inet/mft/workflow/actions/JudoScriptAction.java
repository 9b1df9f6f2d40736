package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;
import com.judoscript.JudoEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JudoScriptAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String script;
    private static final String[] messages;

    static {
        String[] strings = new String[3];
        DESCRIPTION = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        messages = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(prepare("")), true, new MemoField()),
            LOG_ACTION_DESCRIPTOR
        };
    }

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
    public void execute() throws Exception {
        File scriptFile = createScriptFile();
        try {
            JudoEngine jsEngine = new JudoEngine();
            jsEngine.runScript(scriptFile.getAbsolutePath(), null, null);
            resultMessage = messages[0];
        } finally {
            scriptFile.delete();
        }
    }

    private File createScriptFile() throws IOException {
        File tempFile = File.createTempFile(messages[2], messages[1]);
        try {
            FileOutputStream outStream = new FileOutputStream(tempFile);
            outStream.write(script.getBytes());
            outStream.close();
        } catch (IOException ex) {
            tempFile.delete();
            throw ex;
        }
        return tempFile;
    }

    // Applies the single-character key to inputs shorter than two characters.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = source;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 53;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(source).intern();
    }
}
