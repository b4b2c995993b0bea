package com.dradarel.Trucker.model;

/**
 * Key/value row of the device info; a value containing "<div" is shown as HTML.
 */
public class InfoItem {
    public String KeyText;
    /**
     * Only the substring "<div" switches a value to HTML display.
     */
    public String ValueText;
}
