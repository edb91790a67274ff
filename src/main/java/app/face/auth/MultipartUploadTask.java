/*
 * Sends one multipart POST on a background thread with OkHttp and passes the outcome to a
 * ResponseCallback. onPreExecute shows a progress dialog. doInBackground then builds a pinned
 * client, turns the Request's parts and headers into an OkHttp request, and returns the body text,
 * or a Constants message when an exception is thrown. onPostExecute dismisses the dialog and maps
 * that string to onError or onSuccess. The message strings are the only channel between the two
 * steps, so the mapping depends on them matching exactly.
 */
package app.face.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;

import com.ixnetec.R;

import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

public class MultipartUploadTask extends AsyncTask<Object, Object, String> {
    /**
     * This task's response, set once it arrives.
     */
    public Response lastResponse;
    ResponseCallback callback;
    Request request;
    private int timeoutMillis = Constants.timeoutMillis;
    private OkHttpClient client;
    Context context;
    Dialog dialog;
    ProgressDialog progressDialog;
    boolean secure;
    boolean flag;
    String text = "";
    String progressMessage;
    String logTag = "MultiPartOkHttpThread";
    int attempts;

    public MultipartUploadTask(Context context, Request request, ResponseCallback callback, boolean secure, boolean flag, String progressMessage) {
        this.callback = callback;
        this.request = request;
        this.context = context;
        this.secure = secure;
        this.flag = flag;
        this.progressMessage = progressMessage;
        this.attempts = 0;
    }

    /**
     * Sets the connect timeout from Constants and adds the given pins. Any builder exception is
     * rethrown unchecked, and the general catch in doInBackground turns it into
     * connectionExceptionMsg.
     */
    private static OkHttpClient createClient(CertificatePinner certificatePinner) {
        try {
            // uses the platform's default certificate and hostname checks, and the given pins
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(Constants.timeoutMillis, TimeUnit.MILLISECONDS);
            builder.certificatePinner(certificatePinner);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike onCancelled, this leaves the field set, so a later showDialog reuses the same dialog.
     */
    void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(Object... objArr) {

        try {

            // Pins the API host to two SHA-256 public key hashes. A connection whose certificate
            // chain matches neither hash fails with an IOException, which the general catch maps
            // to connectionExceptionMsg.
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("api.service.example", "sha256/X/XWhl9aCnO82g8T9Lx+AtgVdrlOCu71/pOSahefnog=")
                    .add("api.service.example", "sha256/etbDbwl/Zp7Rlsx0UN62NItkJqKOT1kTopxmBbmEtu0")
                    .build();


            client = createClient(certificatePinner);

            MultipartBody.Builder formDataPartBuilder = new MultipartBody.Builder();
            formDataPartBuilder.setType(MultipartBody.FORM);

            int i = 0;

            // Each part becomes one form field. A file part is sent with media type image/png,
            // whatever the file holds; any other part sends path, not value, as its text.
            while (i < request.parts.size()) {

                if (request.parts.get(i).isFile()) {
                    File file = new File(request.parts.get(i).getPath());
                    // OkHttp opens the file only while sending, so a missing file fails inside
                    // execute and ends up as connectionExceptionMsg.
                    formDataPartBuilder.addFormDataPart(request.parts.get(i).getName(), request.parts.get(i).getValue(), RequestBody.create(MediaType.parse("image/png"), file));
                } else {
                    formDataPartBuilder.addFormDataPart(request.parts.get(i).getName(), request.parts.get(i).getPath());

                }

                i++;
            }

            // Headers.Builder.add appends, so two Header entries with the same name are both sent.
            Headers.Builder headerBuilder = new Headers.Builder();
            i = 0;
            while (i < request.headers.size()) {
                headerBuilder.add(request.headers.get(i).getName(), request.headers.get(i).getValue());
                i++;
            }
            Headers headers = headerBuilder.build();
            // url() throws IllegalArgumentException for an empty or malformed URL, such as
            // Request's empty default, and the general catch turns that into
            // connectionExceptionMsg.
            okhttp3.Request okHttpRequest = new okhttp3.Request.Builder()
                    .headers(headers)
                    .url(request.getUrl())
                    .post(formDataPartBuilder.build())
                    .build();


            // The body is read here, once; onPostExecute gets it as its argument.
            lastResponse = client.newCall(okHttpRequest).execute();
            // The status code is not checked, so a non-2xx response with a non-empty body still
            // reaches onSuccess.
            return lastResponse.body().string();
        } catch (SocketTimeoutException e) {
            // This catch must come before the general catch, because Java rejects a subtype catch
            // placed after its supertype.
            return Constants.socketTimeoutExceptionMsg;
        } catch (Exception e) {

            // Every other exception becomes connectionExceptionMsg.
            Log.e("Exception ", "----------GeneralException----------\n" + e.getMessage());
            return Constants.connectionExceptionMsg;
        }

    }

    @Override
    protected void onPostExecute(String result) {
        dismissDialog();
        if (result != null) {

            // Both timeout messages map to the no_network text, connectionExceptionMsg maps to
            // user_auth_fail, and an empty body maps to emptyResultMsg. For example, a socket
            // timeout returns socketTimeoutExceptionMsg, so onError receives the no_network text.
            if (result.equals(Constants.connectTimeoutExceptionMsg) || result.equals(Constants.socketTimeoutExceptionMsg)) {
                callback.onError(context.getResources().getString(R.string.no_network));

            } else if (result.equals(Constants.connectionExceptionMsg)) {
                callback.onError(context.getResources().getString(R.string.user_auth_fail));
            } else {
                if (result.equals("")) {
                    callback.onError(Constants.emptyResultMsg);
                } else {
                    callback.onSuccess(result);
                }
            }

        } else {
            callback.onError(Constants.emptyResultMsg);
        }
        super.onPostExecute(result);
    }

    void showDialog() {
        // Posting to the main looper keeps dialog creation on the UI thread, whichever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The first call creates a non-cancelable dialog with a fixed message; later calls
                // only show the existing dialog again if it is hidden.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The progress view is looked up after show(), which builds the dialog's
                    // layout, and its spinner is then tinted with a fixed color.
                    ProgressBar progressBar = progressDialog.findViewById(android.R.id.progress);
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#214796"), PorterDuff.Mode.SRC_IN);
                } else {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            // The progress dialog is dismissed here. Errors are ignored so that cancellation
            // always completes.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the field makes the next showDialog build a new dialog.
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog shown here is dismissed by onPostExecute or onCancelled.
        showDialog();
    }
}
