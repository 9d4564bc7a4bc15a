/*
 * Shows one question and its answer, prefixed with "答:", taken from the QuestionInfo.qustionString
 * row given by the "position" extra.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.bean.QuestionInfo;

public class QuestionDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_question);
        TextView question = findViewById(R.id.question);
        TextView answer = findViewById(R.id.answer);
        Intent intent = getIntent();
        // The caller must pass a valid row index, since the value is used directly as a table
        // index.
        int position = intent.getIntExtra("position",-1 );
        String[][] strings = QuestionInfo.qustionString;
        question.setText(strings[position][0]);
        answer.setText("答:"+strings[position][1]);
    }
}
