package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.JDKRegexFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.mortbay.util.QuotedStringTokenizer;

public class RunProcessAction extends AbstractAction {
    
    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final String DEFAULT_RETURN_VALUE = "";
    private static final String[] strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    
    private String arguments;
    private String errorStream;
    private String inputStream;
    private String program;
    private String successReturnValue;
    
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), false),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new StringField("")),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR };
    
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
        List<String> command = getCommand();

        int returnCode = runAndWait(command);
        if (!isSuccessReturnValue(returnCode))
            throw new Exception(String.format(strings[2], program, returnCode));

        resultMessage = strings[1] + program + strings[0];
    }

    private int runAndWait(List<String> command) throws Exception {
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        processBuilder.directory(null);
        Process process = processBuilder.start();

        attachOutputStream(process);
        attachErrorStream(process);

        return process.waitFor();
    }

    private boolean isSuccessReturnValue(int returnCode)
            throws CreationException {
        JDKRegexFactory jdkRegexFactory = new JDKRegexFactory();
        return jdkRegexFactory.create(successReturnValue).matches(String.valueOf(returnCode));
    }

    private List<String> getCommand() {
        List<String> tokens = new ArrayList<>();
        tokens.add(program);
        if (arguments != null) {
            StringTokenizer st = new QuotedStringTokenizer(arguments, " ", false, true);
            while(st.hasMoreTokens()) {
                tokens.add(st.nextToken());
            }
        }
        return tokens;
    }

    private void attachOutputStream(Process process) throws IOException {
        if (!StringTools.isValidString(inputStream)) return;
        new RunProcessAction.StreamCopier(process.getInputStream(), new FileOutputStream(new File(inputStream))).start();
    }

    private void attachErrorStream(Process process) throws IOException {
        if (!StringTools.isValidString(errorStream)) return;
        new RunProcessAction.StreamCopier(process.getErrorStream(), new FileOutputStream(new File(errorStream))).start();
    }

    private class StreamCopier extends Thread {
        private InputStream in;
        private OutputStream out;

        private StreamCopier(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        public void run() {
            try {
                byte[] buf = new byte[2048];
                int length;
                while ((length = in.read(buf)) > 0) {
                    out.write(buf, 0, length);
                }
            } catch (IOException e) {
                getLogger().display(e, "stream.output_error");
            }
            finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // a failure while closing the output file is ignored
                    }
                }
            }
        }
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        
        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        
        return chars;
    }
    
    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 75;
                break;
                    
            case 1:
                key = 77;
                break;
                    
            case 2:
                key = 1;
                break;
                    
            case 3:
                key = 33;
                break;
                    
            default:
                key = 38;
                break;
            }
            
            chars[i] ^= key;
        }
        
        return new String(chars).intern();
    }
}
