package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.mortbay.util.QuotedStringTokenizer;

public class RunProcessAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String arguments;
    private String errorStream;
    private String inputStream;
    private String program;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[3];
        DESCRIPTION = decode(unmask(""));
        messages[0] = decode(unmask(""));
        messages[1] = decode(unmask(""));
        messages[2] = decode(unmask(""));
        MESSAGES = messages;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decode(unmask("")), true, new FileField()), new PropertyDescriptor(decode(unmask("")), false), new PropertyDescriptor(decode(unmask("")), false, new FileField()), new PropertyDescriptor(decode(unmask("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getArguments() {
        return this.arguments;
    }

    public void setErrorStream(String errorStream) {
        this.errorStream = errorStream;
    }

    public String getErrorStream() {
        return this.errorStream;
    }

    public void setInputStream(String inputStream) {
        this.inputStream = inputStream;
    }

    public String getInputStream() {
        return this.inputStream;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getProgram() {
        return this.program;
    }

    public String[] getCommandArray() {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        Vector vector = new Vector();
        vector.addElement(this.program);
        if (this.arguments != null) {
            QuotedStringTokenizer quotedStringTokenizer = new QuotedStringTokenizer(this.arguments, " ");
            do {
                if (!quotedStringTokenizer.hasMoreElements()) {
                    break;
                }
                vector.addElement(quotedStringTokenizer.nextToken());
            } while (flowControlFlag == 0);
        }
        String[] strArr = new String[vector.size()];
        int i = 0;
        while (i < strArr.length) {
            strArr[i] = (String) vector.elementAt(i);
            i++;
            if (flowControlFlag != 0) {
                break;
            }
        }
        return strArr;
    }

    @Override
    public void execute() throws IOException {
        Process exec = Runtime.getRuntime().exec(getCommandArray());
        attachOutputStream(exec);
        attachErrorStream(exec);
        try {
            exec.waitFor();
            this.resultMessage = MESSAGES[2] + this.program + MESSAGES[1];
        } catch (InterruptedException e) {
            this.resultMessage = MESSAGES[2] + this.program + MESSAGES[0] + e.getMessage();
        }
    }

    private void attachOutputStream(Process process) throws IOException {
        if (!StringTools.isValidString(this.inputStream)) {
            return;
        }
        new StreamCopier(process.getInputStream(), new FileOutputStream(new File(this.inputStream))).start();
    }

    private void attachErrorStream(Process process) throws IOException {
        if (!StringTools.isValidString(this.errorStream)) {
            return;
        }
        new StreamCopier(process.getErrorStream(), new FileOutputStream(new File(this.errorStream))).start();
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    // Restores a masked string constant using a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
