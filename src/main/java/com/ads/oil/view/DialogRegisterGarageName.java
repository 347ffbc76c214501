/*
 * Collects a garage name and address in a dialog and submits them as a JSON registration request
 * for the device's stored long code. The confirm button's onClick first checks the long code saved
 * in SharedFileUtil, then both text fields, then serializes a GarageData to JSON and posts it
 * through AuiDataRepository. The Observer passed with the request dismisses the dialog and reports
 * success or failure through RegisterGarageCallBack.
 */
package com.ads.oil.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ads.oil.inter.RegisterGarageCallBack;
import com.ads.oil.mode.AcceptData;
import com.ads.oil.mode.GarageData;
import com.ads.oil.mode.source.repositroy.AuiDataRepository;
import com.ads.oil.two.R;
import com.ads.oil.util.SharedFileUtil;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * describe : 修理厂注册
 */
public class DialogRegisterGarageName extends Dialog implements View.OnClickListener {

    /**
     * Both inputs are ImageEdit views found in the inflated layout; their text is read only when
     * the confirm button is tapped.
     */
    private ImageEdit garageName,garageLocation;
    private SharedFileUtil mShared;
    private Button mConfirmRegister;
    private RegisterGarageCallBack mCallBack;
    private AuiDataRepository mRepository;
    private Context mContext;
    /**
     * Only this constructor calls init and sets the context and repository; the context must be an
     * Activity because onClick casts it for the repository call.
     */
    public DialogRegisterGarageName(Context context,AuiDataRepository repo) {
        super(context);
        this.mContext = context;
        this.mRepository = repo;
        mShared = SharedFileUtil.getInstance();
        init();
    }

    public DialogRegisterGarageName(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogRegisterGarageName(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init(){
        // Inflating with a null parent means the root's layout attributes in the XML are not
        // applied; the view then becomes the dialog content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_register_company,null);
        garageName = view.findViewById(R.id.dialog_register_garage_name);
        garageLocation = view.findViewById(R.id.dialog_register_garge_location);
        mConfirmRegister = view.findViewById(R.id.confirm_register);
        mConfirmRegister.setOnClickListener(this);
        setContentView(view);
    }
    @Override
    public void onClick(View v) {
        // An absent long_code yields the default "111", so a stored value of "111" and no stored
        // value are both rejected with the same toast.
        String longCode = mShared.get("long_code","111");
        if(longCode.equals("111")){
            Toast.makeText(mContext,"当前长编码为空无法进行修理厂信息注册，请检查设备线路连接",Toast.LENGTH_LONG).show();
            return;
        }
        RequestBody body;
        String garage_name = garageName.getText().toString();
        // Each empty field gets an inline error and stops the submit, so the name is checked
        // before the address.
        if(TextUtils.isEmpty(garage_name)){
            garageName.setError("请输入修理厂名称");
            return;
        }
        String garageLoc = garageLocation.getText().toString();
        if(TextUtils.isEmpty(garageLoc)){
            garageLocation.setError("请输入修理厂地址");
            return;
        }
        GarageData data = new GarageData(longCode,garage_name,garageLoc);
        Gson gson = new Gson();
        String postData = gson.toJson(data);
        body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),postData);
        // Each result dismisses the dialog and then calls the callback, so setmCallBack must have
        // been called before a response arrives.
        mRepository.registerGarageName((Activity) mContext, body, new Observer<AcceptData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AcceptData acceptData) {
                dismiss();
                mCallBack.onDialogItemClick(true);
            }

            @Override
            public void onError(Throwable e) {
                dismiss();
                mCallBack.onDialogItemClick(false);
            }

            // A stream that completes without onNext calls neither dismiss nor the callback.
            @Override
            public void onComplete() {

            }
        });

    }
    public void setmCallBack(RegisterGarageCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
}
