package com.elrorio.inet.cache;

import com.elrorio.Duration;
import com.elrorio.inet.session.RateControl;

public interface StreamFactory {

    RateControl createBasic(Duration window);

    RateControl createExtended(Duration window);

}
