/*
 * Chat message read from JSON by Moshi, with each field bound to a snake_case key through @Json.
 * It carries the author, the sending device, thread details and any attachments.
 */
package com.dradarel.Trucker.model;

import com.squareup.moshi.Json;

import java.util.List;

public class ChatThreadMessage {

    @Json(name = "attachmentList")
    public List<ChatAttachment> attachmentList;

    @Json(name = "author_user_id")
    public String authorUserId;

    @Json(name = "author_user_name")
    public String authorUsername;

    @Json(name = "device_name")
    public String deviceName;

    @Json(name = "id")
    public String id;

    @Json(name = "message")
    public String message;

    @Json(name = "thread_color")
    public String threadColor;

    @Json(name = "thread_id")
    public String threadId;

    /**
     * Bound to the key ending in _by_all_users; the next field takes the key without that suffix.
     */
    @Json(name = "thread_last_read_message_id_by_all_users")
    public String threadLastReadMessageIdByAll;

    @Json(name = "thread_last_read_message_id")
    public String threadLastReadMessageIdByCurrentUser;

    @Json(name = "thread_name")
    public String threadName;

    @Json(name = "timestamp")
    public String timestamp;

    @Json(name = "type")
    public String type;

}
