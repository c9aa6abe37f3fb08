/*
 * Builds an in-memory catalog of storage event definitions from a PropertyDB. It holds a fixed
 * five-level severity list with localized labels, plus categories, each with a resource bundle,
 * handler and parser class names, source types and hex-coded event types. The static factories
 * read StorageEventsConfiguration.prp either from the local config folder or through a component
 * manager's property server, then hand the DB to the main constructor. That constructor calls
 * loadInfo once to fill the shared maps. After that, the lookup methods only read those maps to
 * translate between names, localized names and numeric codes, and merge can fold another
 * instance's maps into this one.
 */
package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.propserver.LocalPropertyServer;
import com.hp.jcore.propserver.PropertyDBIF;
import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.Resource;
import com.hp.phluid.ResourceBundleFactory;
import com.hp.phluid.ResourceBundleFactoryIF;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contatains methods to access storage event properties. 
 * This includes event severities, catories, resource bundles, event names, etc.
 */

public class StorageEventInfo
{
    /**
     * Severity names. All but SEVERITY_UNKNOWN are placed in m_severities, whose order gives the
     * numeric values 1 to 5.
     */
    public static final String SEVERITY_UNKNOWN     = "Unknown";
    public static final String SEVERITY_INFORMATION = "Information";
    public static final String SEVERITY_WARNING     = "Warning";
    public static final String SEVERITY_MINOR       = "Minor";
    public static final String SEVERITY_MAJOR       = "Major";
    public static final String SEVERITY_CRITICAL    = "Critical";

    /**
     * Property keys read by loadInfo. RESOURCE at top level names the default bundle, and inside a
     * category names that category's bundle; SOURCETYPE, HANDLER_CLASS and PARSER_CLASS are per
     * category; VALUE is per event type.
     */
    protected final String RESOURCE_KEY = "RESOURCE";
    protected final String SOURCETYPE_KEY = "SOURCETYPE";
    protected final String VALUE_KEY = "VALUE";
    protected final String HANDLER_KEY= "HANDLER_CLASS";
    protected final String PARSER_KEY = "PARSER_CLASS";

    /**
     * Used as a path under config/ by the no-argument factory and as the server DB name by the
     * ComponentMgr factory; SCANDIR and SCANFILESPEC are top-level keys inside it.
     */
    public static final String EVENT_CONFIG_FILE = "StorageEventsConfiguration.prp";
    public static final String SCANDIR = "SCANDIR";
    public static final String SCANFILESPEC = "SCANFILESPEC";

    /**
     * Construct the StorageEventInfo instance from <code>EVENT_CONFIG_FILE</code>
     */
    public static StorageEventInfo getStorageEventInfo() 
    {
        // SCANFILESPEC is scanned in the folder SCANDIR names (the working directory "." when
        // it is unset), and the config file itself is resolved under "config/".
        try {          
             String fileName =  "config/" + EVENT_CONFIG_FILE;
             PropertyDB propDB = new PropertyDB(new File(fileName));
             String scandir = propDB.getString(null, SCANDIR, ".");
             String scanfile = propDB.getString(null, SCANFILESPEC);
             // scanFilespec gets the directory and spec read just above; when SCANFILESPEC is
             // unset, scanfile is null and is passed on as null.
             propDB.scanFilespec(scandir, scanfile);

             // The factory is built with no arguments here, unlike the constructor's fallback,
             // which passes Resource.getClassLoader().
             ResourceBundleFactory factory = new ResourceBundleFactory();

             return new StorageEventInfo(propDB, factory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the same configuration through the CLIENT_PROPERTY_SERVER interface of cmgr and loads
     * category bundles through a RemoteResourceBundleFactory on that manager. Returns null for a
     * null manager or a RemoteException. SCANDIR is not consulted here; the scan always uses "."
     * as its directory.
     */
    public static StorageEventInfo getStorageEventInfo(ComponentMgr cmgr) 
    {
        if (cmgr == null) return null;

        try {          
             // The interface is cast to LocalPropertyServer, so a manager returning another type
             // throws ClassCastException, which the RemoteException catch below does not handle.
             LocalPropertyServer propServer = (LocalPropertyServer)cmgr.getInterface("CLIENT_PROPERTY_SERVER");
             PropertyDBIF propDBIF = propServer.getServerDB(EVENT_CONFIG_FILE);
             String scanfile = propDBIF.getString(null, SCANFILESPEC);
             propDBIF.scanFilespec(".", scanfile);
             
             // The constructor takes a PropertyDB, so the server-side DB is turned into one with
             // makePropertyDB before loading.
             return new StorageEventInfo(propDBIF.makePropertyDB(), new RemoteResourceBundleFactory(cmgr));
	     
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Protected, for subclasses. Nothing is loaded, the maps stay empty, and m_locSeverities and
     * factory stay null.
     */
    protected StorageEventInfo() {}
    
    /**
     *  Consturct Storage Event information from the given <code>eventPropDB</code>
     */ 
    public StorageEventInfo(PropertyDB eventPropDB) 
        throws NullPointerException
    {
        // Delegates with no tracer, so trace messages go to standard output, and with no factory,
        // so the class-loader-based ResourceBundleFactory is used.
        this(eventPropDB, null, null);
    }

    public StorageEventInfo(PropertyDB eventPropDB, Tracer tracer)
        throws NullPointerException
    {
        this(eventPropDB, tracer, null);
    }

    public 
    StorageEventInfo(PropertyDB eventPropDB, ResourceBundleFactoryIF  factory)
        throws NullPointerException  
    {
        this(eventPropDB, null, factory);
    }

    /**
     *  Consturct Storage Event information from the given <code>eventPropDB</code>
     * @param eventPropDB PropertyDB where all storage Event properties are read from
     * @param factory ResourceBundleFactoryIF to get the resource bundle for the given category
     * @param tracer Tracer will be used to trace information. Null allowed.
     * @exception java.lang.NullPointerException eventPropDB is null
     *
     */
    
    public StorageEventInfo(PropertyDB eventPropDB, Tracer tracer,
                            ResourceBundleFactoryIF  factory)
        throws NullPointerException 
    {
        // Checked before anything else, so a missing DB fails at once with this message instead of
        // somewhere inside loadInfo.
        if (eventPropDB == null) {
            throw new NullPointerException("null Event ProertyDB!");
        }

        // Set before loadInfo runs, so trace messages raised during loading already reach the
        // tracer.
        m_tracer = tracer;

        // A null factory falls back to a ResourceBundleFactory on Resource's class loader. The
        // chosen factory is kept for getResourceBundleFactory and is used by loadInfo for every
        // category bundle.
        this.factory = (factory == null) 
                         ? new ResourceBundleFactory(Resource.getClassLoader())
                         : factory;

        // Runs after the field initializers, which Java executes before this constructor body, so
        // m_severities, m_res and all the maps already exist when loadInfo uses them.
        loadInfo(eventPropDB);
        
    }

    /**
     * Splits a comma-separated SOURCETYPE value into trimmed, non-empty names; for example, "
     * Disk, Tape , ,Switch" gives Disk, Tape, Switch. Each name is also added to m_srcTypeSet as
     * it is read, before loadInfo decides whether the category is kept. A null list gives an empty
     * vector.
     */
    private Vector readSourceTypes(String sourceTypeList) {
        
        Vector srcTypes = new Vector();
        
        // do nothing when the given list is NULL
        if (sourceTypeList == null) {
        	return srcTypes;
        }
        
        StringTokenizer strTok = new StringTokenizer(sourceTypeList, ",");
        String stype; 

        while (strTok.hasMoreTokens()) {
            stype = strTok.nextToken();
            stype = stype.trim();
            if (stype != null && stype.length() > 0) {
                srcTypes.add(stype);
                m_srcTypeSet.add(stype);
            }
        }
        
        return srcTypes; 
    }

    /**
     * Fills every lookup table from eventPropDB in one pass: first the localized severities, then
     * the default bundle, then each top-level subkey treated as a category. A category is kept
     * only if its RESOURCE bundle gives a localized name for the category key. Each of its event
     * types is kept only if that bundle names it and its VALUE parses as hex. Failures are traced
     * at level 1 and skipped, so loading continues past bad entries.
     */
    private void loadInfo(PropertyDB eventPropDB) {
        String category, locCategory;
        String eventTypeName, locEventTypeName;
        String resStr;
        String val;
        String parser, handler;
        long id; 
        ResourceBundle resBundle;

        /* Load the localized severities */
        
        m_locSeverities = new String[m_severities.length];
        // m_locSeverities stays index-aligned with m_severities. A severity with no localized text
        // keeps its English name, so getSeverity(String) and getLocalizedSeverity(String) can map
        // between the two arrays by index.
        for (int i = 0; i < m_severities.length; i++) {
            try {
                m_locSeverities[i] = m_res.getString(m_severities[i]);
            } catch (MissingResourceException mre) {
                trace(1, "loadInfo(): missing resource for severity " + 
                            m_severities[i] + " filling it with "+
                             m_severities[i]);
                m_locSeverities[i] = m_severities[i];
            }
        }

        // The top-level RESOURCE names the default bundle, which is loaded directly with
        // ResourceBundle.getBundle rather than through factory. A MissingResourceException here is
        // not caught, so it propagates out of loadInfo and the constructor.
        m_defResBundle =
            ResourceBundle.getBundle(eventPropDB.getString(null, RESOURCE_KEY));
            
        // Read all category keys 
        Vector catvect = eventPropDB.getSubkeys(null);

                
        // Every top-level subkey is treated as a category name, and its own properties are read
        // relative to that key.
        for (int i = 0; i  < catvect.size(); i++) {

             category = (String)catvect.elementAt(i);
             // Reset for each category, so a bundle or localized name from the previous category
             // never carries over.
             locCategory = null;
             resBundle = null;

             Vector srcTypes = new Vector();
           
             // SOURCETYPE is optional; without it the category gets no source types.
             if (eventPropDB.getString(category, SOURCETYPE_KEY) != null) {
                 srcTypes = readSourceTypes(
                                   eventPropDB.getString(category,SOURCETYPE_KEY));
             }

             // A missing handler or parser class name is stored as an empty string, not null.
             handler = eventPropDB.getString(category, HANDLER_KEY, "");
             parser = eventPropDB.getString(category, PARSER_KEY, "");

             resStr = eventPropDB.getString(category, RESOURCE_KEY);

             if ( resStr != null ) {
                 try {
                   // The factory may return null; then locCategory stays null and the category is
                   // dropped without a trace message.
                   resBundle = factory.getResourceBundle(resStr);
                   if ( resBundle != null ) {
                       locCategory = resBundle.getString(category);
                   }
                 } catch (MissingResourceException mre) {
                   trace(1, "loadInfo(): unable to read Resource key "+
                               category + " from resource bundle "+ resStr+
                             " ignoring it!");
                 }
             } else {
                 trace(1, "loadInfo(): unable to get Resource bundle for "+
                            category + " ignoring it");
             }

             // ignore both category and its event types if
             // a category can't be localized
             if (locCategory != null) {
                 EventCategory eventCategory = new EventCategory(category,
                                                                 locCategory,
                                                                 resBundle,
                                                                 handler,
                                                                 parser);
                 // Registered under both the name and the localized name. A later category with
                 // the same key replaces the earlier entry in that map.
                 m_categoryMap.put(category, eventCategory);
                 m_locCategoryMap.put(locCategory, eventCategory);
                
                 // Event types are the subkeys of the category, read from a sub-DB so that their
                 // VALUE keys resolve within the category.
                 PropertyDB catDB = eventPropDB.getSubkeyDB(category);
                 Vector typevect = catDB.getSubkeys(null);
                
                 for (int j = 0; j < typevect.size(); j++) {
                     eventTypeName = (String)typevect.elementAt(j);
                     try {
                         // The localized name is looked up first, in the category's own bundle
                         // rather than the default one, so a type missing from that bundle is
                         // skipped before its VALUE is parsed.
                         locEventTypeName = resBundle.getString(eventTypeName);

                         val = catDB.getString(eventTypeName, VALUE_KEY, "");
                         // VALUE is read as hex, with or without a lowercase "0x" prefix. For
                         // example, "0x1F" and "1F" both give 31. A missing VALUE reads as "",
                         // which fails to parse, so that event type alone is skipped.
                         if (val.startsWith("0x")) val =val.substring(2);
                         // Parsed as a signed long, so "-5" yields -5. Any code of 0 or below is
                         // stored, but getEventType(category, code) can never find it, because the
                         // category's code lookup requires id > 0.
                         id = Long.parseLong(val, 16);
                           
                         EventType eventType = new EventType(eventTypeName,
                                                             locEventTypeName,
                                                             id,
                                                             eventCategory);
                         // The type goes into its category, keyed there by code, and into the
                         // instance-wide maps keyed by name and localized name. Those global maps
                         // are not per category, so an event type name defined in two categories
                         // leaves the later one in m_eventTypeMap, while each category keeps its
                         // own entry.
                         eventCategory.addEventType(eventType);
                         m_eventTypeMap.put(eventTypeName,eventType);
                         m_locEventTypeMap.put(locEventTypeName, eventType);
                     
                     } catch (NumberFormatException nfe) {
                         trace(1, "loadInfo(): incorrect EventCode for Event "
                                 + eventTypeName + " in Category " + category);
                     } catch (MissingResourceException mre) {
                         trace(1, "loadInfo(): missing resource for event "
                                 + eventTypeName + " in Category " + category);
                     }
                 }
                 
                 // Source types are attached only after the category is known to be localized and
                 // registered.
                 if (srcTypes != null) {
                      for (int k = 0; k < srcTypes.size(); k++) {
                         eventCategory.addSourceType((String)srcTypes.elementAt(k));
                      }
                 }
             }
        }
    }

    /**
     *  Returns the Default Resource bundle 
     */
    public ResourceBundle getDefaultResourceBundle() 
    {
        // Null until loadInfo runs, so it stays null on an instance built with the protected
        // constructor.
        return m_defResBundle;
    }


    /**
     *  Returns the Resource bundle for the given <code>category</code>
     */
    public ResourceBundle getResourceBundle(String category)
        throws NullPointerException 
    {

        // Null or unknown categories give null. The bundle returned is the one the factory found
        // during loading, not the default bundle.
        if (category == null) return null;

        if (m_categoryMap.containsKey(category)) {
            return ((EventCategory)m_categoryMap.get(category)).resourceBundle;
        } else {
            return null;
        }
    }

    /**
     *  Returns the associated <code>ResourceBundleFactoryIF</code>
     * @see ResourceBundleFactoryIF
     */
    public ResourceBundleFactoryIF getResourceBundleFactory() {
        // Either the factory passed to the constructor or the class-loader fallback it chose.
        return factory;
    }
    

    /** 
     *   Returns a copy of the severities
     */
    public final String[] getSeverities() {
        String[] severities = new String[m_severities.length]; 

        System.arraycopy(m_severities, 0, severities, 0, m_severities.length);
        return severities; 
    }

    /**
     * Needs loadInfo to have run, since m_locSeverities is null until then.
     */
    public String[] getLocalizedSeverities() {
        String[] locSeverities = new String[m_locSeverities.length];

        System.arraycopy(m_locSeverities, 0, locSeverities, 0, m_locSeverities.length);
        return locSeverities;
    }

    /**
     * @return the severity text that is assigned to the value
     * @throws IllegalArgumentException if the value is out of range
     */
    public final String getSeverity(int s) {
        // Values are 1-based and read at index s-1: 1 gives Information and 5 gives Critical,
        // while 0 and 6 are rejected.
        if (s < 1 || s > 5) {
            throw new IllegalArgumentException("Incorret severity value");
        }

        return m_severities[s-1];
    }
    
    /**
     * @return the localized severity text that is assigned to the value
     * @throws IllegalArgumentException if the value is out of range
     */
    public final String getLocalizedSeverity(int s) {
        if (s < 1 || s > 5) {
            throw new IllegalArgumentException("Incorret severity value");
        }
        
        String locSeverity = null;
    
        // Unlike the other localized severity lookups, this one tolerates an unloaded
        // m_locSeverities and returns null.
        if (m_locSeverities != null) {
          locSeverity = m_locSeverities[s-1];
        }
        return locSeverity;
    }

    /**
     * @return the severity value or -1 if not found
     */
    public int getSeverityValue(String severity) {
        // Inverse of getSeverity(int): "Major" sits at index 3, so it returns 4. Matching is exact
        // and case-sensitive, and Unknown is not in the list, so it gives -1.
        if ((severity == null) || (severity.length() == 0) || (severity.equals(""))) {
            return -1;
        }
        
        for (int i = 0; i < m_severities.length; i++) {
            if (severity.equals(m_severities[i])) {
                return i + 1;
            }
        }
        return -1;    
    }
    
    /** 
     * @return the severity text 
     */
    public final String getSeverity(String locSeverity) {
        if ((locSeverity == null) || (locSeverity.length() == 0)) {
            return null;
        }
 
        // Searches the localized array and returns the English name at the same index. If two
        // severities share the same localized text, the first match wins.
        for (int i = 0; i < m_locSeverities.length; i++) {
            if (locSeverity.equals(m_locSeverities[i])) return m_severities[i];
        }
        return null;
    }

    /**
     * @return the localized severity string or null if not found
     */
    public final String getLocalizedSeverity(String severity) {
        if ((severity == null) || (severity.length() == 0)) {
            return null;
        }
 
        for (int i = 0; i < m_severities.length; i++) {
            // Returns the entry at the same index in m_locSeverities, which is the English name
            // itself when no translation was found.
            if (severity.equals(m_severities[i])) return m_locSeverities[i];
        }
        return null;
    }

    /**
     * @return the existing categories or null of non exists
     */
    public final String[] getCategories() {
        // Returns null, not an empty array, when nothing was loaded. The keys are copied and
        // sorted in natural String order, which is case-sensitive, so "Zeta" sorts before "alpha".
        if (m_categoryMap.size() <= 0) return null;
        String[] categories = new String[m_categoryMap.size()];
       
        int  i = 0;
        Iterator itr = m_categoryMap.keySet().iterator();
        while (itr.hasNext()) categories[i++] = (String)itr.next();

        Arrays.sort(categories);

        return categories;
    }

    /**
     * @return the localized categories or null of non exists
     */
    public final String[] getLocalizedCategories() {
        // Works like getCategories but over localized names. The result can be shorter than the
        // category count when two categories share a localized name.
        if (m_locCategoryMap.size() <= 0) return null;
        String[] locCategories = new String[m_locCategoryMap.size()];

        int i = 0;
        Iterator itr = m_locCategoryMap.keySet().iterator();
        while (itr.hasNext()) locCategories[i++] = (String)itr.next();

        Arrays.sort(locCategories);

        return locCategories;
    }
 
    /**
     *	Returns the handler name associated with the given category.
     */
    public String getHandlerName(String category){
         // Gives the HANDLER_CLASS value, which is an empty string rather than null for a known
         // category without one; null means the category is unknown or the argument is empty.
         if ( category == null || category.length() == 0) return null;

         EventCategory evc = (EventCategory)m_categoryMap.get(category);
         if ( evc != null ) {
             return evc.getHandler();
         }
         return null;
    }
  
    /**
     * Returns the parser name associated with the given category.
     */
    public String getParserName(String category){
         // Same pattern as getHandlerName, returning the PARSER_CLASS value or an empty string.
         if ( category == null || category.length() == 0) return null;

         EventCategory evc = (EventCategory)m_categoryMap.get(category);
         if ( evc != null ) {
             return evc.getParser();
         }
         return null;
    }
  
    /**
     *  Returns the category  name based on the given localized category name 
     *  @param locCategory localized category name
     */
    public final String getCategory(String locCategory){
        // Maps a localized name back through m_locCategoryMap. When localized names are shared,
        // this gives the category loaded or merged last.
        if (locCategory == null || locCategory.length() == 0)  return null;
        
        if (m_locCategoryMap.containsKey(locCategory)) {
            return ((EventCategory)m_locCategoryMap.get(locCategory)).getName();
        } else {
            return null;
        }
    } 

    /**
     *  Returns  the localized category name from the given category name
     */
    public final String getLocalizedCategory(String category) {
        if (category == null || category.length() == 0) return null;
    
        if (m_categoryMap.containsKey(category)) {
            return ((EventCategory)m_categoryMap.get(category)).getLocalizedName();
        } else {
            return null;
        }
    }

    /** 
     *  Get the category from the given event type
     */
    public String getCategoryOfEventType(String eventTypeName) {
        if (eventTypeName == null || eventTypeName.length() == 0) {
            return null;
        }

        // Looks up by name across all categories. The category returned is the one attached to
        // whichever type is currently held in m_eventTypeMap.
        EventType evType = (EventType)m_eventTypeMap.get(eventTypeName);
        if (evType != null) {
            EventCategory evc = evType.getCategory();
            if (evc != null) {
                return evc.getName();
            }
        }
        return null;
    }
    
    /**
     * Returns the category's source types as a sorted copy, or null when the category is unknown
     * or has none.
     */
    public String [] getSourceTypes(String category) {
        if (category == null || category.length() == 0) return null;
        
        EventCategory evc = (EventCategory)m_categoryMap.get(category);
        if (evc != null) {
            Collection srcTypes = evc.getSourceTypes();
			if (srcTypes != null && srcTypes.size() > 0) {
				 Iterator itr = srcTypes.iterator();
				 String[] srcTypArr = new String[srcTypes.size()];
				 int i = 0;
				 while (itr.hasNext()) {
					   srcTypArr[i++] = (String)itr.next();
				 }
				 Arrays.sort(srcTypArr);
				 return srcTypArr;
			}
        }
        return null;
    }
    
    public String[] getAllSourceTypes() {
        // Covers every name read from any SOURCETYPE value by readSourceTypes, plus those added by
        // merge. It is not rebuilt from the categories in m_categoryMap.
        if (m_srcTypeSet.size() <= 0) return null;
    
        String[] srcTypes = new String[m_srcTypeSet.size()];
        Iterator itr = m_srcTypeSet.iterator();
        int i = 0;           
        while (itr.hasNext()) {
          srcTypes[i++] = (String)itr.next();
        }
        Arrays.sort(srcTypes);
        return srcTypes;
    }

    /**
     * Names come from the global map, so each event type name appears once even if several
     * categories define it.
     */
    public String[] getAllEventTypes() {
        if (m_eventTypeMap.size() <= 0) return null;
        
        String[] eventTypes = new String[m_eventTypeMap.size()];
        Iterator itr = m_eventTypeMap.keySet().iterator();
        int i = 0;
        while (itr.hasNext()) 
          eventTypes[i++] = (String)itr.next();
        
        Arrays.sort(eventTypes);
        return eventTypes;
    }

    /**
     * Sorted localized names from the global map; null when no event type was loaded.
     */
    public String[] getAllLocalizedEventTypes() {
        if (m_locEventTypeMap.size() <= 0) return null;

        String[] locEventTypes = new String[m_locEventTypeMap.size()];
        Iterator itr = m_locEventTypeMap.keySet().iterator();
        int i =0;
        while (itr.hasNext()) 
          locEventTypes[i++] = (String)itr.next();
        
        Arrays.sort(locEventTypes);
        return locEventTypes;
    }

    /** 
     * @return the event Type from the given localized event Type name
     * @param locEventTypeName the localized event type name 
     */

    public String getEventType(String locEventTypeName)  {
        // Only null is rejected here; an empty string is looked up like any other key.
        if (locEventTypeName == null) return null;
        
        EventType evType = (EventType)m_locEventTypeMap.get(locEventTypeName);
        if (evType != null) 
            return evType.getName();
            
        return null;
    }

    /**
     * Returns the hex-parsed code for the name, or -1 when the name is null, empty or unknown.
     */
    public long getEventID(String eventTypeName) {
        if (eventTypeName == null || eventTypeName.length() == 0) {
            return -1;
        }
        
        EventType evType = (EventType)m_eventTypeMap.get(eventTypeName);
        if (evType != null) {
            return evType.getID();
        }
        
        return -1;
    }

    public String getLocalizedEventType(String eventTypeName) {
        if (eventTypeName == null) return null;
        
        EventType evType = (EventType) m_eventTypeMap.get(eventTypeName);
        if (evType != null) {
            return evType.getLocalizedName();
        }
        
        return null;
    }
    
    /** 
     *  @return all the event types for the given category
     *  @param category the category name
     */
    public String[] getEventTypes(String category) {
        // Names come from the category's own set, so the list can include a type whose global
        // entry now points to another category.
        if (category == null || category.length() == 0) return null;
        
        EventCategory evc = (EventCategory)m_categoryMap.get(category);
        if (evc != null) {
            Collection evTypes = evc.getEventTypes();
            if (evTypes != null && evTypes.size() > 0) {
                String[] evTypeNames = new String[evTypes.size()];
                Iterator itr = evTypes.iterator();
                int i = 0;
                while (itr.hasNext()) {
                    evTypeNames[i++] = ((EventType)itr.next()).getName();
                }
                Arrays.sort(evTypeNames);
                return evTypeNames;
            }
        }
        
        return null;
    }
    
    /**
     * @return all the localized event type names for the given category
     * @param category the category name
     */
    public String[] getLocalizedEventTypes(String category) {
        // The sort is on localized names, so the order can differ from getEventTypes for the same
        // category.
        if (category == null || category.length() == 0) return null;
        
        EventCategory evc = (EventCategory)m_categoryMap.get(category);
        if (evc != null) {
            Collection evTypes = evc.getEventTypes();
            if (evTypes != null && evTypes.size() > 0) {
                String[] locEvTypeNames = new String[evTypes.size()];
                Iterator itr = evTypes.iterator();
                int i = 0;
                while (itr.hasNext()) {
                    locEvTypeNames[i++] = ((EventType)itr.next()).getLocalizedName();
                }
                Arrays.sort(locEvTypeNames);
                return locEvTypeNames;
            }
        }
        
        return null;
    }

    /** 
     * @return the event Type from the given category name and the event code
     * @param category the category name 
     * @param code event code
     */
    public final String getEventType(String category, long code) {
        // Resolves through the category's code map. For example, a type loaded with VALUE 0x1F is
        // found with code 31, and codes of 0 or less always give null.
        if (category == null || category.length() == 0) return null;
        
        EventCategory evc = (EventCategory)m_categoryMap.get(category);
        if (evc != null) {
            EventType evType = evc.getEventType(code);
            if ( evType != null) {
                return evType.getName();
            }
        }
        return null;
    }

    /**
     * The category is only checked for being non-empty; the lookup itself is by event type name
     * across all categories.
     */
    public long getEventID(String category, String eventTypeName) {
        if (category == null || category.length() == 0) {
            return -1;
        }
        
        return getEventID(eventTypeName);
    }
    
    
    /** 
     * @return the localized event type string from the given category name and 
     * the Event Code.
     * @param category category name 
     * @param code event code
     */
    final public String getLocalizedEventType(String category, long code) {
        // Same path as getEventType(category, code), but returns the localized name.
        if (category == null || category.length() == 0) return null;
        
        EventCategory evc = (EventCategory)m_categoryMap.get(category);
        if (evc != null) {
            EventType evType = evc.getEventType(code);
            if ( evType != null) {
                return evType.getLocalizedName();
            }
        }
        return null;
    }

    /**  
     * @return the event type name from the given category name and localized     
     * event type name
     * @param category	event category name
     * @param locEventTypeName localized event type name
     */
    final public String getEventType(String category, String locEventTypeName) {
        // The category is only checked for null, so an empty string passes, and the lookup is
        // global by localized name.
        if (category == null || locEventTypeName == null)
            return null;
        
        return getEventType(locEventTypeName);
    }

    /**
     *  @return the localized event type name from the given category name and 
     *  the event type name
     *  @param category category name
     *  @param eventTypeName event type name
     */
    final public String getLocalizedEventType(String category, String eventTypeName) {
        // As with the overload above, the category only guards against null; the localized name
        // comes from the global name map.
        if  (category == null || eventTypeName == null)
            return null;
        
        return getLocalizedEventType(eventTypeName);
    }
    
    /**
     *  Merge another Storage EventInfo into this one.
     *  New elements in the given <code>seInfo</code> will be merged into 
     *  this. However, if there are duplicate keys, 
     *  the entries of this one are overwritten by those of <code>seInfo</code>.
     */
    public void merge(StorageEventInfo seInfo) {
       // Each map takes seInfo's entries with putAll, so on a shared key the other instance's
       // object replaces this one's whole, including a category's event and source types; nothing
       // inside a category is combined. The source type sets are unioned. Severities, the default
       // bundle, factory and tracer stay as they are.
       if (seInfo == null) return;
       
       m_categoryMap.putAll(seInfo.m_categoryMap);
       m_locCategoryMap.putAll(seInfo.m_locCategoryMap);
       m_eventTypeMap.putAll(seInfo.m_eventTypeMap);
       m_locEventTypeMap.putAll(seInfo.m_locEventTypeMap);

       Iterator itr = seInfo.m_srcTypeSet.iterator();
       while (itr.hasNext()) {
          m_srcTypeSet.add(itr.next());
       }
    }

    /**
     * Without a tracer, messages go to standard output and level is ignored.
     */
    private void trace(int level, String msg) {
        if ( m_tracer != null )
            m_tracer.trace(level, "StorageEventInfo::"+msg);
        else
            System.out.println("StorageEventInfo::"+msg);
    }

// Inner Classes 

    public class EventCategory {
    
        /**
         * Leaves handler and parser null, unlike loadInfo, which always passes strings through the
         * five-argument constructor.
         */
        public EventCategory(String name, String locName, ResourceBundle resBndl) {
            this.name = name;
            localizedName = locName;
            resourceBundle = resBndl;
        }

        public EventCategory(String name, String locName, ResourceBundle resBndl,
			     String handler, String parser) {
            this.name = name;
            localizedName = locName;
            resourceBundle = resBndl;
            this.handler = handler;
            this.parser = parser;
        }


        /**
         * Keeps eventTypes and idToTypeMap in step, and a code already mapped is replaced in the
         * code map. Unlike the overload below, there is no range check on the code here.
         */
        public void addEventType(EventType type) {
            if (type != null) {
                eventTypes.add(type);
                idToTypeMap.put(new Long(type.getID()), type);
            }
        }

        public void addEventType(String typName, String locName, long id)
        {
            // A null name or localized name, or a code of 0 or less, means nothing is added.
            if (typName != null && locName != null && id > 0) {
                EventType type = new EventType(typName, locName, id, this);
                eventTypes.add(type);
                idToTypeMap.put(new Long(id), type);
            }
        }

        /**
         * Removes by code too, so any other type mapped under the same code also loses its code
         * entry.
         */
        public void removeEvenType(EventType type) {
            if (type != null) {
                eventTypes.remove(type);
                idToTypeMap.remove(new Long(type.getID()));
            }
        }
        
        /**
         * Returns the live set itself, so changes made through it bypass idToTypeMap.
         */
        public Collection getEventTypes() {
            return eventTypes;
        }
        
        /**
         * Codes of 0 or less are never looked up and give null.
         */
        public EventType getEventType(long id) {
            if ( id > 0 ) {
                return (EventType)idToTypeMap.get(new Long(id));
            }
            return null;
        }
        
        public void addSourceType(String sourceType) 
        {
            if (sourceType != null) {
              sourceTypes.add(sourceType);
            }
        }

        public void removeSourceType(String sourceType)
        {
            if (sourceType != null) {
              sourceTypes.remove(sourceType);
            }
        }
        
        /**
         * Also the live set rather than a copy.
         */
        public Collection getSourceTypes() {
            return sourceTypes;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getLocalizedName() {
            return localizedName;
        }
        
        public void setLocalizedName(String locName) {
            localizedName = locName;
        }
        
        public ResourceBundle getResourceBundle() {
            return resourceBundle;
        }

        public void setResourceBundle(ResourceBundle resBndl) {
            resourceBundle = resBndl;
        }



        public String getHandler() {
            return handler;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }

        public String getParser() {
            return parser;
        }

        public void setParser(String parser) {
            this.parser = parser;
        }


        
        /**
         * Compares every field, including the event type sets and code maps. Bundles are compared
         * with ResourceBundle's own equals.
         */
        public boolean equals(Object o) {
            if (o == null) return false;
            
            if (o instanceof EventCategory) {
            	if (o == this) return true;
            	
            	EventCategory category = (EventCategory)o;
            	if (!name.equals(category.name)) return false;
            	if (!localizedName.equals(category.localizedName)) return false;
            	if (!handler.equals(category.handler)) return false;
                if (!parser.equals(category.parser)) return false;
				if (!resourceBundle.equals(category.resourceBundle)) return false;
            	if (!eventTypes.equals(category.eventTypes)) return false;
            	if (!sourceTypes.equals(category.sourceTypes)) return false;
            	if (!idToTypeMap.equals(category.idToTypeMap)) return false;
                return true;
            }
            return false;
        }
        
        protected  String name;
        protected  String localizedName;
        protected  ResourceBundle resourceBundle;
		protected  String handler;
		protected  String parser;
        protected  HashSet  eventTypes = new HashSet();
        protected  HashSet  sourceTypes = new HashSet();
        protected  HashMap  idToTypeMap = new HashMap();
    }

    /**
     * Pairs an event type's name and localized name with its numeric code and a back-reference to
     * its category. Being an inner class, each instance belongs to an enclosing StorageEventInfo.
     */
    public class EventType {
        public EventType(String name, String locName, long id, EventCategory category) {
            this.name = name;
            localizedName = locName;
            this.id = id;
            this.category = category;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getLocalizedName() {
            return localizedName;
        }
        
        public void setLocalizedName(String locName) {
            localizedName = locName;
        }
        
        public EventCategory getCategory() {
            return category;
        }
        
        public void setCategory(EventCategory category) {
            this.category = category;
        }
        
        public long getID() {
            return id;
        }
        
        public void setID(long id) {
            this.id = id;
        }
        
        public boolean equals(Object o) {
            if (o == null) return false;
            
            if (o instanceof EventType) {
            	if (o == this) return true;
            
            	EventType type = (EventType)o;
            	if (!name.equals(type.name)) return false;
            	if (!localizedName.equals(type.localizedName)) return false;
            	// The category is compared by name only, which keeps this check from recursing
            	// into EventCategory.equals, whose event type set contains this type.
            	if (!category.getName().equals(type.category.getName())) return false;
            	if (id != type.id) return false;
                return true;
            }
            return false;
        }
        
        protected  String name;
        protected  String localizedName;
        protected  long id;
        protected  EventCategory category;
    }

    /**
     * Compares severities, localized severities, all four maps and the source type set. The
     * default bundle, factory and tracer are not part of equality.
     */
    public boolean equals(Object o) {
        if (o == null) return false;
        
        if (o instanceof StorageEventInfo) {
        	if (o == this) return true;
        	
        	StorageEventInfo seInfo = (StorageEventInfo)o;
        	if (!Arrays.equals(m_severities, seInfo.m_severities)) return false;
            if (!Arrays.equals(m_locSeverities, seInfo.m_locSeverities)) return false;
            if (!m_categoryMap.equals(seInfo.m_categoryMap)) return false;
            if (!m_locCategoryMap.equals(seInfo.m_locCategoryMap)) return false;
            if (!m_eventTypeMap.equals(seInfo.m_eventTypeMap)) return false;
            if (!m_locEventTypeMap.equals(seInfo.m_locEventTypeMap)) return false;
            if (!m_srcTypeSet.equals(seInfo.m_srcTypeSet)) return false;
        	return true;
        }
        return false;
    }
    

    protected Tracer m_tracer = null;
    /**
     * Bundle holding the localized severity texts; loadInfo looks them up by English severity
     * name.
     */
    protected Resource m_res = new Resource("com.hp.sanmgr.cs.util.resource.StorageEventInfo");
    
    protected ResourceBundle m_defResBundle = null; 
  
    protected ResourceBundleFactoryIF factory;

    /**
     * This order defines the numeric severity values 1 to 5 used by getSeverity(int) and
     * getSeverityValue.
     */
    protected String[]         m_severities = {SEVERITY_INFORMATION,
                                               SEVERITY_WARNING,
                                               SEVERITY_MINOR,
                                               SEVERITY_MAJOR,
                                               SEVERITY_CRITICAL};
	
    /**
     * Index-aligned with m_severities once loadInfo has run; null before that.
     */
    protected String[]         m_locSeverities = null;                                              
    /**
     * Category name to EventCategory. m_locCategoryMap holds the same objects keyed by localized
     * name.
     */
    protected HashMap m_categoryMap = new HashMap();
    protected HashMap m_locCategoryMap = new HashMap();
    /**
     * Every source type read from any category, plus those merged in.
     */
    protected HashSet m_srcTypeSet = new HashSet();
    /**
     * Event type name to EventType across all categories. m_locEventTypeMap holds the same objects
     * keyed by localized name.
     */
    protected HashMap m_eventTypeMap = new HashMap();
    protected HashMap m_locEventTypeMap = new HashMap();
    

    /* For testing */
    public static void main(String[] args) {
    
        try {
        
            // Expects the configuration file path as the first argument.
            System.out.println("Reading Event Configuration from "+args[0]);
            PropertyDB eventPropDB = new PropertyDB(new File(args[0]));
			// Unlike the factory methods, this scans relative to a null directory, with SCANFILESPEC
			// defaulting to ".ecf".
			eventPropDB.scanFilespec(null, eventPropDB.getString(null, SCANFILESPEC, ".ecf"));
            StorageEventInfo seInfo = new StorageEventInfo(eventPropDB);
			
	        String [] arr = seInfo.getSeverities();
	        for (int i = 0; i < arr.length; i++) {
	            System.out.println("Sevetity"+i+" = "+arr[i]);
	        }
	    
            arr = seInfo.getCategories();
            
            for (int i =0 ; i < arr.length; i++) {
                System.out.println("Category"+i+" = "+arr[i]);
                String [] arr2 = seInfo.getEventTypes(arr[i]);
                if ( arr2 != null ) {
                    for (int j = 0; j < arr2.length; j++) {
                       // Each localized text comes from the category-and-name overload, which
                       // looks the name up in the global event type map.
                       System.out.println("       Event"+j+" = "+arr2[j]+"    localized text = "+seInfo.getLocalizedEventType(arr[i], arr2[j]));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
