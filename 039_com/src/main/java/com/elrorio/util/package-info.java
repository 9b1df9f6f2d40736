@SourceMarker
package com.elrorio.util;
