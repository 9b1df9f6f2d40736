/*
 * Callback interface for proxy editor events; ResourceListController starts a removal on
 * onSelected and ignores the other three.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ProxyEditorListener {

    void onCancel();

    void onSelected(ResourceDescriptor item);

    void onSaved();

    void onClose();

}
