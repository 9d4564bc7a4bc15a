/*
 * Referral home screen: it shows the referral score from Redis.referenceBean and starts the
 * related screens. onCreate wires the detail and user-detail buttons directly, while
 * edit_reference_info, show_reference_rule and disseminate take a View so the layout's onClick
 * attributes can call them. The last helpers turn a JSON response into a status string, or log its
 * code and message and show the message as a toast.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.Utils;

public class ReferenceHome extends AppCompatActivity {
  private final        String TAG              = "ReferenceHome";
  SharedPreferences   sp;
  Button              tv_reference_rule;
  Button              tv_disseminate;
  Button              tv_reference_detail;
  Button              tv_reference_user_detail;
  EditText            etSupperReference       = null;
  TextView            tv_reference_score;
  Button              tv_withdraw;
  private Handler     handler                 = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.reference_home);
    tv_reference_rule = findViewById(R.id.tv_reference_rule);
    tv_disseminate = findViewById(R.id.tv_disseminate);
    tv_reference_detail = findViewById(R.id.tv_reference_detail);
    tv_reference_user_detail = findViewById(R.id.tv_reference_user_detail);
    tv_reference_score = findViewById(R.id.tv_reference_score);
    tv_withdraw = findViewById(R.id.tv_withdraw);
    // Redis.referenceBean must be set before this activity starts; the score is truncated to int
    // and formatted by Utils.yuanString.
    tv_reference_score.setText(Utils.yuanString(Redis.referenceBean.getScore().intValue()));

    handler = new Handler();
    tv_reference_detail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ReferenceHome.this, ReferenceList.class);
        ReferenceHome.this.startActivity(intent);
      }
    });
    tv_reference_user_detail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ReferenceHome.this, ReferenceUserList.class);
        ReferenceHome.this.startActivity(intent);
      }
    });
  }

  public void edit_reference_info(View view) {
    Intent intent = new Intent(ReferenceHome.this, ReferenceInfoActivity.class);
    ReferenceHome.this.startActivity(intent);
  }

  public void show_reference_rule(View view) {
    // Reuses the generic Static screen in "text" mode, passing the rule text from Redis as
    // "mainText".
    Intent intent = new Intent(ReferenceHome.this, Static.class);
    intent.putExtra("activityName", "text");
    intent.putExtra("mainText", Redis.referenceRule);
    ReferenceHome.this.startActivity(intent);
  }

  /**
   * Passes the user id with flag "r", so QrDisseminate builds a reference key such as "r42" for id
   * 42.
   */
  public void disseminate(View view) {
    Intent intent = new Intent(ReferenceHome.this, QrDisseminate.class);
    intent.putExtra("referenceId", Redis.userId);
    intent.putExtra("referenceFlag", "r");
    ReferenceHome.this.startActivity(intent);
  }

  /**
   * Posts the toast through runOnUiThread so it can be called from a background thread.
   */
  private void showToastInThread(final Context context, final String msg) {
    runOnUiThread(new Runnable() {
      public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
      }
    });
  }

  private String getStatus(JsonObject jsonObject) {
    JsonElement statusJE = jsonObject.get("status");
    // A response without "status" yields an empty string rather than null.
    return statusJE == null ? "" : statusJE.getAsString();
  }

  private void getResponseErrMsg(Context context, JsonObject jsonObject) {
    // Expects both "code" and "message" members in the response, read as strings.
    String errorCode = jsonObject.get("code").getAsString();
    String errorMsg = jsonObject.get("message").getAsString();
    Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
    showToastInThread(context, errorMsg);
  }
}
