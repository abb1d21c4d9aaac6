/*
 * Reads a device QR code with the camera, or from a photo picked from the album, and asks the
 * presenter to check that code as an IMEI for the logged-in user. A camera result calls check
 * directly. A photo is decoded on background tasks: ZXing first, then ZBar on a decodable bitmap
 * if ZXing returns nothing. A decoded photo reaches check through a "check" broadcast that this
 * activity's receiver turns into the presenter call. The code, path, bitmap, second task and
 * latest activity are static fields, so the static tasks can reach them. A successful check opens
 * the bind screen and closes this one; a failed check toasts and restarts scanning.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.equipment.MyScanPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.util.ZbarDecodeUtils;
import com.britenor.watchclient.util.ZxingQRCodeDecoder;
import com.britenor.watchclient.view.equipment.IMyScanView;
import com.britenor.watchclient.widgets.MyTitle;


public class MyScanActivity extends BaseMvpActivity<IMyScanView, MyScanPresenter>
        implements IMyScanView, QRCodeView.Delegate {

    private static final String TAG = MyScanActivity.class.getSimpleName();

    private QRCodeView mQRCodeView;
    @BindView(R.id.myTitle)
    MyTitle myTitle;

    /**
     * Set in onActivityResult from the first picked photo and read by both decoding tasks.
     */
    static String picturePath = "";
    /**
     * Written by the camera callback and by both tasks, and read by the receiver and
     * resultCheckSuccess.
     */
    private static String imei;

    /**
     * Static because it is started from inside the static MyAsyncTask; onDestroy cancels whichever
     * instance was started last.
     */
    private static MyAsyncTask2 myAsyncTask2;//解析本地bitmap
    private MyAsyncTask myAsyncTask;

    private static Bitmap bitmap; //由图片路径得到的可解析位图
    /**
     * This is the latest created instance until it is destroyed. The tasks broadcast through it and
     * toast on it.
     */
    private static Activity mContext;//调用发送广播的作用

    private MyBroadCastReceiver myBroadCastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myscan);
        ButterKnife.bind(this);
        // Must be set before a task finishes, because both tasks broadcast and toast through it.
        mContext = this;

        myTitle.setTitle("扫描设备二维码");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextViewVisible();
        myTitle.setRightTextView("相册");

        setListeners();
        mQRCodeView = (ZBarView) findViewById(R.id.zxingview);
        // Routes scan results and camera-open errors to this activity's Delegate methods.
        mQRCodeView.setDelegate(this);

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        // The same action string is sent by both tasks and checked in the receiver.
        filter.addAction("check");
        // The RECEIVER_NOT_EXPORTED flag exists from API 33; older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, filter);
        }
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                finish();
            }

            @Override
            public void onRightImageListener() {
            }

            @Override
            public void onRightTextListener() {
                Intent intentPhotoPickerActivity = new BGAPhotoPickerActivity.IntentBuilder(MyScanActivity.this).build();
                // Request code 2 is the one onActivityResult matches.
                ActivityChangeUtil.startActivityForResult(MyScanActivity.this, intentPhotoPickerActivity, 2);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera runs only between onStart and onStop, so it is stopped whenever the screen is
        // hidden.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();

        mQRCodeView.startSpot(); // 开始识别二维码
    }

    /**
     * 关闭二维码功能
     */
    @Override
    protected void onStop() {
        mQRCodeView.stopSpot();
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.setFocusable(false);
        mQRCodeView.onDestroy();// 销毁二维码

        // A task cancelled here gets onCancelled instead of onPostExecute, so it will not
        // broadcast or start the ZBar fallback.
        if (myAsyncTask != null) {
            myAsyncTask.cancel(true);//断开线程
        }

        if (myAsyncTask2 != null) {
            myAsyncTask2.cancel(true);//断开线程
        }

        if (myBroadCastReceiver != null) {
            unregisterReceiver(myBroadCastReceiver);
        }

        // Only the latest instance clears the static reference, so a newer instance that already
        // replaced it keeps working.
        if (mContext == this) {
            mContext = null;
        }

        super.onDestroy();
    }

    /*震动*/
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Camera results skip the broadcast and call check directly.
        imei = result;
        getPresenter().check(simpleName, imei, MyApplication.loginUserName);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    /*获取本地载图的二维码*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Shows the scan frame again after returning from the photo picker, whatever the result.
        mQRCodeView.showScanRect();

        if (resultCode == RESULT_OK && requestCode == 2) {
            picturePath = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
            myAsyncTask = new MyAsyncTask();
            myAsyncTask.execute();
        }
    }

    //耗时方法放在子线程中执行
    static class MyAsyncTask extends AsyncTask<Void, Void, String> {


        /**
         * Runs off the main thread and decodes the file at the static picturePath with ZXing.
         */
        @Override
        protected String doInBackground(Void... voids) {
            // 解析二维码图片
            return ZxingQRCodeDecoder.syncDecodeQRCode(picturePath);
        }

        @Override
        protected void onPostExecute(String text){
            // 更新UI，失败时改用zbar解析
            if (TextUtils.isEmpty(text)) {
                // An empty or null ZXing result falls back to ZBar; the static field lets
                // onDestroy cancel this second task.
                myAsyncTask2 = new MyAsyncTask2();
                myAsyncTask2.execute();
            } else {
                imei = text;
                Intent intent = new Intent();
                intent.setAction("check");

                // The broadcast reaches the receiver registered by the latest activity, which then
                // calls check with the imei set just above.
                mContext.sendBroadcast(intent);
            }

        }
    }

    static class MyAsyncTask2 extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // 解析本地载图的二维码图片
            bitmap = ZxingQRCodeDecoder.getDecodeAbleBitmap(picturePath);

            ZbarDecodeUtils zbarDecodeUtils = new ZbarDecodeUtils(10003);
            return zbarDecodeUtils.decodeWithZbar(bitmap);
        }

        //在UI线程中执行
        @Override
        protected void onPostExecute(String text) {
            // Both decoders found nothing, so the user gets a toast and no check is made.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.getShortToast(mContext, "识别二维码失败");
            } else {
                imei = text;
                Intent intent = new Intent();
                intent.setAction("check");

                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * An inner class, unlike the tasks, so it can call the activity's presenter.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("check".equals(action)) {
                getPresenter().check(simpleName, imei, MyApplication.loginUserName);
            }
        }
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultCheckSuccess(String result) {
        // The result must be numeric; for example "0" becomes 0 and is passed on, while
        // non-numeric text throws NumberFormatException.
        int error_no = Integer.parseInt(result);
        // With an empty imei nothing happens and the scanner stays open.
        if (!imei.equals("")) {
            Intent intent = new Intent(this, BindRelationshipActivity.class);
            intent.putExtra("imei", imei);
            intent.putExtra("error_no", error_no);
            ActivityChangeUtil.startActivity(this, intent);
            // Returns the scanned IMEI to the activity that started this one before closing.
            setResult(RESULT_OK, new Intent().putExtra("imei", imei));
            finish();
        }
    }

    @Override
    public void resultCheckFailure(String result) {
        ToastUtil.getShortToast(this, result);
        // Restarts the camera and recognition so that another code can be scanned.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();

        mQRCodeView.startSpot(); // 开始识别二维码
    }

    @Override
    protected MyScanPresenter createPresenter() {
        return new MyScanPresenter();
    }

    @OnClick({R.id.tv_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bind:
                // Opens the device-add screen without finishing this one.
                Intent intent = new Intent(this, EquipmentAddActivity.class);
                ActivityChangeUtil.startActivity(this, intent);
                break;
        }
    }
}
