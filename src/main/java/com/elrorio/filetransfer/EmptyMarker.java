/*
 * Declares a class with no fields or methods.
 */
package com.elrorio.filetransfer;

/**
 * With no access modifier, only this package sees it.
 */
class EmptyMarker {
}
