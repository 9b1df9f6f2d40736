package com.elrorio.inet.lb.subsystems.strategies.regular;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.StrategySettings;
import com.elrorio.inet.lb.subsystems.strategies.StrategyServiceBase;

import java.util.logging.Level;

public class RegularStrategy extends StrategyServiceBase {

    public RegularStrategy() {
        logger.log(Level.INFO, strings[1]);
    }

    @Override
    protected void actualStart() throws Exception {
        logger.log(Level.INFO, strings[0]);
        register();
    }

    @Override
    protected void actualStop() {
        unregister();
        logger.log(Level.INFO, strings[2]);
    }

    @Override
    protected boolean accepts(ConnectionStrategyDescriptor descriptor) {
        return descriptor.getClass() == RegularStrategyDescriptor.class;
    }

    @Override
    protected StrategySettings createStrategy(ConnectionStrategyDescriptor descriptor) {
        return new RegularStrategyInfo((RegularStrategyDescriptor) descriptor);
    }

// XOR-based string decoding
private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
private static char[] toXorChars(String s) {char[] chars = s.toCharArray(); if (chars.length<2) chars[0]^=0x6e; return chars;}
private static String decodeXor(char[] xorChars) {int xorChars_size = xorChars.length; char cached = 'n'; while (xorChars_size --> 0) {switch (xorChars_size % 5){case 0: cached = '%'; break;case 1: cached = 'R'; break;case 2: cached = 'q'; break;case 3: cached = '\u000e'; break;case 4: cached = 'n'; break;}xorChars[xorChars_size]^=cached;} return new String(xorChars).intern();}
}
