/*
 * Wraps a Retrofit service whose methods all return the backend's ApiResponseData envelope. Each
 * public method creates a call through a new Service and hands it to enqueue, which unwraps the
 * envelope into a ResponseCallback. Calls run asynchronously through NetworkClient's OkHttp
 * client, so calls made after login carry the cookie it stored.
 */
package com.dradarel.Trucker.network;

import com.dradarel.Trucker.model.ApiResponseData;
import com.dradarel.Trucker.model.ChatThreadMessage;
import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.DeviceInfo;
import com.dradarel.Trucker.model.Mission;
import com.dradarel.Trucker.model.MissionAttachment;
import com.dradarel.Trucker.model.Objective;
import com.dradarel.Trucker.model.Status;
import com.dradarel.Trucker.model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend calls. Every answer comes in the ApiResponseData envelope (responseCode 200 = done);
 * callbacks run on the main thread; a failed call answers (false, null).
 */
public class TruckerAPI {

    interface Service {
        @FormUrlEncoded @POST("api/login")
        Call<ApiResponseData<User>> login(@Field("login") String login, @Field("password") String password);

        @GET("api/user")
        Call<ApiResponseData<User>> getUserInfo();

        @GET("api/session")
        Call<ApiResponseData<Boolean>> getUnauthorized();

        @GET("api/devices")
        Call<ApiResponseData<List<Device>>> getDeviceList();

        @GET("api/checklist-boxes")
        Call<ApiResponseData<List<ChecklistBox>>> getChecklistBoxList();

        @GET("api/device-selection")
        Call<ApiResponseData<List<String>>> getDeviceSelectionList();

        @FormUrlEncoded @POST("api/device-selection")
        Call<ApiResponseData<Boolean>> postDeviceSelection(@Field("identifier") String identifier);

        @GET("api/trailer-selection")
        Call<ApiResponseData<List<String>>> getTrailerSelectionList();

        /**
         * A null device leaves the query parameter out of the URL.
         */
        @GET("api/missions")
        Call<ApiResponseData<List<Mission>>> getMissionList(@Query("device") String deviceIdentifier);

        /**
         * Path values are URL-encoded. A null id makes Retrofit throw when the call is built.
         */
        @GET("api/missions/{id}")
        Call<ApiResponseData<Mission>> getMission(@Path("id") String missionId);

        @FormUrlEncoded @POST("api/tasks/{id}/status")
        Call<ApiResponseData<Object>> postUpdateMissionStatus(@Path("id") String taskId, @Field("status") String status);

        @GET("api/tasks/{id}/objectives")
        Call<ApiResponseData<List<Objective>>> getMissionObjectives(@Path("id") String taskId);

        /**
         * The report travels as one JSON string in a form field, not as a JSON request body.
         */
        @FormUrlEncoded @POST("api/tasks/{id}/objectives")
        Call<ApiResponseData<Object>> postMissionObjectivesReport(@Path("id") String taskId, @Field("report") String reportJson);

        @GET("api/attachments/{id}")
        Call<ApiResponseData<MissionAttachment>> getAttachment(@Path("id") String attachmentId);

        @GET("api/statuses")
        Call<ApiResponseData<List<Status>>> getStatusList(@Query("device") String deviceIdentifier);

        @FormUrlEncoded @POST("api/statuses")
        Call<ApiResponseData<Object>> postStatusSelectionForDevice(@Field("id") String id, @Field("value") String value, @Field("device") String deviceIdentifier);

        @GET("api/chat")
        Call<ApiResponseData<List<ChatThreadMessage>>> getChatThreadMessageList();

        /**
         * attachments is likewise a JSON string in a form field.
         */
        @FormUrlEncoded @POST("api/chat")
        Call<ApiResponseData<String>> postChatMessage(@Field("thread_id") String threadId, @Field("message") String message, @Field("device_name") String deviceName, @Field("attachments") String attachmentsJson);

        @FormUrlEncoded @POST("api/chat/read")
        Call<ApiResponseData<Boolean>> postUpdateLastReadMessageId(@Field("thread_id") String threadId);

        @FormUrlEncoded @POST("api/push-token")
        Call<ApiResponseData<Object>> postRegisterOrUpdateUserToken(@Field("token") String token, @Field("device_id") String deviceId);

        @FormUrlEncoded @POST("api/checklist-report")
        Call<ApiResponseData<Object>> postDepartureChecklistReport(@Field("report") String json);

        @GET("api/device-info")
        Call<ApiResponseData<DeviceInfo>> getRDLDriverData();
    }

    /**
     * Lazily created and guarded by the synchronized getter.
     */
    private static TruckerAPI instance;

    public static synchronized TruckerAPI getInstance() {
        if (instance == null) instance = new TruckerAPI();
        return instance;
    }

    /** Built on each call, so a changed NetworkClient base URL takes effect at once. */
    private Service service() {
        return NetworkClient.getRetrofit().create(Service.class);
    }

    /** Answers (true, isRoadHeroUser) when the credentials are right; the session starts here. */
    public void login(String login, String password, final ResponseCallback<Boolean, Boolean> callback) {
        // isRoadHeroUser is a Boolean that may be null. Boolean.TRUE.equals turns a null flag or a
        // missing user into false, so success gives (true, true) or (true, false), and failure
        // gives (false, null).
        enqueue(service().login(login, password), (success, user) ->
                callback.callback(success, success ? (user != null && Boolean.TRUE.equals(user.isRoadHeroUser)) : null), false);
    }

    public void getUserInfo(ResponseCallback<Boolean, User> callback) {
        enqueue(service().getUserInfo(), callback, false);
    }

    /** Asks whether the session is still open: (true, isRoadHeroUser), or (false, null) when not. */
    public void getUnauthorized(ResponseCallback<Boolean, Boolean> callback) {
        // responseData is passed through unchanged as the Boolean.
        enqueue(service().getUnauthorized(), callback, false);
    }

    /** Every device and trailer of the user. */
    public void getDeviceList(ResponseCallback<Boolean, List<Device>> callback) {
        enqueue(service().getDeviceList(), callback, false);
    }

    public void getChecklistBoxList(ResponseCallback<Boolean, List<ChecklistBox>> callback) {
        enqueue(service().getChecklistBoxList(), callback, false);
    }

    /** Identifiers of the devices the user may choose. */
    public void getDeviceSelectionList(ResponseCallback<Boolean, List<String>> callback) {
        enqueue(service().getDeviceSelectionList(), callback, false);
    }

    public void postDeviceSelection(String identifier, ResponseCallback<Boolean, Boolean> callback) {
        enqueue(service().postDeviceSelection(identifier), callback, false);
    }

    /** Identifiers of the trailers the user may choose. */
    public void getTrailerSelectionList(ResponseCallback<Boolean, List<String>> callback) {
        enqueue(service().getTrailerSelectionList(), callback, false);
    }

    public void getMissionList(String deviceIdentifier, ResponseCallback<Boolean, List<Mission>> callback) {
        enqueue(service().getMissionList(deviceIdentifier), callback, false);
    }

    public void getMission(String missionId, ResponseCallback<Boolean, Mission> callback) {
        enqueue(service().getMission(missionId), callback, false);
    }

    public void postUpdateMissionStatus(String taskId, String status, ResponseCallback<Boolean, Object> callback) {
        enqueue(service().postUpdateMissionStatus(taskId, status), callback, false);
    }

    public void getMissionObjectives(String taskId, ResponseCallback<Boolean, List<Objective>> callback) {
        enqueue(service().getMissionObjectives(taskId), callback, false);
    }

    public void postMissionObjectivesReport(String taskId, String reportJson, ResponseCallback<Boolean, Object> callback) {
        enqueue(service().postMissionObjectivesReport(taskId, reportJson), callback, false);
    }

    /** The attachment with its file as base64 in content. */
    public void getAttachment(String attachmentId, ResponseCallback<Boolean, MissionAttachment> callback) {
        enqueue(service().getAttachment(attachmentId), callback, false);
    }

    public void getStatusList(String deviceIdentifier, ResponseCallback<Boolean, List<Status>> callback) {
        enqueue(service().getStatusList(deviceIdentifier), callback, false);
    }

    /** id and value null: the device's status is reset. */
    public void postStatusSelectionForDevice(String id, String value, String deviceIdentifier, ResponseCallback<Boolean, Object> callback) {
        // Because Retrofit drops null @Field values, the reset request carries only the device
        // field.
        enqueue(service().postStatusSelectionForDevice(id, value, deviceIdentifier), callback, false);
    }

    /** The messages of all the user's threads, oldest first. */
    public void getChatThreadMessageList(ResponseCallback<Boolean, List<ChatThreadMessage>> callback) {
        enqueue(service().getChatThreadMessageList(), callback, false);
    }

    /** On failure answers (false, the backend's error text), or (false, null) when none came. */
    public void postChatMessage(ChatThreadMessage message, String attachmentsJson, ResponseCallback<Boolean, String> callback) {
        // The only call that passes withErrorText as true, so it is the only one whose failure can
        // carry text.
        enqueue(service().postChatMessage(message.threadId, message.message, message.deviceName, attachmentsJson), callback, true);
    }

    public void postUpdateLastReadMessageId(String threadId, ResponseCallback<Boolean, Boolean> callback) {
        enqueue(service().postUpdateLastReadMessageId(threadId), callback, false);
    }

    public void postRegisterOrUpdateUserToken(String token, String deviceId, ResponseCallback<Boolean, Object> callback) {
        enqueue(service().postRegisterOrUpdateUserToken(token, deviceId), callback, false);
    }

    public void postDepartureChecklistReport(String json, ResponseCallback<Boolean, Object> callback) {
        enqueue(service().postDepartureChecklistReport(json), callback, false);
    }

    /** Live data of the device chosen with postDeviceSelection. */
    public void getRDLDriverData(ResponseCallback<Boolean, DeviceInfo> callback) {
        enqueue(service().getRDLDriverData(), callback, false);
    }

    /**
     * The suppression covers the cast to T in onResponse.
     */
    @SuppressWarnings("unchecked")
    private <T> void enqueue(Call<ApiResponseData<T>> call, final ResponseCallback<Boolean, T> callback, final boolean withErrorText) {
        call.enqueue(new Callback<ApiResponseData<T>>() {
            @Override
            public void onResponse(Call<ApiResponseData<T>> call, Response<ApiResponseData<T>> response) {
                // body is null when the HTTP status is not 2xx or the response had no content.
                ApiResponseData<T> body = response.body();
                // All three conditions must hold. For example, HTTP 200 with responseCode 401 in
                // the envelope is a failure.
                if (response.isSuccessful() && body != null && body.responseCode == 200) {
                    callback.callback(true, body.responseData);
                    return;
                }
                // On an HTTP success with a code other than 200, the envelope's own message is
                // used.
                String message = body != null ? body.responseMessage : null;
                // The error body is parsed only when there is no parsed body, meaning a non-2xx
                // status.
                if (body == null && withErrorText && response.errorBody() != null) {
                    try {
                        // The raw ApiResponseData adapter is used because only responseMessage is
                        // read. The error body's source can be consumed once.
                        ApiResponseData<?> error = NetworkClient.moshi.adapter(ApiResponseData.class).fromJson(response.errorBody().source());
                        message = error != null ? error.responseMessage : null;
                    } catch (Exception e) {
                        // An unparsable error body gives no text rather than an exception.
                        message = null;
                    }
                }
                // The erased cast holds only when T is String, which is true of postChatMessage,
                // the only caller passing true. Every other caller gets null.
                callback.callback(false, withErrorText ? (T) message : null);
            }

            @Override
            public void onFailure(Call<ApiResponseData<T>> call, Throwable t) {
                // Connection failures and bodies that cannot be converted both arrive here, always
                // without text.
                callback.callback(false, null);
            }
        });
    }
}
