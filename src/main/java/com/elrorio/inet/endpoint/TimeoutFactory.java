package com.elrorio.inet.endpoint;

import com.elrorio.inet.connection.RateController;
import com.elrorio.util.BitRate;

public interface TimeoutFactory
{
   RateController createShortTimer(BitRate limit);

   RateController createLongTimer(BitRate limit);
}
