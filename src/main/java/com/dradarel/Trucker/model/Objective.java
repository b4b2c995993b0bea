package com.dradarel.Trucker.model;

/**
 * One objective of a mission report. type is "photo", "barcode", "signature" or "text"; value is
 * the text, or base64 JPEG/PNG for photo/signature; url is an image already sent.
 */
public class Objective {
    public String id;
    public String type;
    public String title;
    /**
     * May hold a whole base64 image for photo and signature objectives.
     */
    public String value;
    public String url;
}
