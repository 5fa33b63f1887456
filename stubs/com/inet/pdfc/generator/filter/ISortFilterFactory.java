// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.filter;

import com.inet.pdfc.config.IProfile;

public interface ISortFilterFactory {

    String getExtensionName();

    ISortFilter create(IProfile profile);
}
