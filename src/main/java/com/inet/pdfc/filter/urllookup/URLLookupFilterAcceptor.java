/*
 * Lets the comparison's type filter keep URL lookup results: accept answers true only for a
 * validation-error group whose difference list holds at least one
 * URLChecker.UrlAttributeDifference.
 */
package com.inet.pdfc.filter.urllookup;

import com.inet.pdfc.generator.filter.TypeFilterPostComparerFactory;
import com.inet.pdfc.generator.model.CompareDiffGroup;
import com.inet.pdfc.generator.model.DiffGroup;

/**
 * Keeps the broken links that the {@link URLLookupFilter} reports, which the type filter of a comparison would drop
 * otherwise.
 */
public class URLLookupFilterAcceptor implements TypeFilterPostComparerFactory {

    /**
     * Accepts the validation errors of the URL lookup filter.
     * @param group the difference that the type filter would drop
     * @return true if the group is a validation error with a {@link URLChecker.UrlAttributeDifference}, otherwise false
     */
    @Override
    public boolean accept(CompareDiffGroup group) {
        // The group type is tested first, so the difference list is only streamed for validation
        // errors. For example, a Modified group carrying the same URL difference still gives
        // false.
        return group.getType() == DiffGroup.GroupType.ValidationError && group.getModification().getDifferences().stream()
                .anyMatch(difference -> difference instanceof URLChecker.UrlAttributeDifference);
    }
}
