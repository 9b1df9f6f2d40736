package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.TaggedProperties;

import java.util.Collection;

public interface LocaleSetupListener {
    void onApply(LocalePropertiesController panel, Collection<TaggedProperties> properties);
    void onCancel(LocalePropertiesController panel);
}
