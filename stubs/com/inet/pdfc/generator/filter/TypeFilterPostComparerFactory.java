// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.filter;

import com.inet.pdfc.generator.model.CompareDiffGroup;

public interface TypeFilterPostComparerFactory {

    boolean accept(CompareDiffGroup group);
}
