package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import java.net.URI;

public interface ResetLostPasswordLinkProvider {
    URI provide(Challenge challenge);
}
