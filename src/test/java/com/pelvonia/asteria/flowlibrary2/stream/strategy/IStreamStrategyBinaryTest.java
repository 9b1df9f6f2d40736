package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class IStreamStrategyBinaryTest {

    private static final IStreamStrategyBinary STRATEGY = (IStreamStrategyBinary) Proxy.newProxyInstance(
            IStreamStrategyBinary.class.getClassLoader(), new Class<?>[] {IStreamStrategyBinary.class},
            (proxy, method, args) -> InvocationHandler.invokeDefault(proxy, method, args));

    @Test
    public void dumpsUpperCaseHexPairsBreakingEverySixteenBytesOfTheDump() {
        byte[] data = {0x00, (byte) 0xAB, 0x7f, (byte) 0xF0};
        assertEquals("00 AB 7F F0", STRATEGY.toHex(data, 4, 0));
        // only the first dataLen bytes are dumped
        assertEquals("00 AB", STRATEGY.toHex(data, 2, 0));
        // the offset carries the line position across calls
        assertEquals(" 00 AB\n7F F0", STRATEGY.toHex(data, 4, 14));
        assertEquals("", STRATEGY.toHex(data, 0, 3));
    }
}
