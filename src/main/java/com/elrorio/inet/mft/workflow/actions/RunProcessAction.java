/*
 * Runs an external program as a workflow action. The configured program and its parsed arguments
 * become a command list, and the process starts with its standard input closed. Daemon threads
 * drain its output and error streams into files or discard them. The exit code is then awaited and
 * matched against a pattern. execute runs these steps in a fixed order through runProcess and sets
 * resultMessage only afterwards, so a mismatching exit code throws before any message is set. The
 * steps share state through instance fields that each run overwrites.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.NullOutputStream;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jetty.util.QuotedStringTokenizer;

/**
 * An {@link com.elrorio.inet.mft.workflow.AbstractAction action} implementation that enables to run system processes
 * such as executables and shell scripts.
 *
 *
 * @see com.elrorio.inet.mft.workflow.AbstractAction
 */
public class RunProcessAction extends AbstractAction {

    private static final String DESCRIPTION                 = decodeXor(toXorChars(""));
    private static final String DEFAULT_RETURN_VALUE        = "";
    /**
     * Five action-specific properties (file, string, string with default, file, file) followed by
     * the two shared descriptors from AbstractAction; the defaulted string field uses
     * DEFAULT_RETURN_VALUE, the same initial value as successReturnValue.
     */
    private static final PropertyDescriptor[] DESCRIPTORS   = {
            new PropertyDescriptor(
                    decodeXor(toXorChars("")),
                    new FileField(), true, false
            ),
            new PropertyDescriptor(
                    decodeXor(toXorChars(""
                    )), new StringField(), false, false
            ),
            new PropertyDescriptor(
                    decodeXor(toXorChars(""
                    )), new StringField(DEFAULT_RETURN_VALUE), true, false
            ),
            new PropertyDescriptor(
                    decodeXor(toXorChars("")
                    ), new FileField(), true, false
            ),
            new PropertyDescriptor(
                    decodeXor(toXorChars(""
                    )), new FileField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    /**
     * Text looked up by index: 2 is the action name given to the superclass, 1 the failure format
     * taking program and exit code, and 0 the success format taking program.
     */
    private static final String[] decodedStrings        = {
            decodeXor(toXorChars(""
            )), decodeXor(toXorChars(""
            )), decodeXor(toXorChars(""
            ))
    };


    // properties ------------------------------------------------------------------------------------------------------

    private String          program;
    private String          arguments;
    /**
     * Used by assertSuccess as a regular expression, not compared literally; for example "0|1"
     * accepts exit codes 0 and 1.
     */
    private String          successReturnValue  = DEFAULT_RETURN_VALUE;
    private String          outputStream;
    private String          errorStream;
    /**
     * Rebuilt on each run with the program first, then each parsed argument in order.
     */
    private List<String>    commandElements;
    private Process         process;
    /**
     * Exit code as decimal text, for example "0" or "-1", set by waitForResult.
     */
    private String          processResult;


    // constructors ----------------------------------------------------------------------------------------------------

    public RunProcessAction() {
        super(decodedStrings[2]);
    }


    // Action implementation -------------------------------------------------------------------------------------------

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

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setSuccessReturnValue(String successReturnValue) {
        // The value is compiled as a regex only when String.matches runs in assertSuccess, so an
        // invalid pattern fails at execution time, not here.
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
        runProcess();
        setupResultMessage();
    }


    // implementation --------------------------------------------------------------------------------------------------

    private void runProcess() throws Exception {
        // Both streams are drained before waitFor; otherwise a child that fills its pipe buffers
        // can block forever and waitFor would never return.
        initCommandElements();
        startProcess();
        pipeProcessOutputStream();
        pipeProcessErrorStream();
        waitForResult();
        assertSuccess();
    }

    private void initCommandElements() {
        // A fresh list on each run, so arguments from an earlier execution are not carried over.
        commandElements = CollectionTools.newLinkedList();
        this.commandElements.add(program);
        addArguments();
    }

    private void addArguments() {
        boolean exitAfterFirstParse = false;

        // Null or invalid argument text leaves only the program in the command.
        if (!StringTools.isValidString(arguments)) {
            return;
        }

        // Splits on spaces but keeps quoted groups together, and with returnQuotes true the quotes
        // stay on the token: a b "c d" yields a, b and "c d", and the next step turns the last
        // into c d.
        StringTokenizer tokenizer = new QuotedStringTokenizer(arguments, " ", false, true);
        while (tokenizer.hasMoreTokens()) {
            String argument = tokenizer.nextToken();
            // Only a token that both starts and ends with a double quote loses its outer pair, so
            // a token of two quotes becomes empty and is dropped by the blank check below.
            if (argument.charAt(0) == '\"' && argument.charAt(argument.length() - 1) == '\"') {
                argument = argument.substring(1, argument.length() - 1);
            }
            // Blank tokens are skipped, while a non-blank token is kept with any surrounding
            // whitespace.
            if (argument.trim().length() > 0)
                this.commandElements.add(argument);
            if (exitAfterFirstParse) {
                break;
            }
        }
    }

    private void startProcess() throws Exception {
        // ProcessBuilder passes each element as one argument without shell parsing, so spaces
        // inside an unwrapped quoted argument are preserved.
        ProcessBuilder builder = new ProcessBuilder(commandElements);
        process = builder.start();
        // Closing the child's standard input gives a program that reads input an immediate end of
        // stream instead of a wait.
        IOTools.close(process.getOutputStream());
    }

    private void pipeProcessOutputStream() throws Exception {
        // With no file configured, output is still read and discarded so the child cannot block on
        // a full pipe; a configured file is overwritten because FileOutputStream opens without
        // append.
        if (StringTools.isValidString(outputStream)) {
            OutputStream o = new FileOutputStream(new File(outputStream));
            new StreamPipe(process.getInputStream(), o).start();
        } else {
            new StreamPipe(process.getInputStream(), new NullOutputStream()).start();
        }
    }

    private void pipeProcessErrorStream() throws Exception {
        // Same handling as standard output, applied to the error stream.
        if (StringTools.isValidString(errorStream)) {
            OutputStream o = new FileOutputStream(new File(errorStream));
            new StreamPipe(process.getErrorStream(), o).start();
        } else {
            new StreamPipe(process.getErrorStream(), new NullOutputStream()).start();
        }
    }

    private void waitForResult() throws InterruptedException {
        // Blocks until the process exits; an interrupt propagates out of execute.
        processResult = String.valueOf(process.waitFor());
    }

    private void assertSuccess() throws Exception {
        // String.matches needs the whole text to match, so a pattern "0" rejects "10".
        if (!processResult.matches(successReturnValue)) {
            throw new Exception(String.format(decodedStrings[1], program, processResult));
        }
    }

    private void setupResultMessage() {
        // Reached only when assertSuccess did not throw.
        resultMessage = String.format(decodedStrings[0], program);
    }

    /**
     * Copies the text into a new char array; a one-character array also gets its first char XORed
     * with 0x77 before decodeXor runs.
     */
    private static char[] toXorChars(String val) {
        char[] x = val.toCharArray();
        if (x.length < 2) {
            x[0] = (char) (x[0] ^ 0x77);
        }
        return x;
    }

    /**
     * XORs each char in place with one of five keys picked by index modulo 5, for example index 7
     * uses 0x55 because 7 % 5 = 2, then returns the interned string.
     */
    private static String decodeXor(char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    val[i] = (char) (val[i] ^ 0x69);
                    break;
                case 1:
                    val[i] = (char) (val[i] ^ 0x47);
                    break;
                case 2:
                    val[i] = (char) (val[i] ^ 0x55);
                    break;
                case 3:
                    val[i] = (char) (val[i] ^ 0x59);
                    break;
                default:
                    val[i] = (char) (val[i] ^ 0x77);
            }
        }
        return new String(val).intern();
    }

    /**
     * Copies one stream to another until end of stream; as a daemon it does not on its own keep
     * the JVM running.
     */
    private static class StreamPipe extends Thread {
        private final InputStream in;
        private final OutputStream out;

        public StreamPipe(InputStream in, OutputStream out) {
            Assert.notNull(in);
            // Both ends are wrapped in buffers, and closing the wrappers in run also closes the
            // streams they wrap.
            this.in  = new BufferedInputStream(in);
            Assert.notNull(out);
            this.out = new BufferedOutputStream(out);
            this.setDaemon(true);
        }

        @Override
        public void run() {
            // Copy errors are swallowed, but finally still closes both ends, which flushes
            // buffered output into the file.
            try {
                IOTools.copy(in, out);
            } catch (Throwable t) {
                // do nothing
            } finally {
                IOTools.close(in);
                IOTools.close(out);
            }
        }
    }
}
