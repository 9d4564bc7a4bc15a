package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.util.QRCodeUtil;

/**
 * Shows a QR code. A referenceFlag, when present, switches the caption to the recommender text.
 */
public class QrDisseminate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_disseminate);

        TextView qr_describe = findViewById(R.id.qr_discribe);
        Intent intent = getIntent();
        // A missing id defaults to 0 and a missing flag becomes "", so referenceKey is e.g. "r" +
        // 42 = "r42", or "42" without a flag. It goes into the QR content, so a scan keeps the referral.
        Long referenceId = intent.getLongExtra("referenceId", 0L);
        String referenceFlag = intent.getStringExtra("referenceFlag");

        if (referenceFlag == null) {
            referenceFlag = "";
        } else {
            qr_describe.setText("微信扫码,加入蚕豆病宝贝推荐人,获取超多奖励;请勿将此页展示给患者用户");
            qr_describe.setTextSize(20);
            qr_describe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        String referenceKey = referenceFlag + referenceId;

        ImageView qr = findViewById(R.id.qr_img);
        //txtContent为二维码生成内容
        String txtContent="https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=2891809&reference=" + referenceKey;

        //生成二维码图片，大小为1000px
        qr.setImageBitmap(QRCodeUtil.createQRCode(txtContent, 1000));

    }
}
