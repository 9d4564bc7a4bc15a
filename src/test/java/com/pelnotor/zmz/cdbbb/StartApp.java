/*
 * Renders the login screen, and the main tabs when an account is given, printing every visible
 * text and saving PNGs. start first handles the agreement dialog the login screen may raise,
 * printing and saving it before dismissing it, then does the same for the login screen itself. The
 * optional path registers the account on the backend before filling the login form, then follows
 * the hand-over through AotoLoginActivity to FoundationActivity. printTexts and save each take a
 * root view and are applied to a window's decor view.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command (see README): runs the launcher, LoginActivity, in Robolectric against the
 * backend stand-in, prints the texts its screen shows and saves a PNG of it under target/screens.
 * With -Dapp.account=MAIL -Dapp.password=PASSWORD it registers that account on the fresh stand-in, logs in
 * through the login form and shows the main tabs. Not a test: surefire runs it only with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity login = start(LoginActivity.class).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== LoginActivity (backend stand-in at " + server.baseUrl() + ")");
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "agreement.png");
            dialog.dismiss();
        }
        printTexts(login.getWindow().getDecorView());
        save(login.getWindow().getDecorView(), "login.png");
        String mail = System.getProperty("app.account");
        // Without app.account the run stops after the login screen; app.password is read only on
        // the path below.
        if (mail == null) {
            return;
        }
        register(mail, System.getProperty("app.password"), "");
        type(login, R.id.et_account, mail);
        type(login, R.id.et_password, System.getProperty("app.password"));
        click(login, R.id.rb_agree);
        click(login, R.id.bt_login);
        // Robolectric only records started activities, so each hand-over is followed by starting
        // the recorded intent.
        Activity auto = start(AotoLoginActivity.class, waitForStarted(login, AotoLoginActivity.class)).get();
        Activity main = start(FoundationActivity.class, waitForStarted(auto, FoundationActivity.class)).get();
        System.out.println("== FoundationActivity (main tabs), logged in as " + mail);
        printTexts(main.getWindow().getDecorView());
        save(main.getWindow().getDecorView(), "main.png");
    }

    static void printTexts(View v) {
        // A view that is not visible hides its whole subtree, so its children are skipped as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a button or an edit field, is printed when its text is
        // non-empty, in depth-first child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static void save(View v, String name) throws Exception {
        // The fixed 720 by 1280 px size matches the configured w360dp-h640dp at xhdpi: 360 and 640
        // dp times a density of 2.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        // mkdirs leaves an existing directory alone, and the stream truncates the file, so reruns
        // overwrite the same images.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved target/screens/" + name);
    }
}
