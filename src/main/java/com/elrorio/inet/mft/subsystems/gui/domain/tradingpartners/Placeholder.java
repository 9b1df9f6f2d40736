/*
 * Empty package-private class with no fields, methods or declared constructors.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class Placeholder {
}
