/*
 * Package-private class with no fields, constructors or methods declared.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyStub {
}
