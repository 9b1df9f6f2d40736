/*
 * Callback for the end of a reverse proxy edit: it receives the target with the saved descriptor,
 * or the target alone on cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ReverseProxyEditListener {


    void resourceSaved(ReverseProxyTarget target, ResourceDescriptor resourceDescriptor);

    void editCancelled(ReverseProxyTarget target);
}
