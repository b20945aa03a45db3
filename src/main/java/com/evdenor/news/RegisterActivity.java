/*
 * Registers a new account: it reads four text fields, checks them on the UI thread, then posts
 * them with a computed token to the registration endpoint on a worker thread. On success it stores
 * the returned API key, sets result 1234 and finishes; on failure it shows the server's message or
 * a fallback in an alert. postRegisterData creates progressDialog at its start, and showAlert
 * dismisses it when validation fails or removeProgress dismisses it once the request ends.
 */
package com.evdenor.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.Utils.Helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActionBarActivity {

    @InjectView(R.id.etUsername) EditText etUsername;
    @InjectView(R.id.etEmail) EditText etEmail;
    @InjectView(R.id.etPassword) EditText etPassword;
    @InjectView(R.id.etPasswordRepeat) EditText etPasswordRepeat;

    Context ctx;

    /**
     * Replaced on each registration attempt; showAlert and removeProgress dismiss whichever one is
     * current.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.inject(this);

        ctx = this;
        Helpers.sendEventTracking("Login/Registration", "Registration", this);
    }

    /**
     * The View argument is ignored; the method only runs postRegisterData.
     */
    public void doRegister(View v){
        postRegisterData();
    }

    public void postRegisterData(){

        // Shown before validation, so a failed check must dismiss it, and since the user can't
        // cancel it only the code closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Registering...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        final String username = etUsername.getText().toString();
        final String email = etEmail.getText().toString();
        final String password = etPassword.getText().toString();
        final String passwordrepeat = etPasswordRepeat.getText().toString();

        // Checks run in order and stop at the first failure. Passwords are compared as typed, as
        // they are sent, so values that differ only in surrounding spaces don't match.
        if(username.trim().equals("")) {
            showAlert("Please enter an username");
        }
        else if(email.trim().equals("")) {
            showAlert("Please enter an email");
        }
        else if(password.trim().equals("")) {
            showAlert("Please enter a password");
        }
        else if(passwordrepeat.trim().equals("")) {
            showAlert("Please enter a repeat password");
        }
        else if(!passwordrepeat.equals(password)) {
            showAlert("Your passwords don't match.");
        }
        else {
            // The request runs on a worker thread because network I/O is not allowed on the UI
            // thread; the final locals above carry the field values into it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(PartnersApi.SECURE + "/api/register/");

                    try {

                        // Time-based token expected by the registration endpoint
                        double token_value = 28d * (38296d + 100d * (Math.floor(System.currentTimeMillis() / 100)));
                        // The division is long integer division, so floor changes nothing and
                        // every term is whole; for example 1000 ms gives 10, then 28 * (38296 +
                        // 1000) = 1100288, sent as "1100288".
                        String token = String.valueOf((long) token_value);

                        // Capacity 6 matches the six form fields added below.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                        // Add your data
                        nameValuePairs.add(new BasicNameValuePair("username", username));
                        nameValuePairs.add(new BasicNameValuePair("email", email));
                        nameValuePairs.add(new BasicNameValuePair("password1", password));
                        nameValuePairs.add(new BasicNameValuePair("password2", passwordrepeat));
                        nameValuePairs.add(new BasicNameValuePair("token", token));
                        nameValuePairs.add(new BasicNameValuePair("affiliate", "news_mlb_android"));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        // Blocks this worker thread until the server answers; protocol and I/O
                        // errors jump to the catch blocks below.
                        HttpResponse response = httpclient.execute(httppost);

                        // Reads the whole body into one string; readLine drops the line breaks.
                        String return_string = inputStreamToString(response.getEntity().getContent())
                                .toString();

                        String my_message = "";
                        String user_apiKey = "";

                        try {
                            JSONObject jObject = new JSONObject(return_string);

                            // A 200 must carry "apikey" and any other status "message"; a missing
                            // key or a body that is not JSON throws and yields "Unable to login".
                            if (response.getStatusLine().getStatusCode() == 200) {
                                user_apiKey = jObject.getString("apikey");
                            } else {
                                my_message = jObject.getString("message");
                            }
                        } catch (JSONException e) {
                            my_message = "Unable to login";
                        }

                        // An empty my_message is part of the success test, so a 200 whose apikey
                        // lookup failed has "Unable to login" set and takes the failure path.
                        if (response.getStatusLine().getStatusCode() == 200 && my_message.equals("")) {
                            Helpers.setUserAPIKey(user_apiKey, ctx);
                            // Set only on a 200 that carries the key, so the caller can tell
                            // success by result code 1234.
                            setResult(1234);
                            // finish is called from the worker thread; the progress dialog is
                            // still dismissed by removeProgress below.
                            finish();
                        } else {
                            // Copied into a final local so the UI runnable can read it.
                            final String temp_message = my_message;
                            // show message
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    new AlertDialog.Builder(ctx)
                                            .setTitle("Registration Failure")
                                            .setMessage(temp_message)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //Do Nothing just close
                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                        // Reached on both outcomes, and the catch blocks repeat it so the dialog
                        // also closes on network errors.
                        removeProgress();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        removeProgress();
                    } catch (IOException e) {
                        e.printStackTrace();
                        removeProgress();
                    }
                    // Releases the client's connections after success or after a caught network
                    // error.
                    httpclient.getConnectionManager().shutdown();
                }
            });
            thread.start();
        }
    }

    /**
     * Can be called from any thread, because the dismissal is posted to the UI thread that owns
     * the dialog.
     */
    public void removeProgress(){
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Appends the lines without their terminators, so a multi-line body comes out joined; on a
     * read error it returns what was read so far.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        }

        catch (IOException e) {
            e.printStackTrace();
        }
        return answer;
    }

    public void showAlert(String message){
        // Validation failed, so the non-cancelable progress dialog must go
        if (progressDialog != null)
            progressDialog.dismiss();
        // Builds the alert on the calling thread, so callers must be on the UI thread, as the
        // validation branches are.
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do Nothing just close
                    }
                })
                .show();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean ret = true;

        switch(id){
            // Up navigation just closes the screen without setting a result.
            case android.R.id.home:
                finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Puts the support action bar into standard navigation mode; getSupportActionBar must not
     * return null here.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

}
