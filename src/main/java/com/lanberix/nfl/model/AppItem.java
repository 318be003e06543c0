/*
 * Holds one selectable app entry: a key string, its icon drawable and a selected flag, with plain
 * getters and setters.
 */
package com.lanberix.nfl.model;

import android.graphics.drawable.Drawable;

public class AppItem 
{
	private String appKey;
    private Drawable appIcon;
    private boolean selected;
    
    public AppItem(String appName,Drawable appIcon, boolean selected)
    {
    	super();
        // The constructor's appName argument is stored as the key.
        this.appKey = appName;
        this.appIcon = appIcon;        
        this.selected = selected;
    }
    public String getappKey()
    {
        return appKey;
    }
    public void setappKey(String appKey) 
    {
        this.appKey = appKey;
    }
    public Drawable getappIcon()
    {
        return appIcon;
    }
    public void setappIcon(Drawable appIcon) 
    {
        this.appIcon = appIcon;
    }
    public boolean getselected() 
    {
        return selected;
    }
    public void setselected(boolean selected) 
    {
        this.selected = selected;
    }
}
