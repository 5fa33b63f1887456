/*
 * Exposes one boolean setting in the filter-optimizing property group that shows and switches
 * whether "URLLOOKUP" appears in the profile's FILTERS list. addPropertiesTo reads the profile
 * from the configuration persistence, or from a new DefaultProfile when there is none, and reports
 * the current membership as "true" or "false". save takes the edited value, changes the list only
 * when membership differs, and stores the profile for the current user. The other structure hooks
 * add nothing.
 */
package com.inet.pdfc.filter.urllookup.structure;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.pdfc.PDFCCore;
import com.inet.pdfc.config.DefaultProfile;
import com.inet.pdfc.config.PDFCProperty;
import com.inet.pdfc.filter.urllookup.UrlLookupPlugin;
import com.inet.pdfc.plugin.PluginManager;
import com.inet.pdfc.plugin.persistence.ProfilePersistence;
import com.inet.pdfc.plugin.persistence.ProfilePersistenceManager;
import com.inet.pdfc.server.structure.PDFCProfileStructureProvider;
import com.inet.pdfc.util.EnumParser;
import com.inet.usersandgroups.api.user.UserManager;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides the profile property that switches the URL lookup filter on or off.
 *
 */
public class UrlLookupStructureProvider extends AbstractStructureProvider
{

  /**
   * {@inheritDoc}
   */
  @Override
  public String getApplicationKey()
  {
    return "PDFC";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addGroupsTo( @Nonnull Set<ConfigGroup> result, boolean advanced,
                           @Nonnull ConfigStructureSettings settings )
  {
    // not needed
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addCategoriesTo( @Nonnull Set<ConfigCategory> result, @Nonnull String groupKey, boolean advanced,
                               @Nonnull ConfigStructureSettings settings )
  {
    // not needed
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public URL getCategoryIcon( @Nonnull String categoryKey )
  {
    // This provider adds no categories of its own, so it has no icon to offer.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> result, @Nonnull String categoryKey,
                                   boolean advanced, @Nonnull ConfigStructureSettings settings )
  {
    // not needed
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addPropertiesTo( @Nonnull Set<ConfigProperty> result, @Nonnull String propertyGroupKey,
                               boolean advanced, @Nonnull ConfigStructureSettings settings )
  {
    // Only this one property group gets an entry; for any other key the result set is left
    // unchanged.
    switch(propertyGroupKey)
    {
      case "propertygroup.pdfccompareconfig.filteroptimizing":
        ProfilePersistence persistence = PDFCProfileStructureProvider.getConfigurationPersistence( settings );
        // Without a persistence the property is still shown, with the filter state of a new
        // default profile.
        DefaultProfile profile = persistence != null ? persistence.getProfile() : new DefaultProfile();
        String key = UrlLookupPlugin.FILTER_KEY.getKey();
        // For example, a FILTERS list containing URLLOOKUP gives the string "true"; a list without
        // it gives "false".
        String value = Boolean.toString(
                EnumParser.isInList( "URLLOOKUP", profile.getString( PDFCProperty.FILTERS ) ) );
        // The label is translated from the filter key and the tooltip from the same key with
        // ".tooltip" appended.
        result.add( new BooleanConfigProperty( 509, key, "Boolean", translate( settings, key ), null,
                                               translate( settings, key + ".tooltip" ), value ) );
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ConfigStructure.SaveState save( String key, String value, ConfigStructureSettings settings )
  {
    // Keys other than the filter key are handled by the base class.
    if( UrlLookupPlugin.FILTER_KEY.getKey().equals( key ) )
    {
      ProfilePersistence persistence = PDFCProfileStructureProvider.getConfigurationPersistence( settings );
      if( persistence == null )
      {
        // Without a persistence there is no profile to change, so nothing is saved.
        return null;
      }
      DefaultProfile profile = persistence.getProfile();
      // Boolean.valueOf yields true only for "true" in any letter case, so null or any other text
      // means false.
      Boolean newValue = Boolean.valueOf( value );
      String oldList = profile.getString( PDFCProperty.FILTERS );
      boolean oldValue = EnumParser.isInList( "URLLOOKUP", oldList );
      // The Boolean is unboxed for this comparison, so values are compared, not references; with
      // URLLOOKUP already listed and "true" sent, nothing is written.
      if( newValue != oldValue )
      {
        // The profile's FILTERS list is updated according to newValue before the persistence is
        // saved, so the stored profile carries the new list.
        EnumParser.modifyListProperty( PDFCProperty.FILTERS, "URLLOOKUP", newValue, profile );
        savePersistence( persistence );
      }
      // With a persistence this key reports SAVE, even when nothing changed, and is never passed on
      // to the base class.
      return ConfigStructure.SaveState.SAVE;
    }
    return super.save( key, value, settings );
  }

  /**
   * Saves the given profile persistence for the current user.
   * 
   * @param persistence the persistence to save
   */
  protected void savePersistence( ProfilePersistence persistence )
  {
    ProfilePersistenceManager persistenceManager = PluginManager
            .getSingleInstance( ProfilePersistenceManager.class );
    try
    {
      // The profile is stored under the current user's account ID; an IOException is only logged,
      // so save still returns SAVE after a failed write.
      persistenceManager.save( persistence, UserManager.getInstance().getCurrentUserAccountID() );
    }
    catch( IOException e )
    {
      PDFCCore.LOGGER_CORE.error( e );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void validate( @Nullable String key, @Nonnull ArrayList<ConfigValidationMsg> result,
                        @Nonnull ArrayList<ConfigConditionAction> conditionactions,
                        @Nonnull ConfigStructureSettings settings )
  {
    // not needed
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addConditionsTo( List<ConfigConditionAction> result, String fullPrefixedKey, boolean showReadOnly,
                               ConfigStructureSettings settings )
  {
    // not needed
  }
}
