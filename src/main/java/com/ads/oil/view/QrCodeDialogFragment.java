/*
 * Shows a dialog with a title, a hint, a QR code image encoded from a content string, a positive
 * button, a close icon and an optional back button. The four texts travel in the arguments bundle
 * that newInstanceMessage fills, so they outlive a rebuilt fragment. The two callbacks and the
 * back-button flag are plain fields, so they must be set before the view is created and are null
 * or false in a fragment the system rebuilds. Every click first dismisses the dialog and then
 * reports to the callback that matches the tapped view. Cancelling reports the same negative
 * answer as the close icon.
 */
package com.ads.oil.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.oil.inter.BackCallBack;
import com.ads.oil.inter.QrCodeDialogCallBacks;
import com.ads.oil.two.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码对话框: 标题、内容的二维码、提示和确认按钮
 * 设置项须在显示之前调用
 */
public class QrCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * newInstanceMessage stores each text under one of these keys and onCreateView reads it back
     * with the same key, so renaming one here renames both sides.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TITLE = "title";
    private static final String KEY_HINT = "hint";
    private static final String KEY_POSITIVE = "positive";
    /**
     * 二维码边长(像素)
     */
    private static final int QR_SIZE = 400;

    /**
     * These are not kept in the bundle, which is why every use below checks them for null.
     */
    private QrCodeDialogCallBacks mCallBacks;
    private BackCallBack mBackCallBack;
    /**
     * Only onCreateView reads this, so changing it after the view exists does not change the shown
     * back button.
     */
    private boolean mQrBackVisible;

    public static QrCodeDialogFragment newInstanceMessage(String content, String title, String hint, String positiveText) {
        QrCodeDialogFragment fragment = new QrCodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_HINT, hint);
        bundle.putString(KEY_POSITIVE, positiveText);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallBacks(QrCodeDialogCallBacks callBacks) {
        mCallBacks = callBacks;
    }

    public void setBackCallBack(BackCallBack backCallBack) {
        mBackCallBack = backCallBack;
    }

    /**
     * 是否显示返回按钮
     */
    public void setQrBackVisibility(boolean visible) {
        mQrBackVisible = visible;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content view is set, and the
        // fragment sets that only after onCreateView returns, so the order here is required.
        Dialog dialog = getDialog();
        // A touch outside no longer closes the dialog, but the back key still cancels it and so
        // reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_qr_code, container);
        // The bundle is used without a null check, so the fragment must be built through
        // newInstanceMessage and not through the bare constructor.
        Bundle bundle = getArguments();
        ((TextView) view.findViewById(R.id.dialog_qr_title_tv)).setText(bundle.getString(KEY_TITLE));
        ((TextView) view.findViewById(R.id.dialog_qr_hint_tv)).setText(bundle.getString(KEY_HINT));
        ((ImageView) view.findViewById(R.id.dialog_qr_code_iv)).setImageBitmap(createQrCode(bundle.getString(KEY_CONTENT)));
        // The positive button, the close icon and the back button share this listener, and onClick
        // tells them apart by view id.
        Button positive = view.findViewById(R.id.dialog_qr_ok_bt);
        positive.setText(bundle.getString(KEY_POSITIVE));
        positive.setOnClickListener(this);
        view.findViewById(R.id.dialog_qr_close_iv).setOnClickListener(this);
        Button back = view.findViewById(R.id.dialog_qr_back_bt);
        // GONE also takes the button out of the layout, so the other views close up instead of
        // leaving a gap.
        back.setVisibility(mQrBackVisible ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
        return view;
    }

    /**
     * 生成二维码图片,内容为空时返回null
     */
    private static Bitmap createQrCode(String content) {
        // A null or empty content gives no bitmap, and the ImageView is then left without an
        // image.
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            // UTF-8 lets characters outside Latin-1, such as Chinese text, be encoded. MARGIN 1
            // keeps a quiet zone one module wide around the code.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix is requested at QR_SIZE by QR_SIZE pixels, and the writer scales the
            // modules to fill that size.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            // Pixels are stored row by row, so pixel (x, y) sits at y * 400 + x; for example, (3,
            // 2) goes to index 803. The array holds 160000 ints.
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // This builds an ARGB_8888 bitmap from the colour array, with black for set modules
            // and white for the rest.
            return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any callback runs, so a callback that opens another
        // dialog does so after this one is gone. The allowing-state-loss form does not throw when
        // the host has already saved its state.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.dialog_qr_ok_bt:
                if (mCallBacks != null) {
                    mCallBacks.onPositive();
                }
                break;
            case R.id.dialog_qr_back_bt:
                if (mBackCallBack != null) {
                    mBackCallBack.onDialogBack();
                }
                break;
            // Only the close icon reaches this branch, and it is reported as a negative answer.
            default:
                if (mCallBacks != null) {
                    mCallBacks.onNegative();
                }
                break;
        }
    }

    /**
     * onCancel runs for the back key but not for dismissAllowingStateLoss, so a single close
     * reports onNegative only once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCallBacks != null) {
            mCallBacks.onNegative();
        }
    }
}
