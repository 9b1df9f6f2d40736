/*
 * Starts an external program and returns without waiting for it to end. getCommandArray builds the
 * argument vector from Program and Arguments, and execute launches it and closes its standard
 * input. It then hands standard output and standard error to one StreamCopier thread each, which
 * writes to the file named by InputStream or ErrorStream, or to a no-op sink. The copier threads
 * close both ends of their stream when copying ends.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.mortbay.util.QuotedStringTokenizer;

public class RunProcessAction extends AbstractAction {

    private static final String DESCRIPTION = "Executes a new process.";

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("Program", true, new FileField()),
            new PropertyDescriptor("Arguments", false),
            new PropertyDescriptor("ErrorStream", false, new FileField()),
            new PropertyDescriptor("InputStream", false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String arguments;
    private String errorStream;
    private String inputStream;
    /**
     * Path of the executable; it becomes element 0 of the command array and is not checked here.
     */
    private String program;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setArguments(String args) {
        this.arguments = args;
    }

    public String getArguments() {
        return arguments;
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

    public void setProgram(String program) {
        this.program = program;
    }

    public String getProgram() {
        return program;
    }

    public void execute() throws IOException {
        Process process = Runtime.getRuntime().exec(getCommandArray());
        // Closing standard input right away lets a child that reads it see end of input instead of
        // waiting.
        IOTools.close(process.getOutputStream());
        // Both pipes are drained, even when no file is given, since a child whose output pipe
        // fills up can block.
        attachOutputStream(process);
        attachErrorStream(process);
        resultMessage = new StringBuffer().
                append("the process ").
                append(program).
                append(" has been executed.").toString();
    }

    /**
     * Copies the process's standard output into the file named by inputStream. When that name is
     * blank the output is read and discarded.
     */
    private void attachOutputStream(Process process) throws IOException {
        if (!StringTools.isValidString(inputStream)) {
            new StreamCopier(process.getInputStream(), discard()).start();
            return;
        }
        // The file is opened on this thread, so a path that cannot be opened throws from execute
        // rather than inside the copier.
        FileOutputStream out = new FileOutputStream(new File(inputStream));
        new StreamCopier(process.getInputStream(), out).start();
    }

    /**
     * Copies the process's standard error into the file named by errorStream. When that name is
     * blank the output is read and discarded.
     */
    private void attachErrorStream(Process process) throws IOException {
        if (!StringTools.isValidString(errorStream)) {
            new StreamCopier(process.getErrorStream(), discard()).start();
            return;
        }
        FileOutputStream out = new FileOutputStream(new File(errorStream));
        new StreamCopier(process.getErrorStream(), out).start();
    }

    /**
     * Sink for unwanted output: both write methods drop their bytes, letting StreamCopier read a
     * stream to its end.
     */
    private static OutputStream discard() {
        return new OutputStream() {
            public void write(int b) {
            }

            public void write(byte[] b, int off, int len) {
            }
        };
    }

    public String[] getCommandArray() {
        Vector args = new Vector();
        args.addElement(program);
        if (arguments != null) {
            // Arguments split on spaces, with quoted parts kept together; e.g. program "tar" with
            // arguments "-c -v" gives {"tar", "-c", "-v"}, and null arguments give a one-element
            // array.
            QuotedStringTokenizer qst = new QuotedStringTokenizer(arguments, " ");
            while (qst.hasMoreElements()) {
                args.addElement(qst.nextToken());
            }
        }
        String[] cmdArray = new String[args.size()];
        for (int i = 0; i < cmdArray.length; i++) {
            cmdArray[i] = (String) args.elementAt(i);
        }
        return cmdArray;
    }

    private static class StreamCopier extends Thread {

        private final InputStream in;
        private final OutputStream out;

        public StreamCopier(InputStream in,
                            OutputStream out) {
            Assert.notNull(in);
            this.in = in;
            Assert.notNull(out);
            this.out = out;
        }

        /**
         * Any Throwable from the copy is caught and dropped; finally closes both streams whether
         * or not copying finished, which also closes the target file.
         */
        public void run() {
            try {
                IOTools.copy(in, out);
            } catch (Throwable ignore) {
            } finally {
                IOTools.close(in);
                IOTools.close(out);
            }
        }
    }
}
