// Stand-in for the Parse SDK (not served): an access list that is kept in memory only.
package com.parse;

public class ParseACL {
    private static ParseACL defaultACL;
    private boolean publicReadAccess;

    public void setPublicReadAccess(boolean allowed) {
        publicReadAccess = allowed;
    }

    /**
     * The second flag is ignored.
     */
    public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
        defaultACL = acl;
    }
}
