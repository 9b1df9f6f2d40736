/*
 * Checked exception carrying a severity, a reason code, a message key, format arguments, an
 * optional nested exception and the stack location where it was built. Every constructor goes
 * through init, which also records the location through stackLocation. Only getMessage returns the
 * constructor's key; getLocalizedMessage and getKey use keys added later through addMessage and
 * formatted through Out. rethrow wraps any exception as an NSException whose reason depends on the
 * exception's type.
 */
package ns.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

public class NSException extends Exception implements NS
{
    public NSException(int sev, String msgkey, Object fmtarg) {
        init(sev, 0, msgkey, new Object[] {fmtarg});
    }
    public NSException(int sev, String msgkey, Object fmtarg1, Object fmtarg2) {
        init(sev, 0, msgkey, new Object[] {fmtarg1, fmtarg2});
    }
    public NSException(int sev, String msgkey, Object fmtarg1, Object fmtarg2, Object fmtarg3) {
        init(sev, 0, msgkey, new Object[] {fmtarg1, fmtarg2, fmtarg3});
    }
    public NSException(int sev, String msgkey, Object fmtarg1, Object fmtarg2, Object fmtarg3, Object fmtarg4) {
        init(sev, 0, msgkey, new Object[] {fmtarg1, fmtarg2, fmtarg3, fmtarg4});
    }
    public NSException(int sev, String msgkey) {
        init(sev, 0, msgkey, null);
    }
    public NSException(int sev, int rkey, String msgkey) {
        init(sev, rkey, msgkey, null);
    }
    public NSException(int sev, int rkey, String msgkey, Object fmtarg) {
        init(sev, rkey, msgkey, new Object[] {fmtarg});
    }
    public NSException(int sev, int rkey, String msgkey, Object fmtarg1, Object fmtarg2) {
        init(sev, rkey, msgkey, new Object[] {fmtarg1, fmtarg2});
    }
    public NSException(int sev, int rkey, String msgkey, Object fmtarg1, Object fmtarg2, Object fmtarg3) {
        init(sev, rkey, msgkey, new Object[] {fmtarg1, fmtarg2, fmtarg3});
    }
    public NSException(int sev, int rkey, String msgkey, Object fmtarg1, Object fmtarg2, Object fmtarg3, Object fmtarg4) {
        init(sev, rkey, msgkey, new Object[] {fmtarg1, fmtarg2, fmtarg3, fmtarg4});
    }
    private void init(int sev, int rkey, String msgkey, Object[] fmtargs) {
        severity = sev;
        reason = rkey;
        message = msgkey;
        // An Exception given as the first format argument becomes the nested exception and is
        // dropped from the arguments. This leaves rethrow's source as the only argument.
        if (fmtargs != null && fmtargs[0] instanceof Exception) {
            nestedException = (Exception)fmtargs[0];
            Object[] fargs = new Object[fmtargs.length-1];
            for (int i=0; i<fargs.length; i++)
                fargs[i] = fmtargs[i+1];
            fmtargs = fargs;
        }
        fmtArgs = fmtargs;
        // stackLocation(false) skips the frames of this class, so the recorded location is the
        // code that built the exception, or for rethrow, the caller of rethrow.
        location = stackLocation(false);
    }

    public int getSeverity() {
        return severity;
    }
    public int getReason() {
        return reason;
    }
    public void addMessage(String keyMsg) {
        msgkeys.add(keyMsg);
    }
    public String getMessage() {
        return message;
    }
    /**
     * Formats the first added key with fmtArgs, then puts each later key's text in front, so keys
     * a, b, c give "c: b: a" in their message forms; with no added keys, only the nested message,
     * if any, appears.
     */
    public String getLocalizedMessage() {
        String retm = "";
        if (msgkeys.size() > 0)
            retm = Out.formatMessage((String)msgkeys.elementAt(0), fmtArgs);
        for (int i=1; i<msgkeys.size(); i++) {
            retm = Out.getMessage((String)msgkeys.elementAt(i)) + ": " + retm ;
        }
        if (nestedException != null)
            retm += " (" + nestedException.getMessage() + ")";
        return retm;
    }
    public String getLocation() {
        return location;
    }
    public Exception getNestedException() {
        return nestedException;
    }
    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException if addMessage was never called.
     */
    public String getKey() {
        return (String)msgkeys.elementAt(0);
    }

    /**
     * Compares the whole value, so only a severity exactly equal to FATAL counts.
     */
    public boolean isFatal() {
        return (severity == FATAL);
    }

    /**
     * Always throws. FileNotFoundException is tested before its superclass IOException, so it
     * keeps the internal reason code; the original goes in as the nested exception and source as
     * the only format argument.
     */
    public static void rethrow(Exception e, Object source) throws NSException {
        int sev = ERROR;
        int rkey = NSERR_INTERNAL;
        String msg = "internalError";
        if ( e instanceof FileNotFoundException) {
            msg = "fileNotFound";
        }
        else if ( e instanceof IOException) {
            msg = "inputOutError";
            rkey = NSERR_IOERROR;
        }
        throw new NSException(sev, rkey, msg, e, source);
    }

    /**
     * Returns an empty string if the name cannot be read.
     */
    public static String threadName() {
        String th = "";
        try {
            th = Thread.currentThread().getName().trim();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return th;
    }

    /**
     * Prints a fresh stack trace to text and returns the first frame line outside this class,
     * trimmed, such as "at pkg.Caller.run(Caller.java:42)"; with next set, it returns the line
     * after that, the caller's caller. Errors are printed, and the text found so far is returned.
     */
    public static String stackLocation(boolean next) {
        String loc = "";
        try {
            StringWriter st = new StringWriter();
            Exception ex    = new Exception();
            ex.printStackTrace( new PrintWriter(st) );
            StringReader sr = new StringReader(st.getBuffer().toString());
            BufferedReader br = new BufferedReader(sr);
            String className = "util.NSException";
            // skip the exception header line
            br.readLine();
            loc = br.readLine();
            // skip frames inside this class
            while ( loc.indexOf(className) > 0)
                loc = br.readLine();
            if( next )
                loc = br.readLine();
            loc = loc.trim();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return loc;
    }
    //////////////////////////// private fields ////////////////////////
    private int                 severity;
    /**
     * Filled only by addMessage; fmtArgs formats the first element.
     */
    private Vector              msgkeys = new Vector(1);
    private Object[]            fmtArgs;
    private String              message;
    private int                 reason;
    private Exception           nestedException;
    private String              location = "";
}
