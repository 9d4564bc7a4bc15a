/*
 * Tests the login screen: the first-run agreement dialog and its links, declining the agreement, a
 * mail login that stores the token, the input checks and refusals, and the weixin login guards.
 * Agreement is kept in the "user" preferences under isAgreement; agreedLogin() sets it before
 * starting the screen, so those tests skip the dialog. Login results are read from the
 * "login_info" preferences.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity agreedLogin() {
        // commit() writes the flag before the activity starts and reads it.
        context().getSharedPreferences("user", 0).edit().putBoolean("isAgreement", true).commit();
        return start(LoginActivity.class).get();
    }

    @Test
    public void firstRunShowsAgreementThenLoginForm() {
        LoginActivity login = start(LoginActivity.class).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must equal agreementGuide.txt as read by the activity's own
        // initAssets.
        assertEquals(login.initAssets("agreementGuide.txt"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(R.id.tv_usAgreement).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(Agreement.class.getName(), agreement.getComponent().getClassName());
        // The user agreement opens Agreement with the file name as an extra, while the privacy
        // policy opens a WebActivity page.
        assertEquals("usAgreement.txt", agreement.getStringExtra("content"));
        dialog.findViewById(R.id.tv_privacyPolicy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("webUrl").endsWith("privacyPolicyt.html"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting stores isAgreement and leaves the login form open.
        waitFor(() -> !dialog.isShowing());
        assertTrue(context().getSharedPreferences("user", 0).getBoolean("isAgreement", false));
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_account).getVisibility());
        assertFalse(login.isFinishing());
        ShadowDialog.reset();
        start(LoginActivity.class);
        // After ShadowDialog.reset(), a second start shows no dialog, because the stored flag now
        // suppresses it.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeingCloses() {
        LoginActivity login = start(LoginActivity.class).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining finishes the activity and stores nothing.
        waitFor(login::isFinishing);
        assertFalse(context().getSharedPreferences("user", 0).getBoolean("isAgreement", false));
    }

    @Test
    public void goodAccountLogsInAndSavesToken() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        LoginActivity login = agreedLogin();
        type(login, R.id.et_account, account.mail);
        type(login, R.id.et_password, "secret1");
        ((CheckBox) login.findViewById(R.id.rb_agree)).setChecked(true);
        click(login, R.id.bt_login);
        // A good login starts AotoLoginActivity; the token and mail checked below are what was
        // saved to login_info.
        waitForStarted(login, AotoLoginActivity.class);
        assertEquals("token_value", context().getSharedPreferences("login_info", 0).getString("token", null));
        assertEquals(account.mail, context().getSharedPreferences("login_info", 0).getString("mail", null));
    }

    @Test
    public void loginRefusesUntickedBoxBadInputAndWrongPassword() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        LoginActivity login = agreedLogin();
        EditText mail = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);
        mail.setText("not-a-mail");
        // Moving focus off a field runs its check. Focusing mail and then password validates the
        // bad mail, and focusing mail again validates the 3-character password against the
        // 6-character minimum.
        mail.requestFocus();
        password.requestFocus();
        assertEquals("邮箱格式不正确", String.valueOf(mail.getError()));
        password.setText("123");
        mail.requestFocus();
        assertEquals("密码必须不少于6位", String.valueOf(password.getError()));

        // Checks run in order: the agreement box first, then input format, and only a well-formed
        // pair reaches the backend.
        click(login, R.id.bt_login);
        assertEquals("请先同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.rb_agree)).setChecked(true);
        click(login, R.id.bt_login);
        // The format refusal is set synchronously, with no backend call.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        mail.setText(account.mail);
        password.setText("wrong-password");
        click(login, R.id.bt_login);
        // The wrong-password refusal comes from the backend, so its toast is awaited.
        waitForToast("密码错误");
        // After a refused login nothing is started and no token is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(context().getSharedPreferences("login_info", 0).getString("token", null));
    }

    @Test
    public void weixinLoginNeedsAgreementAndWeixin() {
        LoginActivity login = agreedLogin();
        // weixinLogin is called directly with a null view. The agreement check runs first, and the
        // next toast comes from the check for an installed weixin client, which is absent under
        // Robolectric.
        login.weixinLogin(null);
        assertEquals("请先同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.rb_agree)).setChecked(true);
        login.weixinLogin(null);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
