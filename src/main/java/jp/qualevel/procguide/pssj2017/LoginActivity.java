/*
 * Logs the user in or out through ConfitAccountManager. onCreate builds the form and calls
 * showState. onClick either logs out at once or runs the login on an AsyncTask, and onLogin
 * handles the result back on the UI thread. After each change, showState and updateMenuList make
 * the visible form and the left menu follow the new login state.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * Login to the event server: on success the token is stored, the server's bookmarks and
 * schedules are pulled and a sync is started. Logged in, the screen offers the logout.
 * With intLOGIN_TYPE (0: opened by a screen that needs the login) it closes after the login.
 */
public final class LoginActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    private EditText _loginId;
    private EditText _password;
    private TextView _message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.login, frameLayout);
        // The title is the participant login label when AppSetting.appUseParticipant is set, and
        // the plain login label otherwise.
        setActionBar(getString(AppSetting.appUseParticipant() ? R.string.label_participant_login : R.string.label_login), 0);

        _loginId = (EditText) findViewById(R.id.login_id);
        _password = (EditText) findViewById(R.id.login_password);
        _message = (TextView) findViewById(R.id.login_message);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.logout_button).setOnClickListener(this);
        // It is called after the listeners are set, so the first frame already shows only the form
        // that matches the stored login state.
        showState();
    }

    /** The form when logged out, the logout button when logged in. */
    private void showState() {
        boolean isLogin = new ConfitAccountManager(this).isLogin();
        findViewById(R.id.login_form).setVisibility(isLogin ? View.GONE : View.VISIBLE);
        findViewById(R.id.logout_form).setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_button) {
            new ConfitAccountManager(this).logout();
            Toast.makeText(this, R.string.msg_logout, Toast.LENGTH_SHORT).show();
            showState();
            updateMenuList();
        } else if (!DeviceUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.msg_not_connected, Toast.LENGTH_SHORT).show();
        } else {
            // Disabling the button blocks a second request while one is in flight. onLogin enables
            // it again whatever the result.
            v.setEnabled(false);
            new AsyncTask<String, Void, ConfitResult>() {
                @Override
                protected ConfitResult doInBackground(String... params) {
                    // Runs off the UI thread. params holds the id and then the password, read from
                    // the fields at click time.
                    return new ConfitAccountManager(LoginActivity.this).login(params[0], params[1]);
                }

                @Override
                protected void onPostExecute(ConfitResult result) {
                    onLogin(result);
                }
            }.execute(_loginId.getText().toString(), _password.getText().toString());
        }
    }

    private void onLogin(ConfitResult result) {
        findViewById(R.id.login_button).setEnabled(true);
        // Any status other than 200 counts as a failure, including other 2xx codes.
        if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // The server's reason when it gave one.
            String message = result.getData() == null ? "" : result.getData().optString("message");
            // msg_login_ng is used whenever the message is empty, which covers null data as well
            // as a missing or blank message field.
            _message.setText(message.length() > 0 ? message : getString(R.string.msg_login_ng));
            Toast.makeText(this, _message.getText(), Toast.LENGTH_SHORT).show();
            return;
        }
        _message.setText("");
        Toast.makeText(this, R.string.msg_login_ok, Toast.LENGTH_SHORT).show();
        // The sync service starts on every successful login, before the screen either closes or
        // refreshes.
        startService(new Intent(this, ConfitSyncService.class));
        // Only the presence of the extra is checked, not its value, so any intLOGIN_TYPE closes
        // the screen and returns to the caller.
        if (getIntent().hasExtra("intLOGIN_TYPE")) {
            finish();
            return;
        }
        showState();
        updateMenuList();
    }
}
