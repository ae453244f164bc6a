/*
 * Shows a layout with six tappable rows and opens PartnershipActivity when one is tapped.
 * onCreateView makes the fragment the listener for every row, and onClick picks the launch from
 * the tapped view's id.
 */
package com.talbenix.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbenix.android.R;
import com.talbenix.android.activity.PartnershipActivity;

public class RecruitFragment extends Fragment implements View.OnClickListener{
    /**
     * Replaced on every click, so it only ever holds the last launched intent.
     */
    private Intent intent;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onClick builds its intents from this context, so clicks only work once onCreateView has
        // run.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_recruit,container,false);
        view.findViewById(R.id.rrl_qmplan1).setOnClickListener(this);
        view.findViewById(R.id.rrl_qmplan2).setOnClickListener(this);
        view.findViewById(R.id.rrl_qmplan3).setOnClickListener(this);
        view.findViewById(R.id.rrl_qmplan4).setOnClickListener(this);
        view.findViewById(R.id.rrl_qmplan5).setOnClickListener(this);
        view.findViewById(R.id.rrl_qmplan6).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rrl_qmplan1:
                intent = new Intent(mContext, PartnershipActivity.class);
                // Only the first row sends this extra. The other five rows start the same activity
                // with no type set.
                intent.putExtra("type","lltype2");
                startActivity(intent);
                break;
        }
        // The first row's id is not in this list, so each click starts at most one activity.
        if (v.getId() == R.id.rrl_qmplan2 || v.getId() == R.id.rrl_qmplan3 || v.getId() == R.id.rrl_qmplan4 || v.getId() == R.id.rrl_qmplan5 || v.getId() == R.id.rrl_qmplan6){
            intent = new Intent(mContext, PartnershipActivity.class);
            startActivity(intent);
        }
    }
}
