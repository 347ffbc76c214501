package com.ads.oil.inter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ads.oil.AppRig;
import com.ads.oil.constant.ProcessStep;
import com.ads.oil.mode.PcbMode;
import com.ads.oil.standin.Board;
import com.ads.oil.standin.BoardPty;
import com.ads.oil.util.SerialHelper;
import com.aui.version.VersionSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** OilThread over SerialHelper, the board served on a pseudo-terminal at a path the test picks. */
@RunWith(RobolectricTestRunner.class)
public class OilThreadSerialTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    /** Command codes whose replies come whole but with a wrong checksum. */
    private final Set<Integer> mBadSum = ConcurrentHashMap.newKeySet();
    private final Board mBoard = new Board() {
        @Override
        public synchronized byte[] answer(byte[] req) {
            byte[] reply = super.answer(req);
            // A byte increment wraps, e.g. 0xFF becomes 0x00, so the spoiled byte differs from the
            // original for every value.
            if (reply != null && mBadSum.contains((int) req[1])) reply[reply.length - 1]++;
            return reply;
        }
    };
    private BoardPty mPty;
    private SerialHelper mPort;
    private OilThread mThread;
    /**
     * Every message code in arrival order; the link-error test searches it.
     */
    private final List<Integer> mWhat = new ArrayList<>();
    private PcbMode mPcb;
    /**
     * Posts to the main looper, so mWhat and mPcb change only while that looper runs; mPcb always
     * holds the most recent PcbMode.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mWhat.add(msg.what);
            if (msg.what == OilThread.HANDLE_PCB_MESSAGE) mPcb = (PcbMode) msg.obj;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears stored scale data so each test reads the drums from the same starting data.
        AppRig.clearScaleData();
        mPty = new BoardPty(mBoard, mDir.getRoot() + "/ttyS1");
        mPort = new SerialHelper(mPty.getPath(), mHandler);
        mPort.open(true);
        mThread = new OilThread(RuntimeEnvironment.getApplication(), mHandler, false, mPort);
        mThread.start();
        // Start gate for every test: setUp fails if no PCB message reports comm state 200 within
        // 10 s.
        AppRig.waitFor(() -> mPcb != null && mPcb.getCommState() == 200, 10000);
    }

    @After
    public void tearDown() throws Exception {
        // Unpauses before the join; the join gives up after 5 s, and the pseudo-terminal is closed
        // whether or not the thread has ended.
        mThread.setPause(false);
        mThread.join(5000);
        mPty.close();
    }

    @Test
    public void readsBothDrumsAndDrivesThePumpOverTheSerialPort() throws Exception {
        assertEquals(20.0, mPcb.getNewValueL(), 0.01);
        assertEquals(2.0, mPcb.getOldValueL(), 0.01);
        assertEquals(12.0, mPcb.getPcbVoltage(), 0);
        mThread.setProcessStep(ProcessStep.OUTPUT_OLD);
        // OUTPUT_OLD must switch on relays 1 and 2 and take the old drum below 1.9 L, at least 0.1
        // L down from the 2.0 read above.
        AppRig.waitFor(() -> mBoard.isOn(1) && mBoard.isOn(2) && mPcb.getOldValueL() < 1.9, 10000);
        mThread.setProcessStep(ProcessStep.CANCEL);
        AppRig.waitFor(() -> !mBoard.isOn(1) && !mBoard.isOn(2), 5000);
    }

    @Test
    public void pulledCablePostsLinkError771AndTheThreadStops() throws Exception {
        mPty.close();
        AppRig.waitFor(() -> mWhat.contains(OilThread.HANDLE_PCB_LINK_ERROR) && !mThread.isAlive(), 10000);
    }

    @Test
    public void repliesFailingTheirChecksumAreErrorsNotAcknowledgements() throws Exception {
        // relay 2 not confirmed: pump 1 stays off and the third failed pass ends the thread with 204
        mBadSum.add(2);
        mThread.setProcessStep(ProcessStep.OUTPUT_OLD);
        // No state change is needed here: the spoiled acknowledgement alone must end the thread.
        AppRig.waitFor(() -> !mThread.isAlive(), 15000);
        AppRig.idle(0);
        assertEquals(204, mPcb.getCommState());
        assertFalse(mBoard.isOn(1));
        // the new drum's temperature (type 4) not read: 210, not the old temperature kept as read
        int type = VersionSetting.softwareType;
        try {
            VersionSetting.softwareType = 4;
            mBadSum.add(21);
            // A second thread on the same still-open port, started after the first ended; mPcb is
            // overwritten by its messages.
            mThread = new OilThread(RuntimeEnvironment.getApplication(), mHandler, false, mPort);
            mThread.start();
            AppRig.waitFor(() -> !mThread.isAlive(), 15000);
            AppRig.idle(0);
            assertEquals(210, mPcb.getCommState());
        } finally {
            // softwareType is static, so it is restored even when the assertion fails.
            VersionSetting.softwareType = type;
        }
    }
}
