package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.NullOutputStream;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.JDKRegexFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.mortbay.util.QuotedStringTokenizer;

public class RunProcessAction extends AbstractAction {

    private static final String DESCRIPTION = decode(toChars(""));

    private static final String DEFAULT_RETURN_VALUE = "";

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(toChars("")), true, new FileField()),
            new PropertyDescriptor(decode(toChars("")), false),
            new PropertyDescriptor(decode(toChars("")), true, new StringField(DEFAULT_RETURN_VALUE)),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String arguments;
    private String errorStream;
    private String inputStream;
    private String program;
    private String successReturnValue;

    public RunProcessAction() {
        setSuccessReturnValue(DEFAULT_RETURN_VALUE);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setProgram(String program) {
        Assert.notNull(program);
        this.program = program;
    }

    public String getProgram() {
        return program;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getArguments() {
        return arguments;
    }

    public String getSuccessReturnValue() {
        return successReturnValue;
    }

    public void setSuccessReturnValue(String successReturnValue) {
        Assert.isValidString(successReturnValue);
        this.successReturnValue = successReturnValue;
    }

    public void setErrorStream(String errorStream) {
        this.errorStream = errorStream;
    }

    public String getErrorStream() {
        return errorStream;
    }

    public void setInputStream(String inputStream) {
        this.inputStream = inputStream;
    }

    public String getInputStream() {
        return inputStream;
    }

    @Override
    public void execute() throws Exception {
        int returnValue = runAndWait(getCommand());
        if (!isSuccessReturnValue(returnValue)) {
            throw new Exception(String.format(strings[0], program, returnValue));
        }
        resultMessage = strings[2] + program + strings[1];
    }

    private int runAndWait(List<String> command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command);
        Process process = builder
                .directory(null)
                .start();
        process.getOutputStream().close();
        attachOutputStream(process);
        attachErrorStream(process);
        return process.waitFor();
    }

    private boolean isSuccessReturnValue(int returnValue) throws CreationException {
        return new JDKRegexFactory().create(successReturnValue).matches(String.valueOf(returnValue));
    }

    private List<String> getCommand() {
        List<String> command = new ArrayList<String>();
        command.add(program);
        if (arguments == null) {
            return command;
        }
        QuotedStringTokenizer st = new QuotedStringTokenizer(arguments, " ", false, true);
        while(st.hasMoreTokens()) {
            command.add(st.nextToken());
        }
        return command;
    }

    private void attachOutputStream(Process process) throws IOException {
        if (!StringTools.isValidString(inputStream)) {
            new StreamCopier(process.getInputStream(), new NullOutputStream()).start();
            return;
        }
        OutputStream os = new FileOutputStream(new File(inputStream));
        new StreamCopier(process.getInputStream(),os).start();
    }

    private void attachErrorStream(Process process) throws IOException {
        if (!StringTools.isValidString(errorStream)) {
            new StreamCopier(process.getErrorStream(), new NullOutputStream()).start();
            return;
        }
        OutputStream os = new FileOutputStream(new File(errorStream));
        new StreamCopier(process.getErrorStream(),os).start();
    }

    private static char[] toChars(String value){
        char[] chars=value.toCharArray();
        if(chars.length<2){
            chars[0]^=3;
        }
        return chars;
    }

    private static String decode(char[] chars){
        int length,i=0;
        for(length=chars.length;length>i;i++){
            char c=chars[i];
            int key;
            switch (i%5){
                case 0: key='@';break;
                case 1: key='8';break;
                case 2: key=',';break;
                case 3: key=25;break;
                default: key=3;break;
            }
            chars[i]=(char)(c^key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            /* 0 */ decode(toChars("")),
            /* 1 */ decode(toChars("")),
            /* 2 */ decode(toChars("")),
    };
}
