package com.elrorio.inet.lb.subsystems.strategies.roundrobin;

import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ConnectionStrategyInstanceRequest;

import java.util.logging.Level;

public class RoundrobinStrategy extends com.elrorio.inet.lb.subsystems.strategies.StrategyService {

    public RoundrobinStrategy() {
        logger.log(Level.INFO, strings[2]);
    }

    @Override
    protected void actualStart() throws Exception {
        logger.log(Level.INFO, strings[0]);
        register();
    }

    @Override
    protected void actualStop() {
        unregister();
        logger.log(Level.INFO, strings[1]);
    }

    @Override
    protected boolean accepts(ConnectionStrategyDescriptor descriptor) {
        return descriptor.getClass() == RoundrobinStrategyDescriptor.class;
    }

    @Override
    protected ConnectionStrategy createStrategy(ConnectionStrategyInstanceRequest request) throws Exception {
        RoundrobinStrategyDescriptor descriptor = (RoundrobinStrategyDescriptor) request.getDescriptor();
        return new RoundrobinConnectionStrategy(descriptor.getDescriptors());
    }

// XOR-based string decoding
private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
private static char[] toXorChars(String s) {char[] chars = s.toCharArray(); if (chars.length<2) chars[0]^=0x15; return chars;}
private static String decodeXor(char[] xorChars) {int xorChars_size = xorChars.length; char cached = '\u0015'; while (xorChars_size --> 0) {switch (xorChars_size % 5){case 0: cached = '*'; break;case 1: cached = '\u0006'; break;case 2: cached = 'f'; break;case 3: cached = 'E'; break;case 4: cached = '\u0015'; break;}xorChars[xorChars_size]^=cached;} return new String(xorChars).intern();}
}
