package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;

import java.util.Arrays;

public class TriggerValidator {

    private static final int MAX_LENGTH = 256;

    public static boolean isValidConfiguration(TriggerServiceConfiguration configuration) {
        return true;
    }

    public static boolean isValidRemoteConfiguration(RemoteTriggerServiceConfiguration configuration) {
        return true;
    }

    public static boolean isValidOrder( TriggerOrder order, Class[] registrationClasses ) {
        return order.getEventClass() != null && containsClass(order.getEventClass(), registrationClasses);
    }

    public static boolean isValidTrigger( Trigger trigger, Class[] registrationClasses,
                                          Action[] actions ) {
        return isValidName(trigger.getName()) && containsClass(trigger.getEventClass(), registrationClasses) &&
                matchesActions(trigger.getContexts(), actions);
    }

    public static boolean isValidName( String name ) {
        return name != null && !name.isEmpty() && name.length() <= MAX_LENGTH;
    }

    public static boolean isValidDescription( String description ) {
        return true;
    }

    public static boolean containsClass( Class eventClass, Class[] classes ) {
        return eventClass != null && Arrays.asList(classes).indexOf(eventClass) != -1;
    }

    public static boolean matchesActions( ActionContext[] contexts, Action[] actions ) {
        if ( contexts.length == 0 ) return true;
        for ( ActionContext context : contexts ) {
            boolean hasMatch = false;
            for ( Action action : actions ) if ( hasMatch = action.getClass()
                    .equals(context.getActionClass()) ) break;
            if ( hasMatch ) return true;
        }

        return false;
    }

    private TriggerValidator() {
        //not instantiable
    }
}
