/*
 * Chat attachment record; Moshi maps the JSON key "file" onto filename.
 */
package com.dradarel.Trucker.model;

import com.squareup.moshi.Json;

public class ChatAttachment {

    public String content;

    @Json(name = "file")
    public String filename;

    public String id;

    public String mime;
}
