/*
 * Presenter for the ContactUs screen: it fetches a captcha image, validates and submits the
 * contact form, and reports the server's answer in a dialog. Both network calls run as AsyncTasks.
 * Their inner classes are non-static, so the result handlers can reach the screen and call
 * initCaptchaView again. The captcha request keeps its cookie store on the application object, and
 * a successful send fetches a new captcha and empties every field. A progress dialog is shown just
 * before sending and hidden as soon as the reply, or its absence, arrives.
 */
package com.zenvavan.appeditor.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.ContactUs;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.GlobalVariable;
import com.zenvavan.appeditor.util.CalendarUtil;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ContactUsPresenter {

    /**
     * The view this presenter drives; set once in the constructor and used for toasts, dialogs and
     * field updates.
     */
    private ContactUs mContactUs = null;

    public ContactUsPresenter(ContactUs view) {
        this.mContactUs = view;
    }

    public void onBack() {
        mContactUs.finish();
        // overridePendingTransition must follow finish to replace the default exit animation with
        // a fade.
        mContactUs.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * initCaptchaView
     */
    public void initCaptchaView() {
        // The timestamp parameter gives each captcha request a distinct URL.
        new GetCaptchaViewAsyncTask(mContactUs, "https://photo-editor.example/Home/Captcha?r=" + CalendarUtil.getTimestamp(), mContactUs.getIvCaptchaView()).execute();
    }


    public void onSendBtnClick(String csName, String csPhone, String csEmail, String csContent, String csCode) {
        String url = null;

        // Fields are checked in form order, and only the first empty one is reported, with a toast
        // asking for it. Nothing is sent until all five are filled.
        if (csName.isEmpty()) {
            Toast.makeText(mContactUs, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (csPhone.isEmpty()) {
            Toast.makeText(mContactUs, "请输入电话", Toast.LENGTH_SHORT).show();
        } else if (csEmail.isEmpty()) {
            Toast.makeText(mContactUs, "请输入Email", Toast.LENGTH_SHORT).show();
        } else if (csContent.isEmpty()) {
            Toast.makeText(mContactUs, "请输入内容", Toast.LENGTH_SHORT).show();
        } else if (csCode.isEmpty()) {
            Toast.makeText(mContactUs, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Each value is URL-encoded as UTF-8, a charset that every Java platform supports,
                // and the fields travel as query parameters of this URL.
                url = "https://photo-editor.example/AppService/ApiContactUs?"
                        + "Name=" + URLEncoder.encode(csName, "utf-8")
                        + "&PhoneNumber=" + URLEncoder.encode(csPhone, "utf-8")
                        + "&Email=" + URLEncoder.encode(csEmail, "utf-8")
                        + "&Content=" + URLEncoder.encode(csContent, "utf-8")
                        + "&Code=" + URLEncoder.encode(csCode, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The progress dialog stays up until the onPostExecute of SendContactUsAsyncTask hides
            // it.
            mContactUs.showProgressDialog();

            //傳送 ContactUs Async Task
            new SendContactUsAsyncTask(mContactUs, url).execute();
        }

    }

    /**
     * Downloads the captcha image off the main thread and puts it into the given ImageView.
     */
    public class GetCaptchaViewAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
        private Context mContext = null;
        private String mUrl = null;
        private ImageView gifImage = null;

        public GetCaptchaViewAsyncTask(Context context, String mUrl, ImageView gifImage) {
            this.mContext = context;
            this.mUrl = mUrl;
            this.gifImage = gifImage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            Bitmap bitmap = null;
            try {
                DefaultHttpClient httpClient = (DefaultHttpClient) NetworkHelper.getNewHttpClient();
                HttpGet httpGet = new HttpGet(mUrl);
                HttpResponse mHttpResponse = httpClient.execute(httpGet);

                // A non-200 status leaves the bitmap null, so the old captcha image stays in
                // place.
                if (HttpStatus.SC_OK != mHttpResponse.getStatusLine().getStatusCode()) {
                    //connection error
                    Log.d("error", "test : Connection error!");
                } else {
                    //connection ok
                    Log.d("debug", "test : Connection OK!");

                    HttpEntity mHttpEntity = mHttpResponse.getEntity();

                    //keep the cookies of the captcha request in the application
                    if (httpClient.getCookieStore() != null) {
                        // The cookie store of this client is saved in the application's
                        // GlobalVariable, so it outlives both this task and its client.
                        GlobalVariable globalVariable = (GlobalVariable) mContext.getApplicationContext();
                        globalVariable.validationCodeCookies = httpClient.getCookieStore();
                    }

                    InputStream is = mHttpEntity.getContent();

                    if (is != null) {
                        // The image is decoded before the connection manager is shut down below,
                        // because shutting down first would close the stream being read.
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                }
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                //connection fail
                Log.e("debug","GifTestAsyncTask ERROR, Exception:" + e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result keeps whatever image the view already shows.
            if (result != null) {
                gifImage.setImageBitmap(result);
            }
        }
    }


    /**
     * Sends the prepared URL through NetworkHelper.httpPost off the main thread, then interprets
     * the reply on the main thread.
     */
    public class SendContactUsAsyncTask extends AsyncTask<Void, Integer, String> {

        private Context mContext = null;
        private String url = null;

        public SendContactUsAsyncTask(Context context, String url) {
            mContext = context;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            String result = null;

            try {
                // Any exception leaves the result null, which onPostExecute reports as a network
                // failure.
                result = NetworkHelper.httpPost(mContext, null, url, Constants.RequestType.CONTACT_US);
            } catch (Exception e) {
                //連接失敗
                Log.e("debug","SendContactUsAsyncTask ERROR, Exception:" + e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("debug", "result: " + result);

            // Hidden before any branch, so the progress dialog never stays up whatever the reply.
            mContactUs.hideProgressDialog();
            if (result == null) {
                showAlertDialog("发送失败", "请检查您的网路连线");
            } else {
                // Status "1" shows the server's message, "0" is success. Any other status, or a
                // reply with none, shows no dialog.
                String status = JsonParserUtil.getTagData(result, "status");

                if ("1".equals(status)) {
                    String message = JsonParserUtil.getTagData(result, "message");
                    showAlertDialog("发送失败", message);
                } else if ("0".equals(status)) {
                    showAlertDialog("发送成功", "感谢您的意见回馈!");
                    // After a successful send, a new captcha is fetched and all five fields are
                    // cleared for the next message.
                    initCaptchaView();
                    mContactUs.setEditCsName("");
                    mContactUs.setEditCsPhone("");
                    mContactUs.setEditCsEmail("");
                    mContactUs.setEditCsContent("");
                    mContactUs.setEditCsCode("");
                }
            }
        }
    }



    /**
     * The dialog cannot be dismissed with back or an outside touch. Only its OK button closes it,
     * and that button's listener does nothing else.
     */
    private void showAlertDialog(String title, String message) {

        AlertDialog dlg = new AlertDialog.Builder(mContactUs)
                //設置對話框標題
                .setTitle(title)
                //設置對話框訊息
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mContactUs.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();

        dlg.show();
    }
}
