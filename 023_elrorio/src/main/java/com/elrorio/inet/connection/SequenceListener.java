package com.elrorio.inet.connection;

/**
 * Interface <code>SequenceListener</code> defines callbacks for monitoring
 * activity within {@link Sequence2 sequences}. 
 */
public interface SequenceListener
{
    /**
     * A callback notifying the listener that a {@link Step step}
     * has reached the done state.
     * 
     * @param evt The <code>StepWaitingEvent</code> containing the <code>Step</code> and
     * <code>Sequence2</code>.
     */
    public void onStepWaiting(StepWaitingEvent evt);

    /**
     * A callback notifying the listener that a {@link Step step}
     * has caused an error while sending its data.
     * 
     * @param evt The <code>StepErrorEvent</code> containing the <code>Step</code>, 
     * {@link java.lang.Exception error} and <code>Sequence2</code>.
     */
    public void onStepError(StepErrorEvent evt);

    /**
     * A callback notifying the listener that a {@link Step step}
     * has started sending its data.
     * 
     * @param evt The <code>StepStartedEvent</code> containing the <code>Step</code> and
     * <code>Sequence2</code>.
     */
    public void onStepStarted(StepStartedEvent evt);

    /**
     * A callback notifying the listener that a {@link Step step}
     * has finished.
     * 
     * @param evt The <code>ConnectionEvent</code> containing the <code>Step</code> and
     * <code>Sequence2</code>.
     */
    public void onStepFinished(ConnectionEvent evt);
}
