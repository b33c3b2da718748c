/*
 * Logs the user in against the backend. The button checks that both fields are filled, and Login
 * posts the credentials with device details through HttpPostRequest; the reply's handler runs on
 * the main thread. On success it stores the user through the shared database helper, saves the
 * e-mail state in the default preferences and finishes with RESULT_OK and logged_in set to true.
 * Any other outcome shows a toast and leaves the screen open.
 */
package com.lorlatia.zt.ledscroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatia.methods.HttpPostRequest;
import com.lorlatia.zt.ledscroller.Database.DataBaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

public class LoginActivity extends AppCompatActivity {
    EditText emailValue, passwordValue;
    TextView loginBtn;
    ApplicationData applicationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailValue = findViewById(R.id.emailValue);
        passwordValue = findViewById(R.id.passwordValue);
        loginBtn = findViewById(R.id.loginBtn);
        applicationData = (ApplicationData) getApplication();

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed but the password is not, so spaces in a password count.
                String email = String.valueOf(emailValue.getText()).trim();
                String password = String.valueOf(passwordValue.getText());
                // Empty fields are refused here, before any request is made.
                if (email.equals("") || password.equals("")) {
                    Toast.makeText(LoginActivity.this, R.string.fill_fields, Toast.LENGTH_LONG).show();
                } else {
                    Login(email, password);
                }
            }
        });
    }
    /**
     * Posts act=login. The reply is Base64 of UTF-8 JSON; status "ok" carries the session token
     * and the user's e-mail, full name and e-mail state.
     */
    public void Login(String email, String password) {
        // Sent as the id parameter together with the device model and the OS release.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        HttpPostRequest request = new HttpPostRequest(null, new HttpPostRequest.TaskListener() {
            @Override
            public void onFinished(String result) {
                try {
                    // A failed request gives "", which decodes to an empty string, and the
                    // JSONObject constructor then throws, so the failure toast follows; text that
                    // is not Base64 throws IllegalArgumentException with the same result.
                    JSONObject jsonObj = new JSONObject(new String(Base64.decode(result, Base64.DEFAULT), "UTF-8"));
                    // A missing status or any other value falls through to the toast.
                    if (jsonObj.getString("status").equals("ok")) {
                        // The helper is created lazily and kept in ApplicationData so that other
                        // screens reuse it.
                        if (applicationData.DBHelper == null) {
                            applicationData.DBHelper = new DataBaseHelper(LoginActivity.this);
                        }
                        applicationData.DBHelper.opendatabase();
                        // The reply's ud becomes the stored user token; a missing key throws
                        // JSONException before the user row is written.
                        applicationData.DBHelper.setUser(new Classes().new User(jsonObj.getString("ud"), jsonObj.getString("usermail"), jsonObj.getString("userfullname")));
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                        // emailvalid is stored under EMAIL_VALID as the text the server sent.
                        editor.putString("EMAIL_VALID", jsonObj.getString("emailvalid"));
                        editor.apply();
                        Intent data = new Intent();
                        data.putExtra("logged_in", true);
                        setResult(RESULT_OK, data);
                        finish();
                        // Returning skips the failure toast below.
                        return;
                    }
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
            }
        });
        try {
            // Only the e-mail and password pass through URLEncoder; the rest is appended as it is,
            // for example os=android followed by the release number.
            request.execute(getString(R.string.ad_domain) + "app_upload/applications/appintro/api/default.aspx", "act=login&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&token=" + getString(R.string.app_id) + "&id=" + deviceId + "&device=" + Build.MODEL + "&os=android" + Build.VERSION.RELEASE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
