@ApplicationMarker
package com.elrorio.util;
