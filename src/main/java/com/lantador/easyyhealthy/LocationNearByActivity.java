/*
 * Shows one chosen hospital's name, address and phone. onCreate finds the three TextViews and
 * immediately requests the hospital list. On success the list goes to a LocationDialog, which
 * calls getLocation back with the picked LocationBean to fill the views. An error shows the
 * returned message as a toast, and the fields stay as they were.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.fragment.LocationDialog;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.LocationBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近医院: 加载医院列表, 在LocationDialog中选择后显示名称、地址和电话
 */
public class LocationNearByActivity extends BaseActivity implements
		LocationDialog.LocationDialogListener {

	/**
	 * Looked up before the request starts, so they exist by the time getLocation fills them.
	 */
	private TextView locationName, locationAddress, locationPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationnearby);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("附近医院");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		locationName = (TextView) findViewById(R.id.id_location_name);
		locationAddress = (TextView) findViewById(R.id.id_location_address);
		locationPhone = (TextView) findViewById(R.id.id_location_phone);
		getHospitalList();
	}

	private void getHospitalList() {
		JSONObject object = new JSONObject();
		try {
			object.put("version", HttpAddress.BASE_VERSION);
			// The request carries only version and action, with no token.
			object.put("action", HttpAction.LOCATION_ACTION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocationBean.GetLocationHos(getBase(object),
				new LocationBean.GetLocationList() {

					// On success the list is wrapped in a new ArrayList, which is Serializable
					// whatever List type arrives. It is then shown as a dialog tagged "location".
					@Override
					public void LocationResponse(List<LocationBean> locations) {
						// LocationDialog puts the list into its arguments as a Serializable
						LocationDialog.newInstance(LocationNearByActivity.this,
								new ArrayList<LocationBean>(locations)).show(
								getSupportFragmentManager(), "location");
					}

					@Override
					public void LocationErrorResponse(String message) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Callback from LocationDialog once the user picks a hospital; it copies the bean's name,
	 * address and phone into the views.
	 */
	@Override
	public void getLocation(LocationBean locationBean) {
		locationName.setText(locationBean.getLocationName());
		locationAddress.setText(locationBean.getLocationAddress());
		locationPhone.setText(locationBean.getLocationPhone());
	}
}
