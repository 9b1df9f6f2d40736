package com.elrorio.inet;

public class PartFactory implements SessionProvider {
    @Override
    public TimedQueue open() {
        return new RetryBackoff();
    }
}
