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

	private final static String DESCRIPTION;
	private final static PropertyDescriptor[] DESCRIPTORS;

	static {
		DESCRIPTION = decode(toChars(""));
		
		DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(decode(toChars("")), true, new MemoField()),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}

	private String script;

	public JudoScriptAction() {
		super(decode(toChars("")));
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
		File file = createScriptFile();
		try {
			JudoEngine engine = new JudoEngine();
			engine.runScript(file.getAbsolutePath(), null, null);
			resultMessage = decode(toChars(""));
		} finally {
			file.delete();
		}
	}

	private File createScriptFile() throws IOException {
		File file = File.createTempFile(decode(toChars("")), decode(toChars("")));
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(script.getBytes());
			fileOutputStream.close();
		} catch (IOException e) {
			file.delete();
			throw e;
		}
		return file;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			chars[0] ^= 49;
		}
		
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			chars[i] ^= i % 5 == 0 ? 100 : i % 5 == 1 ? 86 : i % 5 == 2 ? 72 : i % 5 == 3 ? 62 : 49;
		}
		return new String(chars).intern();
	}


}
