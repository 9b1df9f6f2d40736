/*
 * An empty package-private class that declares no fields or methods.
 */
package com.elrorio.filetransfer;

class TransferSupport {
}
