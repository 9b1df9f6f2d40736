package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.workflow.ExpressionContext;

/**
 * Represents an action that can be executed within the
 * workflow engine.
 */
@ClassMarker
public interface Action {

    /**
     * Returns a human-readable description of the action.
     *
     * @return description string
     */
    String getDescription();

    /**
     * Retrieves a localized description for a given property key.
     *
     * @param propertyKey the property key
     * @return localized description, or {@code null} if not available
     */
    String getPropertyDescription(String propertyKey);

    /**
     * Retrieves a localized example for a given property key.
     *
     * @param propertyKey the property key
     * @return localized example, or {@code null} if not available
     */
    String getPropertyExample(String propertyKey);

    /**
     * Returns descriptors for all editable configuration properties.
     *
     * @return array of property descriptors
     */
    PropertyDescriptor[] getPropertyDescriptors();

    /**
     * Returns the trigger name that executed this action.
     *
     * @return trigger name
     */
    String getTriggerName();

    /**
     * Gets the result message returned during action execution.
     *
     * @return result message
     */
    String getResultMessage();

    /**
     * Gets the result returned during action execution.
     *
     * @return result
     */
    Object getResult();

    /**
     * Gets the trigger-specific error message that this action reports for its trigger.
     *
     * @return trigger error message
     */
    String getTriggerErrorMessage();


    /**
     * Determines if the action completed successfully
     *
     * @return true, if success
     */
    boolean isSuccess();

    /**
     * Returns the priority assigned to this action.
     *
     * @return priority
     */
    int getPriority();

    /**
     * Sets the priority for this action.
     *
     * @param priority priority to assign
     */
    void setPriority(int priority);

    /**
     * Indicates whether this action has been explicitly marked for logging.
     *
     * @return {@code true} if the action is marked as loggable, {@code false} otherwise
     */
    boolean isLogAction();

    /**
     * Sets whether this action should be explicitly marked as loggable.
     *
     * @param loggable {@code true} to mark this action for logging
     */
    void setLogAction(boolean loggable);

    /**
     * Executes this action instance.
     *
     * @param domain          the agent engine managing this execution
     * @param event           event that triggered the action
     * @param expressionContext context for resolving dynamic values
     * @param triggerName     name of the trigger that scheduled this action
     * @param triggerTaskId       identifier of the triggering task
     * @throws ActionException if execution fails
     */
    void execute(DomainService domain, DomainEvent event, ExpressionContext expressionContext, String triggerName,
                 String triggerTaskId) throws ActionException;

    /**
     * Checked exception thrown when an action execution fails.
     */
    @ClassMarker
    class ActionException extends Exception {
        private final Action action;

        /**
         * Wraps an existing throwable as an {@code ActionException}.
         *
         * @param e      the throwable to wrap
         * @param action the action that caused the failure
         * @return wrapped ActionException
         */
        public static ActionException wrap(Throwable e, Action action) {
            return e instanceof ActionException ?
                    (ActionException) e :
                    new ActionException(e, action);
        }

        /**
         * Constructs an exception with no detail message.
         *
         * @param action the action that failed
         */
        public ActionException(Action action) {
            this.action = action;
        }

        /**
         * Constructs an exception with the specified message.
         *
         * @param message explanation of the failure
         * @param action  the action that failed
         */
        public ActionException(String message, Action action) {
            super(message);
            this.action = action;
        }

        /**
         * Constructs an exception with a message and underlying cause.
         *
         * @param message explanation of the failure
         * @param cause   underlying cause
         * @param action  the action that failed
         */
        public ActionException(String message, Throwable cause, Action action) {
            super(message, cause);
            this.action = action;
        }

        /**
         * Constructs an exception wrapping a cause; message derived from cause.
         *
         * @param cause  underlying cause
         * @param action the action that failed
         */
        public ActionException(Throwable cause, Action action) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
            this.action = action;
        }

        /**
         * Returns the action that triggered this exception.
         *
         * @return the failed action
         */
        public Action getAction() {
            return action;
        }
    }
}
