package com.dradarel.Trucker.model;

/**
 * Attachment of a mission or a chat message. url points at the file on the backend; content
 * (base64) is filled only by TruckerAPI.getAttachment.
 */
public class MissionAttachment {
    public String id;
    public String name;
    public String mime;
    public String url;
    /**
     * A whole file in base64, about 4/3 of its byte size: 3 bytes become 4 characters.
     */
    public String content;
}
