/*
 * Owns a serial port opened as a pair of file streams on the device path. open creates both
 * streams, send writes whole frames, readPort takes whatever bytes have arrived, and close
 * releases both. Every public method is synchronized on the helper, so a send on one thread and
 * the polling read on another never touch the streams at the same time. Any write or read failure
 * goes through onLinkError, after which send throws 205 until open succeeds again.
 */
package com.ads.oil.util;

import android.os.Handler;

import com.ads.oil.inter.OilThread;
import com.ads.oil.two.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 串口通信工具类
 * <p>
 * Talks to the board through the port's device file (e.g. /dev/ttyS1) as the system has set the
 * line up. OilThread polls readPort every 15 ms, so reads never wait for data. When the port
 * fails after opening it is closed and 0x303 (link error) is posted, as BluetoothUtil does for
 * its socket.
 */
public class SerialHelper {
    private String mPort;
    private Handler mHandler;
    private FileInputStream mInput;
    private FileOutputStream mOutput;

    /**
     * 只保存端口与回调，不打开串口
     *
     * @param port    串口设备路径
     * @param handler 接收连接异常 0x303
     */
    public SerialHelper(String port, Handler handler) {
        this.mPort = port;
        this.mHandler = handler;
    }

    /**
     * 打开串口
     *
     * @param isClear 是否丢弃串口中残留的数据
     * @throws AeiException 串口不存在或无法读写
     */
    public synchronized void open(boolean isClear) throws AeiException {
        try {
            // The input side is opened first: it fails on a missing port, where an output stream
            // would create a plain file.
            mInput = new FileInputStream(mPort);
            mOutput = new FileOutputStream(mPort);
            // Stale bytes are drained in 256-byte reads until available reports 0, so bytes that
            // arrive during the drain are discarded too.
            if (isClear) {
                byte[] buf = new byte[256];
                while (mInput.available() > 0) {
                    mInput.read(buf);
                }
            }
        } catch (IOException | SecurityException e) {
            // close clears any stream that had already been opened, so a failed open leaves isOpen
            // false rather than half open.
            close();
            throw new AeiException(iApplication.getContext().getString(R.string.dialog_pcb_read_empty) + " " + mPort, OilThread.HANDLE_PCB_LINK_ERROR);
        }
    }

    public synchronized boolean isOpen() {
        return mInput != null && mOutput != null;
    }

    /**
     * 关闭串口，可重复调用
     */
    public synchronized void close() {
        try {
            // Each stream is closed in its own try, so a failure closing the input still closes
            // the output.
            if (mInput != null) mInput.close();
        } catch (IOException e) {
            // 已关闭
        }
        try {
            if (mOutput != null) mOutput.close();
        } catch (IOException e) {
            // 已关闭
        }
        mInput = null;
        mOutput = null;
    }

    /**
     * 发送一帧指令
     *
     * @param data 指令
     * @throws AeiException 205 串口未打开，206 写入失败
     */
    public synchronized void send(byte[] data) throws AeiException {
        // A port that is closed or was never opened gives 205 without notifying the handler. Only
        // a failed write (206) also goes through onLinkError.
        if (mOutput == null) {
            throw new AeiException(iApplication.getContext().getString(R.string.dialog_pcb_cmd_send_error), 205);
        }
        try {
            mOutput.write(data);
            mOutput.flush();
        } catch (IOException e) {
            onLinkError();
            throw new AeiException(iApplication.getContext().getString(R.string.dialog_pcb_cmd_send_error), 206);
        }
    }

    /**
     * 读取已到达的数据，不等待
     *
     * @param max 最多读取的字节数
     * @return 读到的数据，无数据时为空数组
     */
    public synchronized byte[] readPort(int max) {
        byte[] buf = new byte[0];
        if (mInput == null) {
            return buf;
        }
        try {
            // available caps the request so that read does not block. With 40 bytes waiting and
            // max 32, it reads 32 and leaves 8 for the next poll.
            int count = Math.min(mInput.available(), max);
            if (count > 0) {
                buf = new byte[count];
                int n = mInput.read(buf, 0, count);
                if (n < 0) {
                    // 设备已断开
                    onLinkError();
                    return new byte[0];
                }
                // The buffer is trimmed when read returns fewer bytes than available promised, so
                // the array length always equals the number of bytes read.
                if (n < count) {
                    byte[] part = new byte[n];
                    System.arraycopy(buf, 0, part, 0, n);
                    buf = part;
                }
            }
        } catch (IOException e) {
            onLinkError();
        }
        return buf;
    }

    /**
     * Runs with the lock already held by send or readPort. It closes first, so isOpen is false by
     * the time the handler gets the message.
     */
    private void onLinkError() {
        close();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK_ERROR);
        }
    }
}
