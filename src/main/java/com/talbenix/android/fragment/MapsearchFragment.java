/*
 * Shows a row of five vehicle tabs above one container that stacks three child fragments and shows
 * one at a time. onCreateView inflates the layout, then initFragment adds all three children in a
 * single transaction with only hc visible. initvehicle then wires the tab clicks and highlights
 * tab 0, which matches hc. fragmentlList keeps one slot naming the visible child: onClick recolors
 * the tapped tab, and initShow swaps which child is visible.
 */
package com.talbenix.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbenix.android.R;
import com.talbenix.android.fragment.classification.huocheFragment;
import com.talbenix.android.fragment.classification.kuaicheFragment;
import com.talbenix.android.fragment.classification.kuaidiFragment;

import java.util.ArrayList;
import java.util.List;

public class MapsearchFragment extends Fragment implements View.OnClickListener{
	private FragmentManager fragmentManager;
	/**
	 * Reassigned before each commit, because a FragmentTransaction can be committed only once.
	 */
	private FragmentTransaction transaction;
	private kuaicheFragment kc;
	private huocheFragment hc;
	private kuaidiFragment kd;
	/**
	 * After initFragment this always holds exactly one entry, the child being shown; initShow
	 * reads and replaces index 0.
	 */
	private List<Fragment> fragmentlList = new ArrayList<>();
	private Context mContext;
	private View view;
	
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		view=inflater.inflate(R.layout.fragment_mapsearch, container,false);
    	initFragment();
    	initvehicle();
    	return view;
    }
    
    //初始化fragment
    private void initFragment(){
		// The children are registered with the activity's fragment manager, not with a child
		// manager of this fragment.
		fragmentManager = getActivity().getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// A view made again replaces the children added for the old one.
		if (kc != null) {
			transaction.remove(kc).remove(hc).remove(kd);
			fragmentlList.clear();
		}
		kc = new kuaicheFragment();
		// All three children go into the same container, and show or hide decides which one is
		// seen. Only hc is put in the list, so it starts as the visible one.
		transaction.add(R.id.fl_classification,kc);
		transaction.hide(kc);
		hc = new huocheFragment();
		transaction.add(R.id.fl_classification,hc);
		fragmentlList.add(hc);
		transaction.show(hc);
		kd = new kuaidiFragment();
		transaction.add(R.id.fl_classification,kd);
		transaction.hide(kd);
		// commit is asynchronous, so the children appear once the manager runs the transaction,
		// not at this line.
		transaction.commit();
    }

	@Override
	public void onClick(View v) {
		// Tab 1 maps to hc and tab 3 to kd, while tabs 2, 4 and 5 all map to kc. Going from tab 2
		// to tab 4 only changes the colors, because kc is already shown.
		switch (v.getId()) {
			case R.id.tv_vehicle1:	setVehiclecolor(0); initShow(hc);
				break;
			case R.id.tv_vehicle2:	setVehiclecolor(1); initShow(kc);
				break;
			case R.id.tv_vehicle3:	setVehiclecolor(2); initShow(kd);
				break;
			case R.id.tv_vehicle4:	setVehiclecolor(3); initShow(kc);
				break;
			case R.id.tv_vehicle5:	setVehiclecolor(4); initShow(kc);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Does nothing if the fragment is already visible. Otherwise it shows the new one, hides the
	 * old one and stores the new one in slot 0. For example, going from hc to kd shows kd, hides
	 * hc and leaves the list as [kd].
	 */
	private void initShow(Fragment fragmentnew){
		if(fragmentnew!=fragmentlList.get(0)) {
			transaction = fragmentManager.beginTransaction();
			transaction.show(fragmentnew);
			transaction.hide(fragmentlList.get(0));
			fragmentlList.set(0,fragmentnew);
			transaction.commit();
		}
	}

	/*--------车辆分类--------*/
	List<TextView> tv_vehicles = new ArrayList<>();
	private void initvehicle() {
		// The field outlives a rebuilt view, so without clearing it, old TextViews would pile up
		// and indexes 0 to 4 would point at stale views.
		tv_vehicles.clear();
		tv_vehicles.add((TextView) view.findViewById(R.id.tv_vehicle1));
		tv_vehicles.add((TextView) view.findViewById(R.id.tv_vehicle2));
		tv_vehicles.add((TextView) view.findViewById(R.id.tv_vehicle3));
		tv_vehicles.add((TextView) view.findViewById(R.id.tv_vehicle4));
		tv_vehicles.add((TextView) view.findViewById(R.id.tv_vehicle5));
		for (TextView tv:tv_vehicles) tv.setOnClickListener(this);
		setVehiclecolor(0);
	}

	/**
	 * Resets every tab to a transparent background with gray text, then highlights one. id must be
	 * 0 to 4, or get throws IndexOutOfBoundsException.
	 */
	private void setVehiclecolor(int id) {
		for (TextView tv:tv_vehicles){
			tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			tv.setTextColor(mContext.getResources().getColor(R.color.gray_5c5c5c));
		}
		tv_vehicles.get(id).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_white3));
		tv_vehicles.get(id).setTextColor(mContext.getResources().getColor(R.color.blue));
	}
}
