/*
 * Values of this stub only, unlike the Baidu SDK, which numbers these types differently, so code
 * comparing against the SDK's literal numbers finds no match here.
 */
package com.ads.oil.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ads.oil.util.BluetoothUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stands in for the Bluetooth radio link between the app and the board, over Robolectric's
 * Bluetooth shadows: the adapter is on, a bonded device is named "ADS" (a name BluetoothUtil
 * accepts), and each socket BluetoothUtil opens is joined to the {@link Board}: what the app
 * writes is read from the socket's output sink and the board's replies go into its input feeder.
 * <p>
 * One long-lived thread per socket writes the feeder; it never ends and never closes the feeder
 * (a dead writer makes the app's read fail, a closed one makes it spin). While the board is
 * unplugged, the app's newest receive thread is interrupted, so its read (or connect) fails as on
 * a lost link and BluetoothUtil reports 771.
 */
public class BoardBluetooth {
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final String NAME = "ADS";
    private static final String RECV_THREAD = BluetoothUtil.class.getName() + "$RecvThread";

    private final Board mBoard;
    private final Field mInstance;
    private final Field mSocket;
    /** Id of the newest receive thread already dropped (or left by an earlier test). */
    private long mDropped;
    private final CopyOnWriteArrayList<Thread> mPumps = new CopyOnWriteArrayList<>();
    private final Thread mWatcher;
    private volatile boolean isRunning = true;

    /**
     * Call in the test's setup (main thread), before a screen that links is launched: it resets
     * BluetoothUtil's singleton and receiver flag left by an earlier test, turns the adapter on
     * and bonds the device. Then idle the main looper as usual; the socket is joined as soon as
     * BluetoothUtil has opened it.
     */
    public static BoardBluetooth install(Board board) {
        try {
            Field registered = BluetoothUtil.class.getDeclaredField("btReceiverRegistered");
            registered.setAccessible(true);
            // Cleared before the singleton is reset, so the next BluetoothUtil starts with no
            // receiver marked as registered.
            registered.set(null, false);
            BoardBluetooth link = new BoardBluetooth(board);
            link.mInstance.set(null, null);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
            shadowAdapter.setEnabled(true);
            BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
            shadowOf(device).setName(NAME);
            shadowAdapter.setBondedDevices(new HashSet<>(Collections.singletonList(device)));
            link.mWatcher.start();
            return link;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private BoardBluetooth(Board board) throws ReflectiveOperationException {
        mBoard = board;
        mInstance = BluetoothUtil.class.getDeclaredField("sBluetoothUtil");
        mInstance.setAccessible(true);
        mSocket = BluetoothUtil.class.getDeclaredField("btSocket");
        mSocket.setAccessible(true);
        // Receive threads of earlier tests stay blocked on their old sockets; leave them be.
        Thread newest = newestReceiver();
        mDropped = newest == null ? 0 : newest.getId();
        mWatcher = new Thread(this::watch, "board-bluetooth");
        mWatcher.setDaemon(true);
    }

    private void watch() {
        Object joined = null;
        while (isRunning) {
            try {
                Object util = mInstance.get(null);
                Object socket = util == null ? null : mSocket.get(util);
                // A socket opened while the board is unplugged is not joined then, but it is
                // joined once the board is plugged back in if the app still holds it.
                if (socket != null && socket != joined && mBoard.isPlugged()) {
                    joined = socket;
                    join(shadowOf((BluetoothSocket) socket));
                }
                // Only the live link fails: the newest receive thread. Older ones stay blocked
                // on sockets the app has already closed.
                Thread newest = mBoard.isPlugged() ? null : newestReceiver();
                // Ids only grow, so each receive thread is interrupted at most once. One started
                // after a replug is newer and can be dropped again.
                if (newest != null && newest.getId() > mDropped) {
                    mDropped = newest.getId();
                    newest.interrupt();
                }
                Thread.sleep(10);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Thread newestReceiver() {
        Thread newest = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (RECV_THREAD.equals(t.getClass().getName()) && (newest == null || t.getId() > newest.getId())) {
                newest = t;
            }
        }
        return newest;
    }

    private void join(final ShadowBluetoothSocket socket) {
        Thread pump = new Thread(() -> {
            if (isRunning) mBoard.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
            // Stays alive as the feeder's writer and the sink's reader.
            while (true) {
                // Clears the interrupt that uninstall sends, because park returns at once while
                // the flag is set and the thread would spin.
                Thread.interrupted();
                LockSupport.park();
            }
        }, "board-bluetooth-pump");
        pump.setDaemon(true);
        mPumps.add(pump);
        pump.start();
    }

    /**
     * Ends the link at the end of a test: no new sockets are joined and the board stops
     * answering on the joined ones (their threads stay parked, so nothing reports 771 later).
     */
    public void uninstall() {
        isRunning = false;
        mWatcher.interrupt();
        for (Thread t : mPumps) t.interrupt();
    }
}
