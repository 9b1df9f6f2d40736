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

public class RunProcessAction
extends AbstractAction {
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    private String arguments;
    private String errorStream;
    private String inputStream;
    private String program;
    private static final String[] strings = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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

    @Override
    public void execute()
    throws IOException {
        Process p = Runtime.getRuntime().exec(this.getCommandArray());
        this.attachOutputStream(p);
        this.attachErrorStream(p);
        try {
            p.waitFor();
            this.resultMessage = strings[2] + this.program + strings[1];
        } catch (InterruptedException ex) {
            this.resultMessage = strings[2] + this.program + strings[0] + ex.getMessage();
        }
    }

    private void attachOutputStream(Process p)
    throws IOException {
        if (!StringTools.isValidString(this.inputStream)) {
            return;
        }
        FileOutputStream os = new FileOutputStream(new File(this.inputStream));
        new StreamCopier(p.getInputStream(), os).start();
    }

    private void attachErrorStream(Process p)
    throws IOException {
        if (!StringTools.isValidString(this.errorStream)) {
            return;
        }
        FileOutputStream os = new FileOutputStream(new File(this.errorStream));
        new StreamCopier(p.getErrorStream(), os).start();
    }

    public String[] getCommandArray() {
        int flag = AbstractRemoteAction.earlyExitFlag;
        Vector array = new Vector();
        array.addElement(this.program);
        if (this.arguments != null) {
            QuotedStringTokenizer tokenizer = new QuotedStringTokenizer(this.arguments, " ");
            do {
                if (!tokenizer.hasMoreElements()) break;
                array.addElement(tokenizer.nextToken());
            } while (flag == 0);
        }
        String[] ret = new String[array.size()];
        int i = 0;
        while (i < ret.length) {
            ret[i] = (String)array.elementAt(i);
            ++i;
            if (flag != 0) break;
        }
        return ret;
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0xA);
        }
        return cArray;
    }

    // XORs each character with a key chosen by its position and interns the result
    private static String xorToString(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            char[] cArray3 = cArray2;
            int n3 = n2++;
            cArray3[n3] = (char)(cArray3[n3] ^ (switch (n3 % 5) {
                case 0 -> 58;
                case 1 -> 64;
                case 2 -> 104;
                case 3 -> 73;
                default -> 10;
            }));
        }
        return new String(cArray2).intern();
    }
}
