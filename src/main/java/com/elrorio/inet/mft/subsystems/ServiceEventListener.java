/*
 * Callbacks that pass the SubstitutionRulesPanel raising them, with an int argument for the added
 * and removed callbacks.
 */
package com.elrorio.inet.mft.subsystems;

public interface ServiceEventListener {
    
    void onEventStarted(SubstitutionRulesPanel substitutionrulespanel);

    void onEventAdded(SubstitutionRulesPanel substitutionrulespanel, int i);

    void onEventRemoved(SubstitutionRulesPanel substitutionrulespanel, int i);
}
