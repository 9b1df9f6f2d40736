package com.elrorio;

/**
 * An exception class designed to allow exceptions to be used as containers for other exceptions, so that detailed
 * exceptions can be reported through a public API based on higher-level application domains.
 * <p>
 * For example, consider a method, <code>doSomethingNicely()</code>, that might throw a parsing exception in the event
 * that something is wrong with some data that is the cause of the improper execution. The exception thrown by
 * <code>doSomethingNicely()</code> may be wrapped in a <code>ApplicationSpecificException</code>:
 * <p>
 * <pre>
 * class ApplicationSpecificException extends ChainedException {
 * <code> </code> public ApplicationSpecificException(Exception cause) {
 *   <code> </code>   super("standard messages", cause);
 *   <code> </code>}
 *  <code> </code>}
 * ...
 * class TypicalClient {
 * <code> </code> public void someMethod() throws ApplicationSpecificException {
 *   <code> </code>   try {
 *       <code> </code>   doSomethingNicely();
 *       <code> </code>} catch (Exception e) {
 *           <code> </code>throw new ApplicationSpecificException(e);
 *           <code> </code>}
 *       <code> </code>}
 *  <code> </code>}
 *  </pre>
 * <p>
 * In this case, the client catches all <code>Exception</code>s thrown by the lower-level operations and encapsulates
 * them in a <code>ApplicationSpecificException</code>. This publicly thrown exception keeps the original exception as
 * its cause.
 *
 */
public class ChainedException extends Exception {

    public ChainedException() {
    }

    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }

}
