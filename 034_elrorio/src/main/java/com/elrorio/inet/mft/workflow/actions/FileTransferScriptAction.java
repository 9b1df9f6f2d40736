package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.config.ConfigLoader;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedReader;
import java.io.StringReader;

public class FileTransferScriptAction extends AbstractAction {

    private static final String[] das;

    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new MemoField()),
        LOG_ACTION_DESCRIPTOR
    };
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
        ConfigLoader loader = new ConfigLoader();
        loader.parse(nicefyPaths(script).getBytes());
        resultMessage = das[0];
    }


    static {
        das = new String[4];
        das[0] = xorToString(toCharBuffer(""));
        das[1] = xorToString(toCharBuffer(""));
        das[2] = xorToString(toCharBuffer(""));
        das[3] = xorToString(toCharBuffer(""));
    }


    private static String nicefyPaths(String script) throws Exception {
        int earlyExitFlag = AbstractRemoteAction.earlyExitFlag;
        String lineSeparator = System.getProperty(das[3]);
        StringBuffer nicedScript = new StringBuffer();
        BufferedReader reader = new BufferedReader(new StringReader(script));
        String line;

        do {
            if ((line = reader.readLine()) != null) {
                // lines with these prefixes keep their backslashes
                if (!line.startsWith(das[2]) && !line.startsWith(das[1])) {
                    line = line.replace('\\', '/');
                }

                nicedScript.append(line).append(lineSeparator);

                if (earlyExitFlag != 0) {
                    break;
                }
            } else {
                break;
            }
        } while (true);

        return nicedScript.toString();
    }

    private static char[] toCharBuffer(String xaS) {//xoredAsciiString
        char[] xS = xaS.toCharArray();//xoredString

        if (xS.length < 2) {
            xS[0] ^= 4;
        }

        return xS;
    }

    private static String xorToString(char[] xS) {
        int l = xS.length;

        for (int count = 0; count < l; count++) {
            switch (count % 5) {
                case 0:
                    xS[count] = (char) (xS[count] ^ 0x41);
                    break;
                case 1:
                    xS[count] = (char) (xS[count] ^ 0x40);
                    break;
                case 2:
                    xS[count] = (char) (xS[count] ^ 0x54);
                    break;
                case 3:
                    xS[count] = (char) (xS[count] ^ 0x5E);
                    break;
                default:
                    xS[count] = (char) (xS[count] ^ 4);
            }
        }

        return new String(xS).intern();
    }
}
