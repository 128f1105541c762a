// Stand-in for the Getui push SDK's server-given settings (com.igexin.push.config.DynamicConfig). Not
// the vendor's code: fixed values, as no push server hands out new ones.
package com.igexin.push.config;

public class DynamicConfig {

    /** Whether address detection may switch to the backup domain list. */
    public static boolean isDomainBackup = true;
    /** Failed logins after which a disconnect may switch to the backup list. */
    public static int loginFailedLimit = 5;
    /** How long the backup list is kept before the normal list is tried again, in ms. */
    public static long backupKeepTime = 3600000L;
}
