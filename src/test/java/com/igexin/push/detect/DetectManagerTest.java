package com.igexin.push.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.preference.PreferenceManager;

import com.igexin.push.config.DynamicConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetectManagerTest {

    /**
     * Captured when each test instance is built, so a test that changes these static fields can
     * have them put back.
     */
    private final long interval = CoreState.mobileDetectInterval;
    private final long timeout = CoreState.mobileDetectTimeout;
    private final List<Closeable> sockets = new ArrayList<>();

    @Before
    @After
    public void tearDown() throws Exception {
        DetectTask.getInstance().clear();
        MobileNetDetector.getInstance().destroy();
        WifiNetDetector.getInstance().destroy();
        // Clears each class's static instance field so the next test cannot get an object left
        // over from the previous one.
        for (Class<?> c : new Class<?>[] {DetectManager.class, MobileNetDetector.class, WifiNetDetector.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        for (Closeable socket : sockets) {
            socket.close();
        }
        CoreState.mobileDetectInterval = interval;
        CoreState.mobileDetectTimeout = timeout;
    }

    @Test
    public void listeningAddressBecomesCmAddress() throws Exception {
        // A port that was bound and then released refuses connections, while the listening server
        // accepts them, so detection should settle on the listening address.
        String closed = "localhost:" + closedPort();
        String listening = "127.0.0.1:" + listen(50).getLocalPort();
        start(closed, listening);
        // Detection runs in the background, so the test polls until the chosen address changes.
        await(() -> listening.equals(SDKUrlConfig.getCmAddress()));
        assertEquals(listening, DetectManager.getInstance().getCurrentXfrAddress());
    }

    @Test
    public void singleAddressIsUsedWithoutProbe() throws Exception {
        ServerSocket server = listen(50);
        String only = "127.0.0.1:" + server.getLocalPort();
        // With a single address there is nothing to choose between, so it is expected to be in
        // place at once.
        start(only);
        assertEquals(only, SDKUrlConfig.getCmAddress());
        assertEquals(only, DetectManager.getInstance().getCurrentXfrAddress());
        // If no connection arrives within 300 ms, no probe was sent to the server.
        server.setSoTimeout(300);
        try {
            server.accept();
            fail("probed");
        } catch (SocketTimeoutException expected) {
        }
    }

    @Test
    public void cmListDropsExpiredEntriesAndEndsAfterItsTries() throws Exception {
        String first = "localhost:" + closedPort();
        AddressCoordinator coordinator = start(first, "127.0.0.1:" + closedPort());
        long now = System.currentTimeMillis();
        // The first entry expired a millisecond ago and the second expires a minute from now, so
        // only 5302 should be offered.
        coordinator.setCmAddressList(Arrays.asList(
                new ServerAddress("127.0.0.1:5301", now - 1), new ServerAddress("127.0.0.1:5302", now + 60000)));
        // Three refreshes keep the unexpired entry; the fourth shows the list is used up and the
        // first xfr address is back.
        for (int i = 0; i < 3; i++) {
            coordinator.refreshAddress(true);
            assertEquals("127.0.0.1:5302", SDKUrlConfig.getCmAddress());
        }
        coordinator.refreshAddress(true);
        assertEquals(first, SDKUrlConfig.getCmAddress());
    }

    @Test
    public void xfrAddressIsKeptUntilItsLoginLimit() throws Exception {
        String first = "localhost:" + closedPort(), second = "127.0.0.1:" + closedPort();
        AddressCoordinator coordinator = start(first, second);
        // The first address survives LOGIN_LIMIT refreshes; one more moves on to the second.
        for (int i = 0; i < XfrAddress.LOGIN_LIMIT; i++) {
            coordinator.refreshAddress(true);
            assertEquals(first, SDKUrlConfig.getCmAddress());
        }
        coordinator.refreshAddress(true);
        assertEquals(second, SDKUrlConfig.getCmAddress());
    }

    @Test
    public void domainMovesBetweenNormalBackupAndTryNormal() throws Exception {
        String first = "localhost:" + closedPort();
        AddressCoordinator coordinator = start(first, "127.0.0.1:" + closedPort());
        // Reaching the detect limit switches to the backup list, whose first entry becomes the
        // address.
        coordinator.onDetectUpToLimit();
        assertEquals(DomainType.BACKUP, coordinator.domainType);
        assertEquals(SDKUrlConfig.XFR_ADDRESS_BAK[0], SDKUrlConfig.getCmAddress());
        // A successful detect while on BACKUP moves to TRY_NORMAL and back to the first normal
        // address.
        coordinator.onDetectSuccess();
        assertEquals(DomainType.TRY_NORMAL, coordinator.domainType);
        assertEquals(first, SDKUrlConfig.getCmAddress());
        // Nine disconnects leave TRY_NORMAL in place; the tenth sends it back to BACKUP.
        for (int i = 0; i < 9; i++) {
            coordinator.onDisconnect();
        }
        assertEquals(DomainType.TRY_NORMAL, coordinator.domainType);
        coordinator.onDisconnect();
        assertEquals(DomainType.BACKUP, coordinator.domainType);
        coordinator.onDetectSuccess();
        // From BACKUP, a detect success followed by a login success returns to NORMAL.
        coordinator.onLoginOk();
        assertEquals(DomainType.NORMAL, coordinator.domainType);
        // No offline time was recorded, so only the failed logins decide.
        for (int i = 0; i <= DynamicConfig.loginFailedLimit; i++) {
            coordinator.increaseLoginFailedCount();
        }
        // After loginFailedLimit + 1 failed logins, one more than the limit, a single disconnect
        // falls back to BACKUP.
        coordinator.onDisconnect();
        assertEquals(DomainType.BACKUP, coordinator.domainType);
    }

    @Test
    public void probesThatTimeOutLeadToTheBackupList() throws Exception {
        // A short timeout and interval keep this test quick; tearDown restores both values.
        CoreState.mobileDetectTimeout = 200;
        CoreState.mobileDetectInterval = 10;
        long begin = System.currentTimeMillis();
        // Both addresses hang, so every probe has to wait out the timeout.
        start("127.0.0.1:" + hanging(), "localhost:" + hanging());
        await(() -> SDKUrlConfig.XFR_ADDRESS_BAK[0].equals(SDKUrlConfig.getCmAddress()));
        // Three failed rounds, each waiting for the timeout.
        assertTrue(System.currentTimeMillis() - begin >= 3 * 200);
        // Once on the backup list, no xfr address is current.
        assertNull(DetectManager.getInstance().getCurrentXfrAddress());
    }

    /**
     * The addresses are stored as one comma-separated preference, so "a" and "b" become "a,b".
     * commit() writes synchronously, so initialize() reads the new value.
     */
    private AddressCoordinator start(String... addresses) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("push_xfr_address", String.join(",", addresses)).commit();
        PushManager.getInstance().initialize(app);
        return DetectManager.getInstance().getAddressCoordinator();
    }

    private ServerSocket listen(int backlog) throws Exception {
        // Port 0 lets the system pick a free port. The server stays open until tearDown closes it.
        ServerSocket server = new ServerSocket(0, backlog, InetAddress.getByName("127.0.0.1"));
        sockets.add(server);
        return server;
    }

    private int closedPort() throws Exception {
        // Binds a free port and releases it at once, so the number is known and connections to it
        // are expected to be refused.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return server.getLocalPort();
        }
    }

    /** A port whose accept queue is full, so a connect gets no answer. */
    private int hanging() throws Exception {
        ServerSocket server = listen(1);
        // Nothing ever calls accept on this server, so these two connections stay queued on it.
        for (int i = 0; i < 2; i++) {
            Socket socket = new Socket(server.getInetAddress(), server.getLocalPort());
            sockets.add(socket);
        }
        return server.getLocalPort();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 10 seconds, then fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
