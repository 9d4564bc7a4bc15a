/*
 * Checks that a referrer's share screen shows a scannable QR code carrying the referrer's id,
 * together with a referrer caption. It also checks that a share opened without the referrer flag
 * keeps the download caption. The static referrerHub helper, which StaticTest also uses, enrols an
 * account as referrer on the test backend, logs it in and opens the hub. Tapping the hub's share
 * entry yields the intent that starts the QR screen.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.text;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;

import okhttp3.FormBody;
import server.BackendServer;

public class QrDisseminateTest extends AppTestBase {

    /** Makes the account a referrer, logs it in and opens the referrer hub. */
    static ReferenceHome referrerHub(BackendServer.Account account) throws Exception {
        post("/reference/join", new FormBody.Builder().add("userId", "" + account.userId).add("weixin", "wx1").build());
        // Cleared so that the wait below passes only once login has loaded a fresh referrer
        // record, not one left over from an earlier test.
        Redis.referenceBean = null;
        loggedIn(account);
        waitFor(() -> Redis.referenceBean != null);
        return start(ReferenceHome.class).get();
    }

    @Test
    public void referrerSharesAQrCodeWithTheReferrerCaption() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        QrDisseminate qr = start(QrDisseminate.class, tap(referrerHub(account), R.id.tv_disseminate)).get();
        TextView caption = qr.findViewById(R.id.qr_discribe);
        assertTrue(caption.getText().toString().startsWith("微信扫码,加入蚕豆病宝贝推荐人"));
        // The caption is expected at 20sp, so its pixel size is 20 times scaledDensity, within a
        // tolerance of 0.1.
        assertEquals(20 * qr.getResources().getDisplayMetrics().scaledDensity, caption.getTextSize(), 0.1);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        // Reads a 1000 by 1000 pixel area from the image, which ZXing decodes from luminance
        // values; getPixels throws if the bitmap is smaller than that.
        int[] pixels = new int[1000 * 1000];
        code.getPixels(pixels, 0, 1000, 0, 0, 1000, 1000);
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(1000, 1000, pixels)))).getText();
        assertTrue(content.startsWith("https://h5coml.vivo.com.cn/"));
        // The r before the id is the same flag as the referenceFlag extra that the hub passes to
        // this screen.
        assertTrue(content.endsWith("&reference=r" + account.userId));

        assertEquals("" + account.userId, text(start(Disseminate.class).get(), R.id.reference_no));
        // a share without the flag keeps the download caption
        assertEquals("扫码下载，分享给需要的朋友", text(start(QrDisseminate.class).get(), R.id.qr_discribe));
    }
}
