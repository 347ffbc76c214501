/*
 * Base activity for the oil-machine screens. Its helpers are called by subclasses with their own
 * worker thread, handler, Bluetooth and serial objects. The inherited isCommMode flag picks the
 * link in use, Bluetooth when set and the serial port otherwise, and it steers teardown, link
 * checks and dialog width. Most dialogs are CustomDialogFragment instances added under the shared
 * "dialog_fragment" tag with commitAllowingStateLoss, and they are skipped once the activity is
 * finishing. The class also smooths readings, formats title strings by software type and derives a
 * six-digit unlock code from an MD5 digest.
 */
package com.ads.oil.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.ads.oil.constant.ProcessStep;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.inter.OilThread;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.DataConversion;
import com.ads.oil.util.SerialHelper;
import com.ads.oil.util.StringUtils;
import com.ads.oil.view.CustomDialogFragment;
import com.ads.oil.view.QrCodeDialogFragment;
import com.aui.version.VersionSetting;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

@SuppressLint("Registered")
public class OilActivity extends BaseActivity {


    /**
     * Filters a new reading against the previous one with a 0.02 tolerance, checked in this order:
     * a zero reading keeps the old value; an old value strictly between 0 and 0.02 snaps to 0; a
     * jump larger than 0.02 keeps the old value; otherwise the new value is taken. Examples: old
     * 1.00 and new 1.01 give 1.01; old 1.00 and new 1.05 stay 1.00; old 0.01 and new 0.015 give 0;
     * old 0.01 and new 0 stay 0.01.
     */
    public double onDisposeNewValue(double oldValue, double newValue) {
        double result;
        if (newValue == 0) {
            result = oldValue;
        } else if (oldValue < 0.02 && oldValue > 0) {
            result = 0;
        } else if (Math.abs(oldValue - newValue) > 0.02) {
            result = oldValue;
        } else {
            result = newValue;
        }
        return result;
    }

    public void onDisableSerialLink(@NonNull Handler mHandler, SerialHelper mSerialHelper) {
        // Pending link messages are removed first so the handler cannot act on the port after it
        // closes. The serial port is closed only in serial mode; the Bluetooth link is not touched
        // here.
        mHandler.removeMessages(OilThread.HANDLE_PCB_MESSAGE);
        mHandler.removeMessages(OilThread.HANDLE_PCB_LINK_ERROR);
        mHandler.removeMessages(OilThread.HANDLE_PCB_LINK);
        if (!isCommMode) {
            if (mSerialHelper != null) {
                mSerialHelper.close();
            }
        }
    }

    public void onCloseActivity(OilThread mOilThread, Handler mHandler) {
        // Only an alive, paused worker gets step-specific handling. Every other case, including a
        // null thread, just schedules HANDLE_CLOSE_LINK after 400 ms.
        if (mOilThread != null && mOilThread.isAlive() && mOilThread.isPause()) {
            ProcessStep step = mOilThread.getProcessStep();
            //手动操作
            if (step == ProcessStep.MANUAL) {
                // In the manual step the thread is resumed, pending link messages are dropped and
                // the link close is queued 400 ms later.
                mOilThread.setPause(false);
                mHandler.removeMessages(OilThread.HANDLE_PCB_LINK_ERROR);
                mHandler.removeMessages(OilThread.HANDLE_PCB_LINK);
                mHandler.sendEmptyMessageDelayed(OilThread.HANDLE_CLOSE_LINK, 400);
            } else if (step == ProcessStep.OUTPUT_NEW || step == ProcessStep.OUTPUT_OLD) {
                // While new or old oil is being output, the worker is moved to closing the drum
                // rather than cancelled; all other steps are set to CANCEL.
                mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
            } else {
                mOilThread.setProcessStep(ProcessStep.CANCEL);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(OilThread.HANDLE_CLOSE_LINK, 400);
        }
    }

    public void onChangeButtonState(Button button, boolean selected, @StringRes int res) {
        button.setSelected(selected);
        // The tag mirrors the selected state, so a later click handler can read it back with
        // getTag.
        button.setTag(selected);
        button.setText(res);
    }

    public void onHintError(String message, String title, int errorCode) {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        String errorHint = title;
        // Error code 0 gives the rest-count dialog: the passed title is ignored and the message is
        // shown as is. Any other code keeps the title, or uses the generic error title when it is
        // empty, and appends the error_code label plus the number in the accent colour. For code 5
        // the text is the message followed by the error_code string and "5".
        if (errorCode == 0) {
            errorHint = getString(R.string.dialog_title_rest_count);
            customDialogFragment.setMessage(message);
        } else {
            if (StringUtils.isNull(errorHint)) {
                errorHint = getString(R.string.dialog_title_error);
            }
            String errorE = getString(R.string.error_code) + String.valueOf(errorCode);
            customDialogFragment.setMessage("", AuiLittleMethods.textColor("\t\t" + message + errorE, ContextCompat.getColor(this, R.color.colorAccent), errorE));
        }
        customDialogFragment.setTitle(errorHint);
        // Skipped once the activity is finishing; commitAllowingStateLoss lets the dialog be added
        // even after the activity state has been saved.
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(customDialogFragment, "dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    public void onHintError(String tipMessage, int errorCode) {
        // Passes an empty title, so a non-zero code gets the default error title.
        onHintError(tipMessage, "", errorCode);
    }

    public void onHintError(String tipMessage) {
        // Code 0 sends this to the rest-count form of the dialog.
        onHintError(tipMessage, 0);
    }

    /**
     * 弹出提示框提示链接到设备失败
     */
    public void onHintLinkFailureHint(@StringRes int message) {
        onHintLinkFailureHint(message, false);
    }

    /**
     * 弹出提示框提示链接到设备失败
     */
    public void onHintLinkFailureHint(@StringRes int message, boolean isRetry) {
        try {
            if (!isFinishing()) {
                CustomDialogFragment dialogFragment = new CustomDialogFragment();
                // The dialog is 0.5 wide in Bluetooth mode and 0.45 in serial mode.
                if (isCommMode) {
                    dialogFragment.setWide(0.5);
                } else {
                    dialogFragment.setWide(0.45);
                }
                dialogFragment.setTitle(getString(R.string.dialog_title_link_error));
                dialogFragment.setMessage(getString(message));
                // The retry button is shown only when isRetry is true. Tapping it calls
                // onReconnectBluetooth, an empty hook that subclasses can override. The positive
                // button opens the system Bluetooth settings in Bluetooth mode and does nothing in
                // serial mode.
                dialogFragment.setShowNegative(isRetry);
                dialogFragment.setNegative(getString(R.string.dialog_neg_retry));
                dialogFragment.setCallBacks(new CustomDialogCallBacks() {
                    @Override
                    public void onPositive() {
                        if (isCommMode) {
                            startSettingActivity(Settings.ACTION_BLUETOOTH_SETTINGS);
                        }
                    }

                    @Override
                    public void onNegative() {
                        onReconnectBluetooth();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialogFragment, "dialog_fragment");
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any exception while building or adding the dialog is reported to analytics instead
            // of being passed on.
            MobclickAgent.reportError(this, e);
        }
    }

    public void onReconnectBluetooth() {

    }

    /**
     * 链接设备状态设备
     */
    public void onLinkState(OilThread mOilThread, @NonNull BluetoothUtil mBluetoothUtil, @NonNull SerialHelper mSerialHelper, boolean isOpenDialog) throws AeiException {
        // Returns normally only when the dialog flag is true, the worker exists and the link for
        // the current mode is open. Every failing check throws the same AeiException, with an
        // empty message and the same code. Only the link of the active mode is checked, even
        // though both helpers are required.
        if (!isOpenDialog) {
            throw new AeiException("", 0x00000D3);
        }

        if (mOilThread == null) {
            throw new AeiException("", 0x00000D3);
        }
        if (isCommMode) {
            if (!mBluetoothUtil.isLinkState()) {
                throw new AeiException("", 0x00000D3);
            }
        } else {
            if (!mSerialHelper.isOpen()) {
                throw new AeiException("", 0x00000D3);
            }
        }
    }

    public void onHintLinkBt(@NonNull final Handler handler) {
        if (!isFinishing()) {
            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.setTitle(getString(R.string.dialog_title_not_link));
            dialogFragment.setMessage(getString(R.string.dialog_message_not_link));
            dialogFragment.setPositive(getString(R.string.dialog_pos_link));
            dialogFragment.setCallBacks(new CustomDialogCallBacks() {
                @Override
                public void onPositive() {
                    // Dismisses the dialog, then asks the handler to start a link attempt with
                    // HANDLE_PCB_LINK; the other two callbacks only dismiss.
                    dialogFragment.dismissAllowingStateLoss();
                    handler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
                }

                @Override
                public void onNegative() {
                    dialogFragment.dismissAllowingStateLoss();

                }

                @Override
                public void onClose() {
                    dialogFragment.dismissAllowingStateLoss();
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialogFragment, "dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    public void onHintDialog(String title, String message) {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setMessage(message);
        customDialogFragment.setTitle(title);
        // Not cancelable, so back or an outside tap does not close it.
        customDialogFragment.setCancelable(false);
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(customDialogFragment, "dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 显示帮助二维码
     */
    public void onShowHelpQrCode(String command, Toolbar toolbar) {
        String title;
        // Without a toolbar, the app name becomes the dialog title.
        if (toolbar == null) {
            title = getString(R.string.app_name);
        } else {
            title = toolbar.getTitle().toString();
        }
        onShowHelpQrCode(command, title);
    }

    /**
     * 显示帮助二维码
     */
    public void onShowHelpQrCode(String command, String title) {
        // Shows a QR dialog for command, with the help text and an OK label as its button.
        QrCodeDialogFragment dialogFragment = QrCodeDialogFragment.newInstanceMessage(command,
                title,
                getString(R.string.dialog_help),
                getString(R.string.dialog_pos_ok));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "dialog_fragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * 获取titleStrings
     *
     * @param top       上lit
     * @param bottom    下lit
     * @param temTop    温度高
     * @param temBottom 温度低
     * @param s         标识符，代表传感属性字符串
     * @param index     序号，指代是第几个
     * @return 返回字符串
     */
    public String getTitleString(double top, double bottom, double temTop, double temBottom, String s, int index) {
        String result;
        String formatString;
        // Software types 4, 18 and 20 use show_temp_63 with five values: both limits, both
        // temperatures and the label. Every other type uses show_tem with the limits and the label
        // only, so temTop and temBottom are ignored there. The default locale decides the decimal
        // separator.
        if (VersionSetting.softwareType == 4
                || VersionSetting.softwareType == 18
                || VersionSetting.softwareType == 20) {
            formatString = getString(R.string.show_temp_63);
            result = String.format(Locale.getDefault(), formatString, top, bottom, temTop, temBottom, s);
        } else {
            formatString = getString(R.string.show_tem);
            result = String.format(Locale.getDefault(), formatString, top, bottom, s);
        }
        return result;
    }

    /**
     * 获取titleStrings
     *
     * @param value 指传回的单位数值
     * @param tempe 指传回的温度数值
     * @param s     代表传回的单位
     * @return 返回解析后的字符串
     */
    public String getTitleString(double value, double tempe, String s) {
        String formatString;
        formatString = getString(R.string.show_tem);
        // Uses the same show_tem format as the default branch above, filled with a reading, its
        // temperature and the unit.
        return String.format(Locale.getDefault(), formatString, value, tempe, s);
    }

    /**
     * 设置解锁码
     *
     * @param text 原始码
     * @return 原始码为空或无法计算时返回null
     */
    public String getUnlockCode(final String text) {
        // Returns null for empty input or when MD5 is unavailable; any non-null code returned has
        // exactly six digits.
        String result = null;
        if (!StringUtils.isNull(text)) {
            try {
                //获得MD5摘要算法的MessageDigest对象
                MessageDigest mDigest = MessageDigest.getInstance("MD5");
                //拼接盐值
                String s = text + "UNLOCK_CODE_SALT_PLACEHOLDER";
                //获得密文完成哈希
                byte[] digest = mDigest.digest(s.getBytes());
                // The digest is turned into hex and every non-digit is removed. The first six
                // digits are kept, and a shorter run is zero-padded on the left, so the digits
                // "4711" become "004711".
                String md5 = DataConversion.byteArrToHex(digest).trim();
                if (!StringUtils.isNull(md5)) {
                    String premeditate = md5.replaceAll("[^0-9]", "");
                    String code;
                    if (premeditate.length() >= 6) {
                        code = premeditate.substring(0, 6);
                    } else {
                        code = String.format(Locale.getDefault(), "%1$06d", Integer.valueOf(premeditate));
                    }
                    // When appearCount reports six zeros, the first character becomes '9', giving
                    // "900000", so the final code is never all zeros. The reversal then turns
                    // "123456" into "654321" and "900000" into "000009".
                    int count = StringUtils.appearCount(code, "0");
                    StringBuilder stringBuilder = new StringBuilder(code);
                    if (count == 6) {
                        stringBuilder.setCharAt(0, '9');
                    }
                    result = stringBuilder.reverse().toString();
                }
            } catch (NoSuchAlgorithmException e) {
                String logMessage = AuiLittleMethods.getException(e);
                DataBaseHelper.insertLogs(6200, logMessage);
                e.printStackTrace();
                MobclickAgent.reportError(this, e);
            }
        }
        return result;
    }
}
