/*
 * Covers registration and password reset by mailed code on the test backend. fromLogin puts
 * LoginActivity underneath and passes the mail as the account extra. mailedCode waits for the
 * server to record the code it would mail. codeSentAndCallbackReleased waits for the success toast
 * and for the HTTP callback thread to leave its looper. The refusal test walks the screen's local
 * checks in order (empty mail, repeated request, empty fields, mismatched passwords) before the
 * server rejects a wrong code.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.BackendServer;

public class RegisterActivityTest extends AppTestBase {

    /**
     * LoginActivity is started first so the target opens as it would from the login page; the
     * account extra supplies the mail.
     */
    private <T extends android.app.Activity> T fromLogin(Class<T> cls, String mail) {
        start(LoginActivity.class);
        return start(cls, new Intent(context(), cls).putExtra("account", mail)).get();
    }

    private static String mailedCode(String mail) {
        // The code is sent asynchronously, so the server's code map is polled until it holds this
        // mail.
        waitFor(() -> server.codes.containsKey(mail));
        return server.codes.get(mail);
    }

    // the code's reply must leave no OkHttp callback thread held in a Looper.loop
    private static void codeSentAndCallbackReleased() {
        waitForToast("验证码发送成功");
        // Renders every live thread's stack as text; the wait ends once no thread is both inside
        // Looper.loop and running okhttp3 frames.
        waitFor(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .noneMatch(stack -> stack.contains("android.os.Looper.loop") && stack.contains("okhttp3")));
    }

    @Test
    public void registerWithMailedCodeLogsIn() {
        String mail = newMail();
        RegisterActivity register = fromLogin(RegisterActivity.class, mail);
        click(register, R.id.bt_get_otp);
        codeSentAndCallbackReleased();
        type(register, R.id.et_otpCode, mailedCode(mail));
        type(register, R.id.et_username, "小明妈妈");
        click(register, R.id.et_age);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 5 is stored as month 6 in the birthdate
        // asserted below.
        picker.updateDate(2015, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_password2, "secret1");
        type(register, R.id.et_qq, "12345");
        click(register, R.id.bt_submit_register);
        // A successful registration hands over to AotoLoginActivity, after which the saved login
        // details are checked.
        waitForStarted(register, AotoLoginActivity.class);
        BackendServer.Account account = server.accounts.get(mail);
        assertEquals("小明妈妈", account.name);
        assertEquals("2015-6-1", account.info.get("birthdate").getAsString());
        // No gender is picked in the form, so this is the value the screen sends when none is
        // chosen.
        assertEquals("男", account.info.get("gender").getAsString());
        assertEquals(mail, context().getSharedPreferences("login_info", 0).getString("mail", null));
    }

    @Test
    public void registerRefusesMissingMailRepeatCodeEmptyFieldsOtherPasswordAndWrongCode() {
        String mail = newMail();
        // The account extra is empty, so requesting a code is refused until a mail is typed into
        // the field below.
        RegisterActivity register = fromLogin(RegisterActivity.class, "");
        click(register, R.id.bt_get_otp);
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_telphone, mail);
        click(register, R.id.bt_get_otp);
        String code = mailedCode(mail);
        // A second request right after the first is refused by the screen as too frequent.
        click(register, R.id.bt_get_otp);
        assertEquals("操作频繁,请稍后再试", ShadowToast.getTextOfLatestToast());

        click(register, R.id.bt_submit_register);
        assertEquals("存在输入为空，注册失败", ShadowToast.getTextOfLatestToast());
        // Picks a code that is certain to differ from the mailed one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(register, R.id.et_otpCode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_password2, "secret2");
        click(register, R.id.bt_submit_register);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password2, "secret1");
        click(register, R.id.bt_submit_register);
        waitForToast("验证码错误");
        // After the wrong code, no account exists on the server for this mail.
        assertNull(server.accounts.get(mail));
    }

    @Test
    public void forgottenPasswordIsResetWithMailedCode() throws Exception {
        BackendServer.Account account = register(newMail(), "oldpass1", "");
        account.vipDeadline = "2030-01-01";
        // Cleared so the reset runs with no user logged in.
        Redis.userId = null;
        ForgetPasswordActivity forget = fromLogin(ForgetPasswordActivity.class, account.mail);
        click(forget, R.id.bt_get_otp);
        codeSentAndCallbackReleased();
        type(forget, R.id.et_otpCode, mailedCode(account.mail));
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password2, "newpass1");
        click(forget, R.id.bt_submit_register);
        waitForStarted(forget, AotoLoginActivity.class);
        waitForToast("密码修改成功");
        assertEquals("newpass1", account.password);
        assertEquals("newpass1", context().getSharedPreferences("login_info", 0).getString("password", null));
        // The used code is removed from the server, so it cannot reset the password a second time.
        assertFalse(server.codes.containsKey(account.mail));
        assertEquals(account.userId, context().getSharedPreferences("login_info", 0).getLong("userId", 0));
        assertNotNull(context().getSharedPreferences("login_info", 0).getString("token", null));
    }
}
