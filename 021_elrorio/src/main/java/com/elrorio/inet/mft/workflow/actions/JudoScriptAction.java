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

	private static final String DESCRIPTION = fromXorChars(toXorChars(""));
	private static final PropertyDescriptor[] DESCRIPTORS;

	private String script;

	private static final String[] strings = new String[] {
				fromXorChars(toXorChars("")), // 0 
				fromXorChars(toXorChars("")), // 1
		        fromXorChars(toXorChars("")) // 2 
		};

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(fromXorChars(toXorChars("")), true, new MemoField()), 
                LOG_ACTION_DESCRIPTOR
                };
    }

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
    public void execute() throws Exception {
        File scriptFile = createScriptFile();
        try {
            JudoEngine judoEngine = new JudoEngine();
            judoEngine.runScript(scriptFile.getAbsolutePath(), null, null);
            resultMessage = strings[0];
        } finally {
            scriptFile.delete();
        }
    }

    private File createScriptFile() throws IOException {
        File scriptFile = File.createTempFile(strings[1], strings[2]);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(scriptFile);
            fileOutputStream.write(script.getBytes());
            fileOutputStream.close();
            return scriptFile;
        } catch (IOException e) {
            scriptFile.delete();
            throw e;
        }
    }
    
	private static char[] toXorChars(String val) {
		char[] cc = val.toCharArray();
		if(cc.length < 2) {
			// single-character strings carry an extra mask
			cc[0] ^= 'h';
		}
		return cc;
	}

	// XOR each character with a repeating five-value key
	private static String fromXorChars(char[] cc) {
		for(int i=0, n=cc.length; i < n; i++) {
			switch(i % 5) {
			case 0:
				cc[i] ^= '\u003d';
				break;
			case 1:
				cc[i] ^= 'y';
				break;
			case 2:
				cc[i] ^= '\u0010';
				break;
			case 3:
				cc[i] ^= '^';
				break;
			default:
				cc[i] ^= 'h';
				break;
			}
		}
		return new String(cc).intern();
	}
}
