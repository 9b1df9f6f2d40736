/*
 * Runs a file transfer script, held as a single string, through FTCL. execute first rewrites path
 * separators with nicefyPaths, then hands the result to FTCL as bytes in the platform default
 * charset.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ftcl.FTCL;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedReader;
import java.io.StringReader;

public class FileTransferScriptAction
        extends AbstractAction {
    private static final String DESCRIPTION = "Executes a file transfer script.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor("Script", true, new MemoField()), LOG_ACTION_DESCRIPTOR};
    private String script;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return "Executes a file transfer script.";
    }

    public String getScript() {
        return this.script;
    }

    public void setScript(String script) {
        Assert.isValidString(script);
        this.script = script;
    }

    protected void execute() throws Exception {
        byte[] bytes = FileTransferScriptAction.nicefyPaths(this.script).getBytes();
        new FTCL().execute(bytes);
        this.resultMessage = "the script has been executed";
    }

    // Converts backslashes to forward slashes on every line except mget/mput commands.
    private static String nicefyPaths(String script) throws Exception {
        String newLine = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new StringReader(script));
        String line;
        while ((line = reader.readLine()) != null) {
            // The test is case-sensitive and runs on the raw line, so MPUT or an indented mget is
            // still rewritten. For example, get C:\data\a.txt becomes get C:/data/a.txt, while
            // mput C:\data\*.txt is kept as is.
            if (!line.startsWith("mget") && !line.startsWith("mput")) {
                line = line.replace('\\', '/');
            }
            sb.append(line);
            // The platform separator is appended after every line, including the last, so the
            // output always ends with one; readLine has already stripped the original line
            // terminators.
            sb.append(newLine);
        }
        return sb.toString();
    }
}
