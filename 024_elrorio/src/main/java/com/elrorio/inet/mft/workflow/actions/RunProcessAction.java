package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;

import org.mortbay.util.QuotedStringTokenizer;

/**
 * This action will start a process based on the properties configured
 */
public class RunProcessAction extends AbstractAction {

    private String errorStream;
    private String outputStream;
    private String arguments;
    private String program;
    private String successReturnValue;

    private List<String> commandElements;
    private Process process;
    private String processResult;

    private static final PropertyDescriptor[] pds = {
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        new PropertyDescriptor(xorToString(toXorChars("")), false),
        new PropertyDescriptor(xorToString(toXorChars("")), true, new StringField("")),
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings;

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final String DEFAULT_RETURN_VALUE = "";
    
    public RunProcessAction() {
        super(strings[0]);
        setSuccessReturnValue(DEFAULT_RETURN_VALUE);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return pds;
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

    public void setOutputStream(String outputStream) {
        this.outputStream = outputStream;
    }

    public void setInputStream(String outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void execute() throws Exception {
        initCommandElements();
        startProcess();
        pipeProcessOutputStream();
        pipeProcessErrorStream();
        waitForResult();
        assertSuccess();
        setupResultMessage();
    }

    private void initCommandElements() {
        commandElements = CollectionTools.newLinkedList();
        commandElements.add(program);
        addArguments();
    }

    private void addArguments() {
        if (!StringTools.isValidString(arguments)) {
            return;
        }

        StringTokenizer st = new QuotedStringTokenizer(arguments, " ", false, true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.charAt(0) == '"' && token.charAt(token.length() - 1) == '"') {
                token = token.substring(1, token.length() - 1);
            }      
            if (token.trim().length() > 0) {
                commandElements.add(token);
            }
        }
    }

    private void startProcess() throws IOException {
        ProcessBuilder pb = new ProcessBuilder(commandElements);
        process = pb.start();
    }

    private void pipeProcessOutputStream() throws IOException {
        if (StringTools.isValidString(outputStream)) {
            OutputStream out = new FileOutputStream(new File(outputStream));
            new StreamPipe(process.getInputStream(), out).start();
        }
    }

    private void pipeProcessErrorStream() throws IOException {
        if (StringTools.isValidString(errorStream)) {
            OutputStream err = new FileOutputStream(new File(errorStream));
            new StreamPipe(process.getErrorStream(), err).start();
        }
    }

    private void waitForResult() throws InterruptedException {
        processResult = String.valueOf(process.waitFor());
    }

    private void assertSuccess() throws Exception {
        if (!processResult.matches(successReturnValue)) {
            throw new Exception(String.format(strings[1], program, processResult));
        }
    }

    private void setupResultMessage() {
        resultMessage = String.format(strings[2], program);
    }

    static {
        strings = new String[]{ xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 80);
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n1 = chars.length; i < n1; i++) {
            char[] annotations = chars;
            int i1 = i;
            char c = annotations[i1];
            switch (i % 5) {
                case 0 : annotations[i1] = (char)(c ^ 103);
                    break;
                case 1 : annotations[i1] = (char)(c ^ 92);
                    break;
                case 2 : annotations[i1] = (char)(c ^ 102);
                    break;    
                case 3 : annotations[i1] = (char)(c ^ 69);
                    break;
                default: annotations[i1] = (char)(c ^ 80);
            }
        }

        return new String(chars).intern();
    }

    /**
     * A thread that will copy from a given {@link InputStream} to a
     * given {@link OutputStream}. An instance of this class will run
     * until the end of the input stream is reached.
     */
    private static class StreamPipe extends Thread {

        private final InputStream in;
        private final OutputStream out;

        public StreamPipe(InputStream in, OutputStream out) {
            Assert.notNull(in);
            this.in = new BufferedInputStream(in);
            Assert.notNull(out);
            this.out = new BufferedOutputStream(out);
            setDaemon(true);
        }
        
        @Override
        public void run() {
            try {
                IOTools.copy(in, out);
            } catch (Throwable e) {
                // Ignore
            } finally {
                IOTools.close(in);
                IOTools.close(out);
            }
        }
    }
}
