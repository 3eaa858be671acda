/*
 * Builds the "mine" page: a two-row list that opens the question-list and history activities, a
 * text link that opens the examination activity, and a segmented control that switches between
 * four chart child fragments inside id_chartcontent. initView checks the pressure button and shows
 * tab 0. onCheckedChanged maps the checked button id to an index and calls setTabSelection. That
 * method hides every chart already created, then adds the chosen one on first use or shows it
 * again. Each chart is created once and then kept, so switching tabs hides charts rather than
 * recreating them.
 */
package com.lantador.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantador.adapter.FragmentHosAdapter;
import com.lantador.easyyhealthy.ExaminationActivity;
import com.lantador.easyyhealthy.MedicalListActivity;
import com.lantador.easyyhealthy.QuestionListActivity;
import com.lantador.easyyhealthy.R;
import info.hoang8f.android.segmented.SegmentedGroup;

public class MineFragment extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	private TextView mHisMedicalData;
	private ListView MineList;
	private FragmentHosAdapter adapter;// ListView适配器
	/**
	 * Parallel arrays: list row i pairs icon minePic[i] with label mineText[i], and onItemClick
	 * depends on rows 0 and 1 staying in this order.
	 */
	private String[] mineText = new String[] { "我的健康问答", "我的历史记录" };
	private int[] minePic = new int[] { R.drawable.mine_healthy,
			R.drawable.mine_talk };

	private SegmentedGroup mSegmentedGroup;
	private RadioButton btn_pressurechart;
	private PressChartFragment mPressChartFragment;
	private GlucosesChartFragment mGlucosesChartFragment;
	private GlucosedChartFragment mGlucosedChartFragment;
	private LiquidChartFragment mLiquidChartFragment;
	private FragmentManager mFragmentManager;
	/**
	 * Last selected tab: 0 pressure, 1 glucoses, 2 glucosed, 3 lipid. It is a field, so an
	 * unmatched id in onCheckedChanged reuses the previous value.
	 */
	private int index;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		mHisMedicalData = (TextView) view
				.findViewById(R.id.id_minehismedical_text);
		MineList = (ListView) view.findViewById(R.id.id_hostorylist);
		adapter = new FragmentHosAdapter(getActivity(), minePic, mineText);
		MineList.setOnItemClickListener(this);
		MineList.setAdapter(adapter);
		mHisMedicalData.setOnClickListener(this);

		initView(view);// 实例化控件
		return view;
	}

	/** 实例化 */
	private void initView(View view) {
		mSegmentedGroup=(SegmentedGroup) view.findViewById(R.id.id_chartsegmented);
		mSegmentedGroup.setTintColor(getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.white));
		btn_pressurechart=(RadioButton) view.findViewById(R.id.radio_btn_chartpressure);
		// The button is checked before the listener is registered, so this does not fire
		// onCheckedChanged; the first chart is shown by the explicit setTabSelection(0) below.
		btn_pressurechart.setChecked(true);
		mSegmentedGroup.setOnCheckedChangeListener(this);
		// The child fragment manager nests the charts in this fragment's lifecycle. It must be
		// assigned before setTabSelection, which uses it.
		mFragmentManager = getChildFragmentManager();
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the history-examination text is handled; any other id leaves the intent unused.
		switch (v.getId()) {
		case R.id.id_minehismedical_text:// 历史体检
			intent.setClass(getActivity(), ExaminationActivity.class);
			startActivity(intent);
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn_chartpressure:
			index = 0;
			break;
		case R.id.radio_btn_chartglucoses:
			index = 1;
			break;
		case R.id.radio_btn_chartglucosed:
			index = 2;
			break;
		case R.id.radio_btn_chartlipid:
			index = 3;
			break;
		}
		// A checked id that matches no case leaves index unchanged, so the chart shown before is
		// shown again.
		setTabSelection(index);
	}

	/**
	 * Worked example: choosing 1 first hides the pressure chart and adds a new glucoses chart;
	 * choosing 0 afterwards hides both and shows the existing pressure chart without adding it
	 * again.
	 */
	private void setTabSelection(int tabIndex) {
		
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		// Hiding everything before adding or showing the target leaves exactly one chart visible
		// when the transaction commits.
		hideFragments(transaction);
		switch (tabIndex) {
		case 0:
			if (mPressChartFragment == null) {
				mPressChartFragment = new PressChartFragment();
				transaction.add(R.id.id_chartcontent, mPressChartFragment);
			} else {
				transaction.show(mPressChartFragment);
			}
			break;
		case 1:
			if (mGlucosesChartFragment == null) {
				mGlucosesChartFragment = new GlucosesChartFragment();
				transaction.add(R.id.id_chartcontent, mGlucosesChartFragment);
			} else {
				transaction.show(mGlucosesChartFragment);
			}
			break;
		case 2:
			if (mGlucosedChartFragment == null) {
				mGlucosedChartFragment = new GlucosedChartFragment();
				transaction.add(R.id.id_chartcontent, mGlucosedChartFragment);
			} else {
				transaction.show(mGlucosedChartFragment);
			}
			break;
		case 3:

			if (mLiquidChartFragment == null) {
				mLiquidChartFragment = new LiquidChartFragment();
				transaction.add(R.id.id_chartcontent, mLiquidChartFragment);
			} else {
				transaction.show(mLiquidChartFragment);
			}
			break;
		}
		// commit schedules the transaction; committing after the host has saved its state throws
		// IllegalStateException.
		transaction.commit();
	}

	/**
	 * The null checks skip charts that have never been selected and so were never added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mGlucosedChartFragment != null) {
			transaction.hide(mGlucosedChartFragment);
		}
		if (mGlucosesChartFragment != null) {
			transaction.hide(mGlucosesChartFragment);
		}
		if (mLiquidChartFragment != null) {
			transaction.hide(mLiquidChartFragment);
		}
		if (mPressChartFragment != null) {
			transaction.hide(mPressChartFragment);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		// Positions follow the mineText order; any other position starts nothing.
		switch (position) {
		case 0:// 我的健康问答
			intent.setClass(getActivity(), QuestionListActivity.class);
			startActivity(intent);
			break;
		case 1:// 历史记录
			intent.setClass(getActivity(), MedicalListActivity.class);
			startActivity(intent);
			break;
		}
	}

	
}
