/*
 * Empty package-private class that declares no fields, methods or constructors.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ReverseProxyCatalog
{
}
