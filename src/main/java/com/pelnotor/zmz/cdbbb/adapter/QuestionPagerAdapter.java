/*
 * Pages through the question list, building a QuestionFragment from each QuestionInfo's position,
 * question and answer. Only the visible page is resumed.
 */
package com.pelnotor.zmz.cdbbb.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnotor.zmz.cdbbb.bean.QuestionInfo;
import com.pelnotor.zmz.cdbbb.fragment.QuestionFragment;

import java.util.ArrayList;

public class QuestionPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<QuestionInfo> questionList;

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<QuestionInfo> questionList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.questionList = questionList;
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        QuestionInfo info = questionList.get(position);
        // Called only when the FragmentManager has no fragment for this position, so restored
        // pages keep the arguments they were created with.
        return QuestionFragment.newInstance(info.position, info.question, info.answer);
    }
}
