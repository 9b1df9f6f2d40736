package com.elrorio.inet;

import java.net.InetAddress;

class AddressLookupThread extends Thread {

    private String address = null;

    private boolean resolved = false;

    final AddressLookupOwner owner;

    private AddressLookupThread(AddressLookupOwner owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    public void run() {
        boolean failed = false;
        try {
            address = InetAddress.getByName(address).getHostAddress();
        } catch (Exception e) {
            failed = true;
            resolved = false;
        } finally {
            if (!failed) {
                resolved = true;
            }
        }
    }

    AddressLookupThread(AddressLookupOwner owner, String address, AccessTag accessTag) {
        this(owner, address);
    }

    static boolean isResolved(AddressLookupThread addressLookupThread) {
        return addressLookupThread.resolved;
    }

    static String getAddress(AddressLookupThread addressLookupThread) {
        return addressLookupThread.address;
    }
}
