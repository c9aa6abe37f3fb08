/*
 * Holds the string keys for model attributes, built by joining PREFIX, group words such as
 * HOST_NAME and measure words such as USED_NAME, so editing one base word renames every key built
 * from it. The String fields are compile-time constants that the compiler copies into each class
 * reading them, so a changed value reaches those classes only when they are recompiled;
 * FILE_METRICS is an array and is read at run time.
 */
package com.hp.sanmgr.cs.util;

public class CSModelAttributes
{
    // STRINGS
    public static final String PREFIX             = "Builder";
    public static final String ASSIGNED_NAME      = "Assigned";
    public static final String AVAILABLE_NAME     = "Available";
    /**
     * COUNT and SIZE appear only as the last word of the file metric keys below, never alone.
     */
    public static final String COUNT              = "Files";
    public static final String HOST_NAME          = "Hosts";
    public static final String DEVICE_NAME        = "StorageDevices";
    public static final String FREE_NAME          = "Free";
    public static final String NAS_NAME           = "NAS";
    public static final String OVERHEAD_NAME      = "Overhead";
    public static final String SIZE               = "Space";
    public static final String TIME_STAMP         = "TiMe";
    public static final String TOTAL_NAME         = "Total";
    public static final String USER               = "Users";
    public static final String USED_NAME          = "Used";
    public static final String UTILIZED_NAME      = "Utilization";
    public static final String ACCESSED_NAME      = "Accessed";
    public static final String JUNK_NAME          = "Junk";
    public static final String MODIFIED_NAME      = "Modified";
    public static final String STALE_NAME         = "Stale";

    //////////////////////////////////////////
    //
    // Continuum Attributes
    //
    //////////////////////////////////////////
    
    public static final String ASSIGNED               = PREFIX + ASSIGNED_NAME;
    /**
     * Each continuum key is PREFIX plus one word, e.g. AVAILABLE = "BuilderAvailable"; the
     * provisioner keys below prefix these again.
     */
    public static final String AVAILABLE              = PREFIX + AVAILABLE_NAME;
    public static final String FREE                   = PREFIX + FREE_NAME;
    public static final String OVERHEAD               = PREFIX + OVERHEAD_NAME;
    public static final String TOTAL                  = PREFIX + TOTAL_NAME;
    public static final String USED                   = PREFIX + USED_NAME;
    public static final String UTILIZED               = PREFIX + UTILIZED_NAME;

    /**
     * Summary keys put a group word between PREFIX and the measure word, e.g.
     * "BuilderStorageDevicesAssigned" and "BuilderHostsTotal".
     */
    public static final String SUMMARY_STORAGE_DEVICE_ASSIGNED  = PREFIX + DEVICE_NAME + ASSIGNED_NAME;
    public static final String SUMMARY_STORAGE_DEVICE_AVAILABLE = PREFIX + DEVICE_NAME + AVAILABLE_NAME;
    public static final String SUMMARY_STORAGE_DEVICE_FREE      = PREFIX + DEVICE_NAME + FREE_NAME;
    public static final String SUMMARY_STORAGE_DEVICE_TOTAL     = PREFIX + DEVICE_NAME + TOTAL_NAME;
    public static final String SUMMARY_STORAGE_DEVICE_OVERHEAD  = PREFIX + DEVICE_NAME + OVERHEAD_NAME;
    public static final String SUMMARY_HOST_TOTAL               = PREFIX + HOST_NAME + TOTAL_NAME;
    public static final String SUMMARY_HOST_USED                = PREFIX + HOST_NAME + USED_NAME;
    public static final String SUMMARY_HOST_FREE                = PREFIX + HOST_NAME + FREE_NAME;
    public static final String SUMMARY_HOST_UTILIZED            = PREFIX + HOST_NAME + UTILIZED_NAME;
    public static final String SUMMARY_NAS_TOTAL                = PREFIX + NAS_NAME + TOTAL_NAME;
    public static final String SUMMARY_NAS_USED                 = PREFIX + NAS_NAME + USED_NAME;
    public static final String SUMMARY_NAS_FREE                 = PREFIX + NAS_NAME + FREE_NAME;
    public static final String SUMMARY_NAS_UTILIZED             = PREFIX + NAS_NAME + UTILIZED_NAME;
    /**
     * These three hold the same strings as USED, TOTAL and FREE, so a lookup by either name finds
     * the same entry.
     */
    public static final String SUMMARY_USED                     = PREFIX + USED_NAME;
    public static final String SUMMARY_TOTAL                    = PREFIX + TOTAL_NAME;
    public static final String SUMMARY_FREE                     = PREFIX + FREE_NAME;
    /**
     * Gives "BuilderUsersUsed".
     */
    public static final String SUMMARY_USER_USED                = PREFIX + USER+USED_NAME;

    /**
     * Each file metric pairs a size key and a count key, e.g. STALE_SIZE = "BuilderStaleSpace" and
     * STALE_TOTAL = "BuilderStaleFiles".
     */
    public static final String ACCESSED_SIZE           = PREFIX + ACCESSED_NAME + SIZE;
    public static final String ACCESSED_TOTAL          = PREFIX + ACCESSED_NAME + COUNT;
    public static final String JUNK_SIZE               = PREFIX + JUNK_NAME + SIZE;
    public static final String JUNK_TOTAL              = PREFIX + JUNK_NAME + COUNT;
    public static final String MODIFIED_SIZE           = PREFIX + MODIFIED_NAME + SIZE;
    public static final String MODIFIED_TOTAL          = PREFIX + MODIFIED_NAME + COUNT;
    public static final String STALE_SIZE              = PREFIX + STALE_NAME + SIZE;
    public static final String STALE_TOTAL             = PREFIX + STALE_NAME + COUNT;
    
    
    //////////////////////////////////////////
    //
    // Provisioner Attributes
    //
    //////////////////////////////////////////
    
    public static final String SNAPSHOT_CATEGORY       = "CP";
    public static final String NAS_STORAGE_CONSUMER    = "_NaS_StOrAgE_CoNsUmErS_"; 
    public static final String ASSIGNED_HOST           = "ASSIGNED_HOST";
    
    
    /**
     * PREFIX goes in front of an already prefixed key, so SYSTEM_DEVICE_TOTAL is
     * "BuilderBuilderTotal"; it never equals TOTAL or SUMMARY_TOTAL, which are "BuilderTotal".
     */
    public static final String SYSTEM_DEVICE_TOTAL     = PREFIX + TOTAL;
    public static final String SYSTEM_DEVICE_USED      = PREFIX + USED;
    public static final String SYSTEM_DEVICE_FREE      = PREFIX + FREE;
    public static final String SYSTEM_DEVICE_UTILIZED  = PREFIX + UTILIZED;
  
    /**
     * Same strings as the SYSTEM_DEVICE keys of the same measure, e.g. STORAGE_DEVICE_TOTAL is
     * also "BuilderBuilderTotal", so the key alone does not show which kind of object a value
     * belongs to.
     */
    public static final String STORAGE_DEVICE_ASSIGNED = PREFIX + ASSIGNED;
    public static final String STORAGE_DEVICE_AVAILABLE= PREFIX + AVAILABLE;
    public static final String STORAGE_DEVICE_FREE     = PREFIX + FREE;
    public static final String STORAGE_DEVICE_TOTAL    = PREFIX + TOTAL;
    public static final String STORAGE_DEVICE_OVERHEAD = PREFIX + OVERHEAD;

    /**
     * VOLUME and VOLUME_GROUP keys repeat the same strings too; a lookup with any *_TOTAL here
     * reads the same entry.
     */
    public static final String VOLUME_TOTAL            = PREFIX + TOTAL;
    public static final String VOLUME_USED             = PREFIX + USED;
    public static final String VOLUME_FREE             = PREFIX + FREE;
    public static final String VOLUME_UTILIZED         = PREFIX + UTILIZED;

    /**
     * DIRECTORY_USED, CONSUMPTION_USED and USERS_USED are all "BuilderBuilderUsed".
     */
    public static final String DIRECTORY_USED          = PREFIX + USED;
    public static final String DIRECTORY_UTILIZED      = PREFIX + UTILIZED;

    public static final String CONSUMPTION_USED        = PREFIX + USED;

    public static final String USERS_USED              = PREFIX + USED;

    public static final String VOLUME_GROUP_TOTAL      = PREFIX + TOTAL;
    public static final String VOLUME_GROUP_USED       = PREFIX + USED;
    public static final String VOLUME_GROUP_UTILIZED   = PREFIX + UTILIZED;

    /**
     * Host keys give "BuilderHostsBuilderTotal" and so on, which never match the SUMMARY_HOST keys
     * such as "BuilderHostsTotal".
     */
    public static final String HOST_TOTAL              = PREFIX + HOST_NAME + TOTAL;
    public static final String HOST_USED               = PREFIX + HOST_NAME + USED;
    public static final String HOST_FREE               = PREFIX + HOST_NAME + FREE;
    public static final String HOST_UTILIZED           = PREFIX + HOST_NAME + UTILIZED;

    /**
     * Likewise "BuilderNASBuilderFree", distinct from SUMMARY_NAS_FREE, "BuilderNASFree".
     */
    public static final String NAS_FREE                = PREFIX + NAS_NAME + FREE;					
    public static final String NAS_TOTAL               = PREFIX + NAS_NAME + TOTAL;					
    public static final String NAS_USED                = PREFIX + NAS_NAME + USED;					
    public static final String NAS_UTILIZED            = PREFIX + NAS_NAME + UTILIZED;				
	
    /**
     * Carries no PREFIX, unlike the measure keys.
     */
    public static final String SYSTEM_DEVICE                = "systemDevice";
	
                                                        
    public static final String LARGEST_FILES                     = "LargestFile";
    /**
     * The size and count keys repeat the literal instead of using LARGEST_FILES, so renaming it
     * needs all three lines changed; today LARGEST_FILES_SIZE is "BuilderLargestFileSpace".
     */
    public static final String LARGEST_FILES_SIZE                = PREFIX + "LargestFile" + SIZE;
    public static final String LARGEST_FILES_TOTAL               = PREFIX + "LargestFile" + COUNT;
    
    public static final String  LARGEST_DIRECTORIES              = "LargestDirectory";
    /**
     * Same pattern: "BuilderLargestDirectorySpace" and "BuilderLargestDirectoryFiles".
     */
    public static final String  LARGEST_DIRECTORIES_SIZE         = PREFIX + "LargestDirectory" + SIZE;
    public static final String  LARGEST_DIRECTORIES_TOTAL        = PREFIX + "LargestDirectory" + COUNT;

    /**
     * Lists the six file metric words in this order; for each word w, PREFIX + w + SIZE and PREFIX
     * + w + COUNT equal its *_SIZE and *_TOTAL constants, so keys can be built in a loop. final
     * fixes only the reference, and all callers share the elements.
     */
    public static final String[] FILE_METRICS                    = new String[] {
        ACCESSED_NAME,
        LARGEST_FILES,
        LARGEST_DIRECTORIES,
        JUNK_NAME,
        MODIFIED_NAME,
        STALE_NAME
    };
} // end of CSModelAttributes
