package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ant.ConfigLoader;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedReader;
import java.io.StringReader;

public class FileTransferScriptAction extends AbstractAction {

    private static final String DESCRIPTION = decodeXorString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               new MemoField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String script;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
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

		ConfigLoader configLoader = new ConfigLoader();
		configLoader.parse(nicefyPaths(script).getBytes());

		resultMessage = encodedStrings[3];
    }

    // Turns backslashes into forward slashes on every line except those
    // starting with one of the two excluded prefixes.
    private static String nicefyPaths(String script) throws Exception {

		String separator = System.getProperty(encodedStrings[1]);

		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new StringReader(script));
		for (String line = null; ((line = br.readLine()) != null);) {
			if (!line.startsWith(encodedStrings[0])
			    && !line.startsWith(encodedStrings[2])) {

				line = line.replace('\\', '/');
			}
			sb.append(line);

			sb.append(separator);
		}

		return sb.toString();
    }

    // Single-character strings get an extra xor before decoding.
    private static char[] toXorChars(String v) {
        char[] ca = v.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 'p';
        }
        return ca;
    }

    private static String decodeXorString(char[] ca) {
        for (int i = 0, cal = ca.length; i < cal; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: {
                    xor = 96;
                    break;
                }
                case 1: {
                    xor = 78;
                    break;
                }
                case 2: {
                    xor = 15;
                    break;
                }
                case 3: {
                    xor = 28;
                    break;
                }
                default: {
                    xor = 112;
                    break;
                }
            }
            ca[i] ^= xor;
        }
        return new String(ca).intern();
    }

    private static final String encodedStrings[] = new String[4];

    static {
        encodedStrings[0] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[1] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[2] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[3] =
            decodeXorString(
                toXorChars(
                    ""));
    }
}
