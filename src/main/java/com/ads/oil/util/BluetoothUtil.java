/*
 * Keeps one serial-profile Bluetooth link to a bonded device whose name matches any entry of a
 * semicolon-separated list, and buffers its incoming bytes for callers that poll. enableBluetooth
 * registers a broadcast receiver, then either turns the adapter on (the later STATE_ON broadcast
 * continues the flow) or calls onLinkBluetooth at once. That method picks a bonded device by name
 * and starts RecvThread, or asks the UI handler to open settings. RecvThread connects, publishes
 * the output stream, notifies the handler, then appends each read to recvBuffer under its lock
 * while bluetoothRead drains from the front. Writes need a finished connection, and a handler must
 * be set through setUiHandler before enabling, because getInstance builds the instance without
 * one.
 */
package com.ads.oil.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.ads.oil.inter.OilThread;
import com.ads.oil.two.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

/**
 * 蓝牙数据读取工具类
 *
 **/

public class BluetoothUtil {
    /**
     * Capacity of recvBuffer and also the largest chunk asked of one socket read, so recvBufLen
     * never goes above it.
     */
    private static final int MAX_BUFF_SIZE = 1024;
    private Context context;
    private Handler handler;
    private String btName;
    private BluetoothAdapter btAdapter;
    private BluetoothDevice btDevice;
    private BluetoothSocket btSocket;
    private OutputStream outStream;
    /**
     * True only while RecvThread is inside its read loop; it is set after the input stream is
     * obtained and cleared whenever the thread ends.
     */
    private volatile boolean isLinkState = false;//蓝牙连接状态
    /**
     * RecvThread sets RT_RUN once the socket connects and RT_STOP on failure, but its finally
     * block sets RT_IDLE on every exit.
     */
    private volatile RTStatus rtStatus = RTStatus.RT_IDLE;
    private final static UUID BT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static, so it is shared by every instance; closeBluetoothBroadcast uses it to unregister
     * only a receiver that was registered.
     */
    private static boolean btReceiverRegistered = false;
    /**
     * Valid bytes always start at index 0; recvBufLen counts them, and both are changed only while
     * holding this array's lock.
     */
    private final byte[] recvBuffer = new byte[MAX_BUFF_SIZE];// 接收缓冲区
    private int recvBufLen = 0;
    private static BluetoothUtil sBluetoothUtil;
    //*********************************
    public static final int WM_BLUETOOTH_DEVICE_OK = 1002; //综合终端 蓝牙通信正常
    public static final int WM_BLUETOOTH_ERROR = 1003; //综合终端 蓝牙通信异常
    // *********************************
    public static final int REQCODE_BLUETOOTH_SETTING = 2000;

    public static final int WM_BLUETOOTH_CONNECT_OVERTIME = 1005;//超时无蓝牙设备

    private enum RTStatus {
        RT_RUN, RT_STOP, RT_IDLE
    }


    private BluetoothUtil(Handler h, String name) {
        this.context = iApplication.getContext();
        this.handler = h;
        this.btName = name;
        this.btAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Leaves handler null until setUiHandler is called.
     */
    private BluetoothUtil(String name) {
        this.context = iApplication.getContext();
        this.btName = name;
        this.btAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Created on the first call; its name list is split on ';' by pairBluetooth, and a bonded
     * device matching any one entry is used.
     */
    public static BluetoothUtil getInstance() {
        if (sBluetoothUtil == null) {
            sBluetoothUtil = new BluetoothUtil("ADS;JBM-242;AUI;ATO;ATOIL");
        }
        return sBluetoothUtil;
    }

    public void setUiHandler(Handler h) {
        this.handler = h;
    }

    /**
     * 开启蓝牙连接
     *
     * @return
     */
    public boolean enableBluetooth() {
        boolean isOk;
        // With no adapter on the device, returns false and registers nothing.
        if (btAdapter != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);//蓝牙设备扫描到设备时
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//设备的连接状态改变时
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);//用户确认配对
            }
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered before enable() so the asynchronous STATE_ON broadcast that follows is
            // received and can start the link.
            context.registerReceiver(btReceiver, filter);
            btReceiverRegistered = true;
            // 蓝牙未开启时直接打开系统蓝牙，开启后由广播触发连接
            if (!btAdapter.isEnabled()) {
                // Returns whether enabling started; the connection itself waits for STATE_ON in
                // doActionStateChanged.
                isOk = btAdapter.enable();
            } else {
                this.onLinkBluetooth();
                isOk = true;
            }
        } else {
            isOk = false;
        }
        return isOk;
    }


    /**
     * 蓝牙广播接收者
     */
    private BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                doActionBondStateChanged(intent);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                doActionStateChanged(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Found devices are only logged; none is chosen from a scan.
                BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                d.getBluetoothClass();//获取蓝牙类别
                LogUtil.e("扫描设备的名字" + d.getName());
            }
        }
    };


    /**
     * 蓝牙配对状态变化处理
     *
     * @param intent :主要用于信息传递
     */
    private void doActionBondStateChanged(Intent intent) {
        BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Only BOND_BONDED acts: the newly bonded device becomes btDevice and a connection thread
        // starts; the other states are only logged.
        switch (d.getBondState()) {
            case BluetoothDevice.BOND_NONE://配对没有成功
                LogUtil.e("蓝牙   取消配对");
                break;
            case BluetoothDevice.BOND_BONDING://配对中
                LogUtil.e("蓝牙   正在配对");
                break;
            case BluetoothDevice.BOND_BONDED://配对成功
                LogUtil.e("蓝牙   完成配对");
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();//取消扫描设备
                btDevice = d;
                connectBluetooth();
                break;
        }
    }

    /**
     * 蓝牙开关状态变化处理
     *
     * @param intent :主要用于信息传递
     */
    private void doActionStateChanged(Intent intent) {
        // A missing extra yields -1, which matches no case and does nothing.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
            case BluetoothAdapter.STATE_TURNING_ON:
                break;
            case BluetoothAdapter.STATE_ON:
                //跳转开启蓝牙传输数据
                Log.i("蓝牙", "蓝牙正在打开");
                // STATE_ON is the only adapter state that starts linking.
                this.onLinkBluetooth();
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                break;
            case BluetoothAdapter.STATE_OFF:
                break;
        }
    }

    /**
     * 连接蓝牙设备
     */
    private void onLinkBluetooth() {
        // Looks only at devices already bonded; with no name match the handler gets
        // REQCODE_BLUETOOTH_SETTING so the UI can send the user to settings.
        if (pairBluetooth()) {
            connectBluetooth();
        } else {
            handler.sendEmptyMessage(REQCODE_BLUETOOTH_SETTING);
        }
    }

    /**
     * 与蓝牙配对
     *
     * @return
     */
    private boolean pairBluetooth() {
        boolean isPaired = false;
        Set<BluetoothDevice> dSet = btAdapter.getBondedDevices();
        if (dSet.size() > 0) {
            String[] nameArr;
            // "A;B" becomes ["A","B"], while a name without ';' becomes a one-element array.
            if (btName.indexOf(';') != -1) {
                nameArr = btName.split(";");
            } else {
                nameArr = new String[]{btName};
            }
            // The first bonded device, in set order, whose name equals any entry wins; a device
            // with a null name matches nothing.
            for (BluetoothDevice d : dSet) {
                for (String n : nameArr) {
                    if (n.equals(d.getName())) {
                        btDevice = d;
                        isPaired = true;
                        break;
                    }
                }
                if (isPaired) break;
            }
        }
        return isPaired;
    }

    /**
     * 执行配对连接
     */
    private void doPairBluetooth() {
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        Intent i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        ((Activity) context).startActivityForResult(i, REQCODE_BLUETOOTH_SETTING);
    }

    /**
     * 连接蓝牙设备
     */
    private void connectBluetooth() {
        // Each call starts a new thread, since connect() blocks and must stay off the caller's
        // thread.
        new RecvThread().start();
    }

    private boolean reflectionLinkBluetooth() {
        boolean isLinked = true;
        // Discovery is cancelled first because an active scan slows down RFCOMM connects.
        btAdapter.cancelDiscovery();
        try {
            this.connectBluetoothByInsecureRf();
        } catch (Exception e) {
            LogUtil.e("蓝牙连接失败。");
            isLinked = false;
        }
        return isLinked;
    }

    /**
     * 根据蓝牙设备，获取Socket，进而获取I/O流
     *
     * @throws Exception :连接过程中的异常
     */
    private void connectBluetoothByInsecureRf() throws Exception {
        LogUtil.e("正常方式 获取Socket");
        // Insecure RFCOMM does not ask for an authenticated or encrypted link.
        btSocket = btDevice.createInsecureRfcommSocketToServiceRecord(BT_UUID);
        LogUtil.e("正常方式 获取成功，并发起连接");
        btSocket.connect();
        LogUtil.e("正常方式 连接成功");
        outStream = btSocket.getOutputStream();
        LogUtil.e("正常方式 获取输出流");
    }


    // 蓝牙安全的蓝牙链接
    private void connectBluetoothByRf() throws Exception {
        LogUtil.e("蓝牙安全的蓝牙链接 获取Socket");
        btSocket = btDevice.createRfcommSocketToServiceRecord(BT_UUID);
        LogUtil.e("蓝牙安全的蓝牙链接 获取Socket成功，并发起连接");
        btSocket.connect();
        LogUtil.e("蓝牙安全的蓝牙链接 连接成功");
        outStream = btSocket.getOutputStream();
        LogUtil.e("蓝牙安全的蓝牙链接 获取输出流");
    }


    // 蓝牙反射的方式
    private void connectBluetoothByInvoke() throws Exception {
        Method m = btDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
        LogUtil.e("蓝牙反射 获取Socket");
        btSocket = (BluetoothSocket) m.invoke(btDevice, 1);
        LogUtil.e("蓝牙反射 获取Socket成功，并发起连接");
        btSocket.connect();
        LogUtil.e("蓝牙反射 连接成功");
        outStream = btSocket.getOutputStream();
        LogUtil.e("蓝牙反射 获取输出流");
    }

    /**
     * 清理接收缓冲区
     */
    public void clearReadBuffer() {
        // Reading MAX_BUFF_SIZE always takes everything, since recvBufLen never exceeds it; the
        // returned bytes are discarded.
        bluetoothRead(MAX_BUFF_SIZE);
    }

    /**
     * 蓝牙读取数据
     *
     * @param readLen
     * @return
     */
    public byte[] bluetoothRead(int readLen) {
        // Returns an empty array when nothing is buffered. Example: recvBufLen 10 and readLen 4
        // return bytes 0..3, move the other 6 to the front through tmp, and leave recvBufLen at 6.
        byte[] buf = new byte[0];
        synchronized (recvBuffer) {
            if (recvBufLen <= 0) {
                return buf;// 接收缓冲区无数据
            }
            if (recvBufLen <= readLen) {// 缓冲区所有数据被读走
                buf = new byte[recvBufLen];
                System.arraycopy(recvBuffer, 0, buf, 0, recvBufLen);
                recvBufLen = 0;
            } else {// 只读走部分数据
                buf = new byte[readLen];
                System.arraycopy(recvBuffer, 0, buf, 0, readLen);
                byte[] tmp = new byte[MAX_BUFF_SIZE];
                System.arraycopy(recvBuffer, readLen, tmp, 0, recvBufLen
                        - readLen);
                System.arraycopy(tmp, 0, recvBuffer, 0, recvBufLen - readLen);
                recvBufLen -= readLen;
            }
            return buf;
        }
    }

    /**
     * 通过蓝牙发送数据
     *
     * @param data
     * @return
     */
    public boolean bluetoothWrite(byte[] data) {
        boolean isWrite;
        try {
            // Gives false both before a connection exists and when the write throws; it never
            // rethrows.
            if (outStream != null) {
                LogUtil.e("蓝牙 向蓝牙写入数据");
                outStream.write(data, 0, data.length);
                outStream.flush();
                isWrite = true;
            } else {
                isWrite = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("蓝牙，向发了写入数据失败"+e.getMessage());
            isWrite = false;
        }

        return isWrite;
    }

    /**
     * 蓝牙发送数据
     *
     * @param data
     * @throws AeiException
     */
    public void sendInstruct(byte[] data) throws AeiException {
        // Unlike bluetoothWrite, failures are thrown: code 205 when there is no stream yet, 206
        // when the write or flush fails.
        if (outStream == null) {
            throw new AeiException(context.getString(R.string.dialog_pcb_cmd_send_error), 205);
        } else {
            try {
                outStream.write(data, 0, data.length);
                outStream.flush();
            } catch (IOException e) {
                throw new AeiException(context.getString(R.string.dialog_pcb_cmd_send_error), 206);
            }
        }
    }

    /**
     * 关闭蓝牙服务
     */
    public void disableBluetooth() {
        // Socket closing runs first; if it throws, the receiver-unregister step is skipped and
        // only a log line remains.
        try {
            closeSocket();
            closeBluetoothBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("蓝牙关闭失败");
        }
    }

    private void closeSocket() throws Exception {
        // Closing the socket makes a blocked read in RecvThread fail with an IOException, which
        // runs that thread's error path and resets its state.
        if (btSocket != null) btSocket.close();
        if (outStream != null) outStream.close();
    }

    private void closeBluetoothBroadcast() {
        if (btReceiver != null && btReceiverRegistered) {
            btReceiverRegistered = false;
            context.unregisterReceiver(btReceiver);
        }
    }

    public void closeBluetooth() {
        if (btAdapter != null) {
            // Turns off the Bluetooth adapter for the whole device, not just this link.
            btAdapter.disable();
        }
    }

    /**
     * Reports the socket's own state, whereas isConnected reports RecvThread's status.
     */
    public boolean btState() {
        return (btSocket != null && btSocket.isConnected());
    }

    /**
     * 显示设备蓝牙连接状态
     *
     * @return boolean  有蓝牙连接判为true
     */
    public boolean isConnected() {
        return (rtStatus == RTStatus.RT_RUN);
    }

    /**
     * Each blocking read lands in the thread's scratch buffer and is then appended to recvBuffer.
     * Example of the overflow rule: with recvBufLen 1000 and a 30-byte chunk, 1030 > 1024, so the
     * old bytes are dropped and the chunk is stored from index 0, giving recvBufLen 30.
     */
    private void onReadData(byte[] buffer, InputStream in) throws Exception {
        int recvCount;
        LogUtil.e("我循环中...");
        while (isLinkState) {
            recvCount = in.read(buffer, 0, MAX_BUFF_SIZE);
            if (recvCount > 0 && recvCount <= MAX_BUFF_SIZE) {
                synchronized (recvBuffer) {
                    if (recvBufLen + recvCount > MAX_BUFF_SIZE) {
                        recvBufLen = 0;// 把缓冲区清零，防止溢出
                        LogUtil.e("蓝牙 recvBuffer数组溢出");
                    }
                    System.arraycopy(buffer, 0, recvBuffer, recvBufLen,
                            recvCount);
                    recvBufLen += recvCount;
                }
            }
        }
    }

    public boolean isLinkState() {
        return isLinkState;
    }

    /**
     * 蓝牙接收线程接收数据
     */
    class RecvThread extends Thread {
        //接收的数据
        private byte[] buffer;
        private InputStream in = null;

        @Override
        public void run() {
            try {
                // Order matters: stop discovery, connect (this also sets outStream), mark RT_RUN,
                // notify the handler, then open the input stream and start reading.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                connectBluetoothByInsecureRf();
                rtStatus = RTStatus.RT_RUN;
                // Sent 500 ms later so the receiver gets it after the state above is in place.
                handler.sendEmptyMessageDelayed(BluetoothUtil.WM_BLUETOOTH_DEVICE_OK, 500L);//蓝牙连接正常 1002
                buffer = new byte[MAX_BUFF_SIZE];
                in = btSocket.getInputStream();
                isLinkState = true;
                onReadData(buffer, in);
            } catch (Exception e) {
                // A failure to connect and a later read error both land here and send
                // HANDLE_PCB_LINK_ERROR to the handler.
                LogUtil.e("获取输入流异常" + e.getMessage());
                rtStatus = RTStatus.RT_STOP;
                isLinkState = false;
                Log.e("通信测试", "蓝牙方式" + e.getMessage());
                handler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK_ERROR);//蓝牙连接异常
                LogUtil.e("我发出了消息");
            } finally {
                // Runs on every exit, so once the thread ends rtStatus is RT_IDLE and isConnected
                // returns false.
                rtStatus = RTStatus.RT_IDLE;
                isLinkState = false;
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogUtil.e("蓝牙 流关闭异常" + e.getMessage());
                    }
                }
            }
        }
    }
}
