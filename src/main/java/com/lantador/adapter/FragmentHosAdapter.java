/*
 * Reuses MenuAdapter's icon-and-title row unchanged, so pics and titles must line up by index.
 */
package com.lantador.adapter;

import android.content.Context;

/**
 * 记录页的快捷列表: 第i行显示pics[i]和titles[i], 与侧滑菜单的行相同
 */
public class FragmentHosAdapter extends MenuAdapter {

	public FragmentHosAdapter(Context context, int[] pics, String[] titles) {
		super(context, pics, titles);
	}
}
