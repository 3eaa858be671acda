/*
 * Shows a list of LocationBean entries in a titleless dialog that spans the screen width, and
 * reports the tapped entry to a LocationDialogListener. newInstance stores the list in the
 * arguments bundle under "location" and sets the callback. onCreate reads the list back and, if no
 * callback is set, uses the host activity instead. onActivityCreated binds the list to a
 * MapAdapter, and onItemClick dismisses the dialog before handing over the chosen entry.
 */
package com.lantador.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantador.adapter.MapAdapter;
import com.lantador.easyyhealthy.R;
import com.lantador.model.LocationBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationDialog extends DialogFragment implements
		AdapterView.OnItemClickListener {
	private MapAdapter mapAdapter;
	private List<LocationBean> mLocationlist = new ArrayList<LocationBean>();
	private ListView listView;

	/**
	 * The list goes into the arguments so it survives recreation. The listener is kept by this
	 * dialog; one that the system recreates hands selections to its new host activity.
	 */
	public static LocationDialog newInstance(
			LocationDialogListener locationListener, List<LocationBean> lists) {
		LocationDialog locationDialog = new LocationDialog();
		Bundle bundle = new Bundle();
		// The cast needs the passed List to be Serializable (ArrayList is); any other
		// implementation throws ClassCastException here.
		bundle.putSerializable("location", (Serializable) lists);
		locationDialog.setArguments(bundle);
		locationDialog.mCallBack = locationListener;
		return locationDialog;
	}

	private LocationDialogListener mCallBack;

	public interface LocationDialogListener {
		public void getLocation(LocationBean locationBean);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the arguments come from newInstance, which stored the list under this same
		// "location" key.
		mLocationlist = (List<LocationBean>) getArguments().getSerializable(
				"location");
		// After the system recreates the dialog the field is null, so the host activity must
		// implement LocationDialogListener or this cast throws ClassCastException.
		if (mCallBack == null) {
			mCallBack = (LocationDialogListener) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_locationdialog, null,
				false);
		listView = (ListView) view.findViewById(R.id.location_list);
		// requestFeature must run before the window content is added, so it is called here and not
		// in onStart.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		mapAdapter = new MapAdapter(getActivity(), mLocationlist);
		listView.setAdapter(mapAdapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 宽度铺满屏幕,高度保持不变
		getDialog().getWindow().setLayout(
				dm.widthPixels,
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.dismiss();

		// No header view is added to this list, so position indexes mLocationlist directly.
		mCallBack.getLocation(mLocationlist.get(position));
	}

}
