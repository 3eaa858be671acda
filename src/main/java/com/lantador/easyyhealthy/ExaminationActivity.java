/*
 * Hosts four record lists in one container, switched by a segmented radio group: blood pressure,
 * fasting glucose, post-meal glucose and blood lipids. Each list fragment is tagged with its TAGS
 * entry. setTabSelection finds the fragments by those tags, hides them all, then shows or creates
 * the chosen one. The first list is selected only on a fresh start, because after recreation the
 * FragmentManager has already restored the fragments and their hidden state.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.lantador.fragment.GlucoseddFragment;
import com.lantador.fragment.GlucosedsFragment;
import com.lantador.fragment.LiquidFragment;
import com.lantador.fragment.PressureFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * 历史体检: 分段按钮在同一容器中切换血压、空腹血糖、餐后血糖、血脂四个列表, 一次只显示一个
 */
public class ExaminationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Index i in TAGS is the fragment tag for tab i; setTabSelection and onCheckedChanged both
	 * rely on this order.
	 */
	private static final String[] TAGS = { "BP", "FBG", "PBG", "BF" };
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("历史体检记录");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SegmentedGroup mSegmentedGroup = (SegmentedGroup) findViewById(R.id.id_examsegmented);
		mSegmentedGroup.setTintColor(getResources().getColor(R.color.colorPrimary),
				getResources().getColor(R.color.white));
		mSegmentedGroup.setOnCheckedChangeListener(this);
		mFragmentManager = getSupportFragmentManager();
		// 重建时FragmentManager已恢复各列表及其显示状态
		if (savedInstanceState == null) {
			setTabSelection(0);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to its tab index; an unknown id leaves the display unchanged.
		switch (checkedId) {
		case R.id.radio_btn_pressure:
			setTabSelection(0);
			break;
		case R.id.radio_btn_glucoses:
			setTabSelection(1);
			break;
		case R.id.radio_btn_glucosed:
			setTabSelection(2);
			break;
		case R.id.radio_btn_lipid:
			setTabSelection(3);
			break;
		}
	}

	/** 列表第一次选中时创建并加入, 之后只显示或隐藏, 以保留已加载的数据 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		for (String tag : TAGS) {
			Fragment fragment = mFragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// For index 2 the tag is "PBG". If that fragment was added before, it is shown again with
		// its loaded data instead of being recreated.
		Fragment shown = mFragmentManager.findFragmentByTag(TAGS[index]);
		if (shown != null) {
			transaction.show(shown);
		} else {
			switch (index) {
			case 0:
				shown = new PressureFragment();
				break;
			case 1:
				shown = new GlucosedsFragment();
				break;
			case 2:
				shown = new GlucoseddFragment();
				break;
			// Only index 3 reaches the default, since TAGS[index] above already throws for
			// anything outside 0 to 3.
			default:
				shown = new LiquidFragment();
				break;
			}
			transaction.add(R.id.id_examcontent, shown, TAGS[index]);
		}
		transaction.commit();
		// 立即执行, 使下一次切换能按标签找到本次加入的列表
		mFragmentManager.executePendingTransactions();
	}
}
