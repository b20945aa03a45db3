/*
 * Lets the user pick which sport the app launches with and stores it under "launch_sport" in the
 * "MyPreferences" file. onCreate shows the saved choice, which defaults to "ALL", and setSport
 * replaces it with the tapped view's tag, updating the label and saving at once.
 */
package com.evdenor.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class SettingsActivity extends ActionBarActivity {

    @InjectView(R.id.btnNFL) Button btnNFL;
    @InjectView(R.id.btnMLB) Button btnMLB;
    @InjectView(R.id.btnNBA) Button btnNBA;
    @InjectView(R.id.btnALL) Button btnALL;
    @InjectView(R.id.tvCurrentChoice) TextView tvCurrentChoice;

    String sport;
    Context ctx;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ButterKnife.inject(this);

        ctx = this;

        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and reused by every setSport call.
        editor = preferences.edit();

        sport = preferences.getString("launch_sport", "ALL");
        // The text is parsed as HTML so the sport value shows in bold.
        tvCurrentChoice.setText(Html.fromHtml("Current Choice: <b>" + sport + "</b>"));
    }

    /**
     * The tapped view's tag must be a String or the cast throws; it is saved exactly as tagged,
     * and commit writes it before returning.
     */
    public void setSport(View v){
        sport = (String) v.getTag();
        tvCurrentChoice.setText(Html.fromHtml("Current Choice: <b>" + sport + "</b>"));
        editor.putString("launch_sport", sport);
        editor.commit();
    }
}
