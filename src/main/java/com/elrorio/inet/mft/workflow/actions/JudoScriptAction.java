package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;
import com.judoscript.JudoEngine;

import java.io.File;
import java.io.FileOutputStream;

public class JudoScriptAction extends AbstractAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] str;

    static {
        String[] strings = new String[4];
        DESCRIPTION = decodeXor(toXorChars(""));
        strings[0] = decodeXor(toXorChars(""));
        strings[1] = decodeXor(toXorChars(""));
        strings[2] = decodeXor(toXorChars(""));
        strings[3] = decodeXor(toXorChars(""));
        str = strings;

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new MemoField(),
                        true,
                        false
                ),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }


    protected String script;
    protected File scriptFile;

    public JudoScriptAction() {
        super(str[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setScript(String script) {
        Assert.isValidString(script);
        this.script = script;
    }

    @Override
    protected void execute() throws Exception {
        runScript();
        setResultMessage();
    }

    protected void runScript() throws Exception {
        try {
            initScriptFile();
            new JudoEngine().runScript(scriptFile.getAbsolutePath(), null, null);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        this.resultMessage = str[3];
    }

    protected void initScriptFile() throws Exception {
        scriptFile = File.createTempFile(str[0], str[1]);
        writeScriptData();
    }

    protected void writeScriptData() throws Exception {
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(scriptFile);
            fo.write(script.getBytes());
        } finally {
            IOTools.close(fo);
        }
    }

    protected void cleanup() {
        scriptFile.delete();
    }

    private static char[] toXorChars(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 3;
        }

        return chrs;
    }

    private static String decodeXor(char[] chrs) {
        char[] e = chrs; for (int i = 0, len = e.length; i < len; ++i) {
            final char c = e[i]; int xor;
            switch (i % 5) {
                case 0:
                    xor = 'j';
                    break;
                case 1:
                    xor = 's';
                    break;
                case 2:
                    xor = 'I';
                    break;
                case 3:
                    xor = '}';
                    break;
                default:
                    xor = 3;
            }

            e[i] = (char) (c ^ xor);
        }

        return (new String(e)).intern();
    }

}
