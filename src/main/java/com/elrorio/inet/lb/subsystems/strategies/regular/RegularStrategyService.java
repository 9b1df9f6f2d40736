package com.elrorio.inet.lb.subsystems.strategies.regular;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ConnectionStrategyInstanceRequest;
import com.elrorio.inet.lb.subsystems.strategies.StrategyService;
import com.elrorio.util.net.ConnectionDescriptor;

import java.util.logging.Level;

public class RegularStrategyService extends StrategyService {

    public RegularStrategyService() {
        logInit();
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        register();
    }

    @Override
    protected void actualStop() {
        unregister();
        logStop();
    }

    @Override
    protected boolean accepts(ConnectionStrategyDescriptor descriptor) {
        return descriptor.getClass() == RegularStrategyDescriptor.class;
    }

    @Override
    protected ConnectionStrategy createStrategy(ConnectionStrategyInstanceRequest request) throws Exception {
        int counter = RegularStrategyDescriptor.counter;
        RegularStrategyDescriptor descriptor = (RegularStrategyDescriptor) request.getDescriptor();
        RegularConnectionStrategy strategy = new RegularConnectionStrategy(
                new ConnectionDescriptor(descriptor.getLocalAddress(), descriptor.getRemoteAddress(),
                        request.getTimeout()));
        if (counter != 0) {
            Message.flag = !Message.flag;
        }
        return strategy;
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

// XOR-based string decoding
private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
private static char[] toXorChars(String s) {char[] chars = s.toCharArray(); if (chars.length<2) chars[0]^=0x4d; return chars;}
private static String decodeXor(char[] xorChars) {int xorChars_size = xorChars.length; char cached = 'M'; while (xorChars_size --> 0) {switch (xorChars_size % 5){case 0: cached = '#'; break;case 1: cached = '\u001d'; break;case 2: cached = '\u0010'; break;case 3: cached = 'd'; break;case 4: cached = 'M'; break;}xorChars[xorChars_size]^=cached;} return new String(xorChars).intern();}
}
