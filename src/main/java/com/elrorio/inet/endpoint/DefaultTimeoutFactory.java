package com.elrorio.inet.endpoint;

import com.elrorio.inet.connection.AdaptiveRateController;
import com.elrorio.inet.connection.DefaultRateController;
import com.elrorio.inet.connection.RateController;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

public class DefaultTimeoutFactory implements TimeoutFactory
{
   private static final Time SHORT_TIMEOUT = Time.millis(200L);
   private static final long MAX_BYTES = 100000L;
   private static final Time LONG_TIMEOUT = Time.seconds(60L);

   @Override
   public RateController createShortTimer(BitRate limit)
   {
      return new DefaultRateController(limit, SHORT_TIMEOUT);
   }

   @Override
   public RateController createLongTimer(BitRate limit)
   {
      return new AdaptiveRateController(limit, SHORT_TIMEOUT, MAX_BYTES, LONG_TIMEOUT);
   }
}
