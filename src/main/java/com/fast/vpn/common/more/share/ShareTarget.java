/*
 * Mutable holder for one share channel. loadTargets fills it from resource configuration, and
 * buildTargets then adds the icon, label and resolve info of a matched installed activity.
 */
package com.fast.vpn.common.more.share;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class ShareTarget {
    /**
     * Matched as a substring of activity class names; copy, more and mail are handled as special
     * keys.
     */
    private String key;
    private String packageName;
    private String label;
    private byte order;
    private String description;
    /**
     * A target whose icon is still null after matching is dropped from the built list.
     */
    private Drawable icon;
    private ResolveInfo resolveInfo;

    public ShareTarget() {
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setOrder(byte order) {
        this.order = order;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
