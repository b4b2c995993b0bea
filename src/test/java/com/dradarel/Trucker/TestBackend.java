package com.dradarel.Trucker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.LoginSession;
import com.dradarel.Trucker.model.User;
import com.dradarel.Trucker.network.NetworkClient;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;
import com.dradarel.backend.BackendServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import butterknife.internal.DebouncingOnClickListener;
import io.realm.Realm;

/**
 * Test helper: a fresh backend stand-in on a free port with the app pointed at it, and sign-in of
 * a seeded user without the UI (user stored in LoginSession, devices and checklist boxes in Realm
 * as LoginActivity stores them). Seeded users: anna/anna123 (RoadHero), marco/marco123.
 */
public class TestBackend {
    public static final String ROADHERO_USER = "anna", ROADHERO_PASSWORD = "anna123";
    public static final String USER = "marco", PASSWORD = "marco123";

    /** The answer of one call. */
    public static class Answer<T> {
        public boolean done;
        public Boolean success;
        public T value;
    }

    public static BackendServer start() {
        // ButterKnife's click debouncing is one static switch, turned back on by a task posted to
        // the main looper; a test that ended before that task ran would leave every click ignored.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Port 0 lets the system choose a free port, so the real address is read back through
        // url() and given to the client before any call.
        BackendServer backend = BackendServer.start(0);
        NetworkClient.setBaseUrl(backend.url());
        return backend;
    }

    /** Idles the main looper (where callbacks run) until done, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The condition is checked before each idle, so one that already holds returns at once;
        // the 5 ms sleep gives the server's threads time between idles.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("the backend stand-in did not answer");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes one TruckerAPI call and waits for its answer, e.g. call(cb -> api.getMission("1", cb)). */
    public static <T> Answer<T> call(Consumer<ResponseCallback<Boolean, T>> request) {
        Answer<T> answer = new Answer<>();
        // The callback runs on the main looper, which idleUntil drives on this thread; done is set
        // last, after success and value.
        request.accept((success, value) -> {
            answer.success = success;
            answer.value = value;
            answer.done = true;
        });
        idleUntil(() -> answer.done);
        return answer;
    }

    public static User signIn(String login, String password) {
        TruckerAPI api = TruckerAPI.getInstance();
        Answer<Boolean> session = call(cb -> api.login(login, password, cb));
        // An unset success (null) would throw here on unboxing rather than fail with this message.
        if (!session.success) throw new AssertionError("sign in failed for " + login);
        User user = TestBackend.<User>call(api::getUserInfo).value;
        // The login answer's value is the RoadHero flag, copied onto the user before it is stored.
        user.isRoadHeroUser = session.value;
        LoginSession.getInstance().saveUserToStorage(user);
        List<Device> devices = TestBackend.<List<Device>>call(api::getDeviceList).value;
        Realm realm = Realm.getDefaultInstance();
        // Devices and checklist boxes are written in one transaction; checklist boxes are fetched
        // only for a RoadHero user.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(devices);
        if (session.value) {
            realm.copyToRealmOrUpdate(TestBackend.<List<ChecklistBox>>call(api::getChecklistBoxList).value);
        }
        realm.commitTransaction();
        realm.close();
        return user;
    }

    /** Chooses the device in the app and on the backend, as DeviceListActivity does. */
    public static void selectDevice(String identifier) {
        // The local selection is set even when the backend call below fails and the method throws.
        DataHolder.getInstance().setSelectedDeviceId(identifier);
        if (!TestBackend.<Boolean>call(cb -> TruckerAPI.getInstance().postDeviceSelection(identifier, cb)).success) {
            throw new AssertionError("device selection failed for " + identifier);
        }
    }
}
