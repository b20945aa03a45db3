/*
 * Collects a username and password, rejects blank ones on the device, then posts them as a form to
 * the secure service's login path on a worker thread while a non-cancelable progress dialog covers
 * the screen. A 200 response stores the returned apikey through Helpers, sets result code 1234 and
 * finishes. Any other status keeps the server's "message" field for the alert. The worker then
 * switches to the UI thread to dismiss the dialog and, unless the activity is finishing, show the
 * message.
 */
package com.evdenor.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.Utils.Helpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login form. On success it stores the returned API key, sets result 1234 and closes.
 */
public class LoginActivity extends ActionBarActivity {
    EditText etUsername;
    EditText etPassword;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        // Records a tracking event each time the screen is created, including re-creation after a
        // rotation.
        Helpers.sendEventTracking("Login/Registration", "Login", this);
    }

    /**
     * Bound as a click handler from the layout, hence the View parameter. The blank checks use
     * trimmed text, so a whitespace-only field is rejected, but the untrimmed values are what gets
     * sent.
     */
    public void doLogin(View v) {
        final String username = etUsername.getText().toString();
        final String password = etPassword.getText().toString();
        if (username.trim().equals("")) {
            showAlert("Please enter an username");
            return;
        }
        if (password.trim().equals("")) {
            showAlert("Please enter a password");
            return;
        }
        // Indeterminate and not cancelable, so the user cannot leave the dialog until the worker
        // dismisses it.
        progressDialog = ProgressDialog.show(this, null, "Logging in...", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept when the request throws IOException, or the body is not JSON or lacks the
                // expected key, so all of those end in the alert "Unable to login".
                String message = "Unable to login";
                try {
                    HttpPost httppost = new HttpPost(PartnersApi.SECURE + "/api/login/");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("username", username));
                    nameValuePairs.add(new BasicNameValuePair("password", password));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = new DefaultHttpClient().execute(httppost);
                    // The body is parsed before the status is checked, so a non-JSON body with any
                    // status ends in the default message.
                    JSONObject jObject = new JSONObject(EntityUtils.toString(response.getEntity()));
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Helpers.setUserAPIKey(jObject.getString("apikey"), LoginActivity.this);
                        setResult(1234);
                        finish();
                    } else {
                        message = jObject.getString("message");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                }
                // Copied into a final local because the inner Runnable can only capture final
                // variables.
                final String temp_message = message;
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // After a successful login finish() has already run, so isFinishing() is
                        // true and no alert appears; the progress dialog is still dismissed.
                        if (!isFinishing()) {
                            showAlert(temp_message);
                        }
                    }
                });
            }
        }).start();
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setTitle("Login Failure").setMessage(message).setPositiveButton("OK", null).show();
    }
}
