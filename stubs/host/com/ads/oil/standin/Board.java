package com.ads.oil.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stand-in for the oil machine's control board (PCB), the device the app drives over Bluetooth
 * or a serial port. Written from the app's own protocol (BtCmd, DataConversion.checkData and the
 * reply lengths OilThread waits for): a request is {1, query, sum} or {2, target, 0/1, sum}; the
 * reply is {length, cmd + 0x40, payload..., sum of the bytes before it}.
 * <p>
 * It keeps real state: which pumps and valves are on (by command code: pump 1 = 1, relay 2 = 2,
 * relay 3 = 3, pump 2 = 17, OEM valve = 18, relay 4 = 19, relay 5 = 20), two drums in litres read
 * out as raw scale counts (raw = zero + litres * 1000 / slope, the app's default zero points and
 * slopes), the oil in the car, and temperatures. Levels move with wall-clock time while fluid is
 * pumped:
 * pump 1 with relay 2 drains the old drum; pump 1 without relay 2 takes from the new drum (filling
 * the car, or draining the new drum); relay 3 without pump 1 recycles the car's oil into the old
 * drum. A pump cannot lift the last {@link #RESIDUE} litres out of a drum, so a drained drum stops
 * falling there. Pump 2 with relays 4 and 5 heats the heater and the new drum.
 * <p>
 * Reached through BoardBluetooth (Robolectric's Bluetooth socket) or BoardPty (a pseudo-terminal
 * as the serial port). {@link #unplug()} makes it stop answering and drops those links.
 */
public class Board {
    public static final double NEW_ZERO = 34054, NEW_SLOPE = 1.149425;
    public static final double OLD_ZERO = 34295, OLD_SLOPE = 1.150748;
    /** Litres a pump leaves in a drum. */
    public static final double RESIDUE = 0.3;
    /** Machine code reply: 12-byte id and 2-byte version ("5354414E44494E0000000001", "0102"). */
    public static final byte[] MACHINE_ID = {0x53, 0x54, 0x41, 0x4E, 0x44, 0x49, 0x4E, 0, 0, 0, 0, 1};
    public static final byte[] VERSION = {1, 2};
    private static final double AMBIENT = 25, BOARD_TEMP = 30, VOLTAGE = 12.0;

    private final boolean[] mOn = new boolean[21];
    private double mNewL = 20, mOldL = 2, mCarL = 5;
    private double mNewTemp = AMBIENT, mHeatTemp = AMBIENT;
    private double mFlow = 0.5;     // L/s
    private double mHeatRate = 1.0; // °C/s at the heater, half of it in the new drum
    private long mLastNanos = System.nanoTime();
    private volatile boolean isPlugged = true;

    /**
     * Reads request frames from in and writes each reply to out until the board is unplugged,
     * the thread is interrupted or the stream fails. Never blocks in a read.
     */
    public void serve(InputStream in, OutputStream out) {
        byte[] frame = new byte[4];
        int len = 0;
        try {
            while (isPlugged && !Thread.currentThread().isInterrupted()) {
                if (in.available() <= 0) {
                    Thread.sleep(2);
                    continue;
                }
                int b = in.read();
                if (b < 0) return;
                // A frame starts with 1 (query) or 2 (set); anything else is line noise.
                if (len == 0 && b != 1 && b != 2) continue;
                frame[len++] = (byte) b;
                int size = frame[0] == 1 ? 3 : 4;
                if (len == size) {
                    len = 0;
                    byte[] reply = answer(Arrays.copyOf(frame, size));
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // link gone
        }
    }

    /**
     * The reply to one request frame, or null when none is due (unplugged, bad sum, unknown code).
     */
    public synchronized byte[] answer(byte[] req) {
        if (!isPlugged || req.length < 3 || sum(req, req.length - 1) != req[req.length - 1]) return null;
        advance();
        int code = req[1];
        if (req[0] == 1 && req.length == 3) {
            if (code == 6) return state();
            if (code == 9) {
                byte[] r = new byte[17];
                System.arraycopy(MACHINE_ID, 0, r, 2, 12);
                System.arraycopy(VERSION, 0, r, 14, 2);
                return frame(r, code);
            }
            if (code == 21 || code == 22) {
                int t = temp(code == 21 ? mNewTemp : mHeatTemp);
                return frame(new byte[]{0, 0, (byte) (t >> 8), (byte) t, 0}, code);
            }
        } else if (req[0] == 2 && req.length == 4 && (code >= 1 && code <= 3 || code >= 17 && code <= 20)) {
            mOn[code] = req[2] != 0;
            return frame(new byte[3], code);
        }
        return null;
    }

    /** 11-byte state reply: new raw, old raw, board temperature, voltage in mV. */
    private byte[] state() {
        int newRaw = raw(true), oldRaw = raw(false), t = temp(BOARD_TEMP), mv = (int) Math.round(VOLTAGE * 1000);
        byte[] r = {0, 0, (byte) (newRaw >> 8), (byte) newRaw, (byte) (oldRaw >> 8), (byte) oldRaw,
                (byte) (t >> 8), (byte) t, (byte) (mv >> 8), (byte) mv, 0};
        // OilThread also tries the 7-byte form when 7 bytes have come in; keep byte 6 from
        // looking like that form's checksum by moving the old reading one count.
        if (sum(new byte[]{11, 6 + 64, r[2], r[3], r[4], r[5]}, 6) == r[6]) {
            oldRaw += oldRaw == 0xFFFF ? -1 : 1;
            r[4] = (byte) (oldRaw >> 8);
            r[5] = (byte) oldRaw;
        }
        return frame(r, 6);
    }

    private static byte[] frame(byte[] r, int code) {
        r[0] = (byte) r.length;
        r[1] = (byte) (code + 64);
        r[r.length - 1] = sum(r, r.length - 1);
        return r;
    }

    private static byte sum(byte[] b, int n) {
        byte s = 0;
        for (int i = 0; i < n; i++) s += b[i];
        return s;
    }

    /** Sixteenths of a degree, 16-bit two's complement. */
    private static int temp(double c) {
        return (int) Math.round(c * 16) & 0xFFFF;
    }

    /** Moves levels and temperatures on by the time since the last call, under the old flags. */
    private void advance() {
        long now = System.nanoTime();
        double dt = (now - mLastNanos) / 1e9;
        mLastNanos = now;
        double v = mFlow * dt;
        if (mOn[1] && mOn[2]) {
            mOldL = drain(mOldL, v);
        } else if (mOn[1]) {
            double before = mNewL;
            mNewL = drain(mNewL, v);
            mCarL += before - mNewL;
        } else if (mOn[3]) {
            double moved = Math.min(v, Math.max(0, mCarL));
            mCarL -= moved;
            mOldL += moved;
        }
        if (mOn[17] && mOn[19] && mOn[20]) {
            mHeatTemp = Math.min(120, mHeatTemp + mHeatRate * dt);
            mNewTemp = Math.min(120, mNewTemp + mHeatRate * dt / 2);
        } else {
            mHeatTemp = Math.max(AMBIENT, mHeatTemp - 0.05 * dt);
            mNewTemp = Math.max(AMBIENT, mNewTemp - 0.05 * dt);
        }
    }

    private static double drain(double litres, double v) {
        return Math.max(Math.min(litres, RESIDUE), litres - v);
    }

    private int raw(boolean newDrum) {
        double r = newDrum ? NEW_ZERO + mNewL * 1000 / NEW_SLOPE : OLD_ZERO + mOldL * 1000 / OLD_SLOPE;
        return (int) Math.max(0, Math.min(0xFFFF, Math.round(r)));
    }

    /** Litres in the new (true) or old (false) drum. */
    public synchronized double getLevel(boolean newDrum) {
        advance();
        return newDrum ? mNewL : mOldL;
    }

    /** Puts the drum at the given litres (adding or taking oil by hand). */
    public synchronized void setLevel(boolean newDrum, double litres) {
        advance();
        if (newDrum) mNewL = litres;
        else mOldL = litres;
    }

    /** The raw scale count the state reply carries for the drum. */
    public synchronized int getRaw(boolean newDrum) {
        advance();
        return raw(newDrum);
    }

    /** Litres in the car (taken by recycling, given by filling). */
    public synchronized double getCarOil() {
        advance();
        return mCarL;
    }

    public synchronized void setCarOil(double litres) {
        advance();
        mCarL = litres;
    }

    /** Whether the pump or valve with this command code (1, 2, 3, 17, 18, 19, 20) is on. */
    public synchronized boolean isOn(int code) {
        return code >= 0 && code < mOn.length && mOn[code];
    }

    /** New-drum (21) or heater (22) temperature in °C. */
    public synchronized double getTemp(int code) {
        advance();
        return code == 21 ? mNewTemp : mHeatTemp;
    }

    public synchronized void setFlowRate(double litresPerSecond) {
        advance();
        mFlow = litresPerSecond;
    }

    public synchronized void setHeatRate(double degreesPerSecond) {
        advance();
        mHeatRate = degreesPerSecond;
    }

    /** Stops answering; the links drop (Bluetooth reads fail, the serial port hangs up). */
    public void unplug() {
        isPlugged = false;
    }

    public void plug() {
        isPlugged = true;
    }

    public boolean isPlugged() {
        return isPlugged;
    }
}
