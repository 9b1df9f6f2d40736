/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PlaceholderType {
}
