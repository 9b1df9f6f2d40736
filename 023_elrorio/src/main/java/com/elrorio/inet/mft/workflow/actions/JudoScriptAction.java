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
	
	private static final PropertyDescriptor[] DESCRIPTORS;
	
	static {
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(decodeString(toScrambledChars("")), true, new MemoField()), 
			LOG_ACTION_DESCRIPTOR 
		};
	}
	
	private static final String DESCRIPTION = decodeString(toScrambledChars(""));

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
	public void execute() throws Exception {
		File scriptFile = createScriptFile();
		try {
			new JudoEngine().runScript(scriptFile.getAbsolutePath(), null, null);
			resultMessage = decodedStrings[0];
		} finally {
			scriptFile.delete();
		}
	}

	private File createScriptFile() throws IOException {
		File file;
		FileOutputStream out;
		file = File.createTempFile(decodedStrings[1], decodedStrings[2]);
		try {
			out = new FileOutputStream(file);
			out.write(script.getBytes());
			out.close();
		} catch (IOException e) {
			file.delete();
			throw e;
		}
		return file;
	}

	private static char[] toScrambledChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
        	chars[0] = (char) (chars[0] ^ 109);
        } 
        return chars;
    } 
	
	// Reverses the XOR scrambling of the class's string constants
	private static String decodeString(char[] bytes) {
        for (int i = 0, len = bytes.length; i < len; i++) {
            bytes[i] = ((char) (bytes[i] ^ ((i % 5 == 0) ? 80 : (i % 5 == 1) ? 62 : (i % 5 == 2) 
            		? 10 : (i % 5 == 3) ? 54 : 109))); 
        }
        return new String(bytes).intern();
    } 

	private static final String[] decodedStrings = new String[] {  
		 decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
	};
	
}
