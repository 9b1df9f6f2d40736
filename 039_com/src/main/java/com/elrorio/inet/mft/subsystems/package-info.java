@SourceMarker
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.SourceMarker;
