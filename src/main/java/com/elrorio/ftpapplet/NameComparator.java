package com.elrorio.ftpapplet;

import java.util.Comparator;

/**
 * Compares connection profiles by name.
 */
final class NameComparator implements Comparator<ConnectionSettings> {
    @Override
    public int compare(ConnectionSettings left, ConnectionSettings right) {
        return left.getName().compareTo(right.getName());
    }
}
