// Stand-in for the host program (the PDF comparison server).
package com.inet.config.structure.provider;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.*;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface ConfigStructureProvider {

    String getApplicationKey();

    void addGroupsTo(Set<ConfigGroup> result, boolean advanced, ConfigStructureSettings settings);

    void addCategoriesTo(Set<ConfigCategory> result, String groupKey, boolean advanced, ConfigStructureSettings settings);

    URL getCategoryIcon(String categoryKey);

    void addPropertyGroupsTo(Set<ConfigPropertyGroup> result, String categoryKey, boolean advanced, ConfigStructureSettings settings);

    void addPropertiesTo(Set<ConfigProperty> result, String propertyGroupKey, boolean advanced, ConfigStructureSettings settings);

    ConfigStructure.SaveState save(String key, String value, ConfigStructureSettings settings);

    void validate(String key, ArrayList<ConfigValidationMsg> result, ArrayList<ConfigConditionAction> conditionactions, ConfigStructureSettings settings);

    void addConditionsTo(List<ConfigConditionAction> result, String fullPrefixedKey, boolean showReadOnly, ConfigStructureSettings settings);
}
