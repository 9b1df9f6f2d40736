package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Callback;
import com.elrorio.util.ResolveException;

public interface KeyCallback extends Callback {
    Object resolve(ProviderKey key) throws ResolveException;
}
