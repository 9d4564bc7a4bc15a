/*
 * Shows one question and its answer, or a join-VIP prompt in their place once the page position
 * reaches a limit. newInstance packs the position, question and answer into the arguments.
 * onCreateView reads them back to choose between the fragment_viplimit and fragment_question
 * layouts. The lifecycle overrides only call super and log the stored position under TAG.
 */
package com.pelnotor.zmz.cdbbb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotor.zmz.cdbbb.JoinVip;
import com.pelnotor.zmz.cdbbb.R;
import com.pelnotor.zmz.cdbbb.constant.Redis;

public class QuestionFragment extends Fragment {
    private final static String TAG = "DynamicFragment";
    private SimpleAdapter adapter;
    /**
     * Static, so every instance shares it and the logs show the position from the latest
     * newInstance call.
     */
    private static int mPosition;
    protected View mView;
    protected Context mContext;
    TextView questionView;
    TextView answerView;

    public static QuestionFragment newInstance(int position, String question, String answer) {
        QuestionFragment f = new QuestionFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        mPosition = position;
        b.putString("question", question);
        b.putString("answer", answer);
        // Written under the same key as the int above, this string replaces it; onCreateView reads
        // the position back as a string and parses it.
        b.putString("position", "" + position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must come from newInstance so that the position string is present.
        int pos = Integer.parseInt(getArguments().getString("position"));
        mContext = getActivity();
        // All four conditions must hold for the prompt. With questionVipLimit 3, positions 0 to 2
        // show their question whatever the other values are. Position 3 shows the prompt only if
        // the flag is 1, vipDeadline is null and noVipVersion differs from version.
        if (pos >= Redis.questionVipLimit && Redis.questionVipLimitFlag == 1 && Redis.vipDeadline == null && Redis.noVipVersion != Redis.version) {
            mView = inflater.inflate(R.layout.fragment_viplimit, container, false);
            Button joinVipButton = mView.findViewById(R.id.joinvip);
            // Opens JoinVip; the question and answer are not shown on this page.
            joinVipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JoinVip.class);
                    startActivity(intent);
                }
            });
        } else {
            mView = inflater.inflate(R.layout.fragment_question, container, false);
            questionView = mView.findViewById(R.id.question);
            answerView = mView.findViewById(R.id.answer);
            // The question is shown as given; the answer gets a fixed prefix.
            questionView.setText(getArguments().getString("question"));
            answerView.setText("答:" + getArguments().getString("answer"));
        }

        return mView;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Logs the shared static position, not one read from this fragment's own arguments.
        Log.d(TAG, "onAttach position=" + mPosition);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate position=" + mPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy position=" + mPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView position=" + mPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach position=" + mPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause position=" + mPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume position=" + mPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart position=" + mPosition);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop position=" + mPosition);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated position=" + mPosition);
    }


    public void interrogationOnClickListener(View v) {

    }
}
