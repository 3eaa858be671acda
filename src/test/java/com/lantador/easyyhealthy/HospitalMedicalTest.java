/*
 * Robolectric tests drive the nearby-hospital screen and the visit-record add, list and show
 * screens against StubServer, which setUp starts before each test. Helpers build requests the way
 * these tests expect the app to: JSON with version, action and the stored cookie as token, then
 * Base64. They add or list records directly through MedicalBean callbacks and block in
 * StubServer.waitFor until a callback has written its result. Tests that stop the stub call start
 * again in a finally block, so the next test's setUp does not depend on how this one ended.
 */
package com.lantador.easyyhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.httputil.JsonResponseUtil;
import com.lantador.model.LocationBean;
import com.lantador.model.MedicalBean;
import com.lantador.util.Base64;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HospitalMedicalTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/** Clicks a view of the home tab and returns the intent it started. */
	private static Intent clickOnHome(int id) {
		// Builds a fresh MainActivity on each call, so the intent returned comes from this click
		// alone; if the click starts nothing, the result is null and the caller's getComponent
		// call throws.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static File smallJpeg() throws Exception {
		// deleteOnExit removes the file only when the JVM exits, so each call leaves one more temp
		// file until then.
		File file = File.createTempFile("photo", ".jpg");
		file.deleteOnExit();
		// A blank 60x40 RGB image; addsVisitRecordWithPickedPhoto later checks that the photo the
		// server serves back has these same dimensions.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static JSONObject request(String action) throws Exception {
		// The token is whatever cookie the app's preferences hold, so these helper requests run as
		// the user the test last registered or logged in.
		return new JSONObject().put("version", HttpAddress.BASE_VERSION).put("action", action)
				.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
	}

	private static String data(JSONObject object) {
		// Encodes the platform-default bytes of the JSON text with the app's own Base64 class, not
		// java.util.Base64.
		return Base64.encode(object.toString().getBytes());
	}

	private static List<MedicalBean> listRecords() throws Exception {
		// A one-slot array lets the anonymous callback hand its result to this thread; it ends up
		// holding either the record list or an error message String.
		final Object[] result = new Object[1];
		// Page index 0 with page size 10 returns at most the first ten records.
		MedicalBean.GetMedicalList(data(request(HttpAction.MEDICALLIST_ACTION).put("page_size", 10)
				.put("page_index", 0)), new MedicalBean.MedicalListResponse() {
			@Override
			public void medicalResponse(List<MedicalBean> medicalBeans) {
				result[0] = medicalBeans;
			}

			@Override
			public void medicalErrorResponse(String message) {
				result[0] = message;
			}
		});
		// Returns once either callback has fired; if the error callback won, the cast below throws
		// ClassCastException and the test fails there.
		StubServer.waitFor(() -> result[0] != null);
		return (List<MedicalBean>) result[0];
	}

	private static void addRecord(String title, JSONArray photos) throws Exception {
		// "ok" marks success; anything else is the server's message, which the assertEquals below
		// then shows as the failure text.
		final String[] result = new String[1];
		// Address and note are fixed here, which is why listOpensRecordWithItsPhotos can expect
		// those exact values on the show screen.
		MedicalBean.SetMedical(data(request(HttpAction.ADD_MEDICAL).put("title", title)
				.put("address", "健康路1号").put("note", "复查血压").put("photo", photos)),
				new MedicalBean.MedicalResponse() {
					@Override
					public void medicalResponse() {
						result[0] = "ok";
					}

					@Override
					public void medicalErrorResponse(String message) {
						result[0] = message;
					}
				});
		StubServer.waitFor(() -> result[0] != null);
		assertEquals("ok", result[0]);
	}

	/** Pulls the record list down and waits until the list is set again. */
	private static void pull(final ListView list) throws Exception {
		// The wait ends only when the screen installs a different adapter object, so this helper
		// relies on each load setting a new adapter.
		final Object before = list.getAdapter();
		StubServer.pull((SwipeRefreshLayout) ((Activity) list.getContext()).findViewById(R.id.id_medicalswipe_layout));
		StubServer.waitFor(() -> list.getAdapter() != before);
	}

	private static ListView openList() throws Exception {
		// setup runs create, start and resume; the list's adapter stays null until the first load
		// finishes, hence the wait.
		MedicalListActivity activity = Robolectric.buildActivity(MedicalListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.id_medical_list);
		StubServer.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void nearbyLinkListsHospitalsAndShowsThePickedOne() throws Exception {
		Intent intent = clickOnHome(R.id.id_locationnearby);
		assertEquals(LocationNearByActivity.class.getName(), intent.getComponent().getClassName());
		LocationNearByActivity activity = Robolectric.buildActivity(LocationNearByActivity.class, intent)
				.setup().get();
		// The hospital picker is a dialog fragment tagged "location", added only once the nearby
		// list has loaded.
		StubServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("location") != null);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("location");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.location_list);
		// The stub's nearby reply yields six rows; row 1, the second, is the one checked and
		// picked below.
		assertEquals(6, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("市中医医院", ((TextView) row.findViewById(R.id.id_map_name)).getText().toString());
		assertEquals("西城区杏林街28号", ((TextView) row.findViewById(R.id.id_map_address)).getText().toString());

		// Picking a row closes the dialog, so the wait below is for the fragment to be removed,
		// after which the screen's three text views hold the picked hospital.
		list.performItemClick(row, 1, 1);
		StubServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("location") == null);
		assertEquals("市中医医院", text(activity, R.id.id_location_name));
		assertEquals("西城区杏林街28号", text(activity, R.id.id_location_address));
		assertEquals("010-66000002", text(activity, R.id.id_location_phone));
	}

	// the dialog restored with a recreated screen hands the pick to the new screen
	@Test
	public void recreatedScreenGetsThePick() throws Exception {
		ActivityController<LocationNearByActivity> controller = Robolectric.buildActivity(LocationNearByActivity.class)
				.setup();
		StubServer.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("location") != null);
		// With the stub stopped before recreate, the dialog and list used below cannot come from a
		// new request, only from the restored fragment.
		StubServer.stop();
		try {
			LocationNearByActivity activity = controller.recreate().get();
			DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("location");
			ListView list = (ListView) dialog.getDialog().findViewById(R.id.location_list);
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals("市中医医院", text(activity, R.id.id_location_name));
		} finally {
			StubServer.start();
		}
	}

	// a hospital without coordinates ends the list instead of throwing
	@Test
	public void hospitalWithoutCoordinatesEndsTheList() throws Exception {
		// The second hospital has an empty baidu_points; the parser is expected to return just the
		// first, whose latitude is the second comma-separated value, 39.90.
		JSONArray hospitals = new JSONArray()
				.put(new JSONObject().put("title", "市人民医院").put("address", "健康路1号").put("tel", "010-1")
						.put("baidu_points", "116.40,39.90"))
				.put(new JSONObject().put("title", "社区医院").put("address", "健康路2号").put("tel", "010-2")
						.put("baidu_points", ""));
		List<LocationBean> list = JsonResponseUtil.getLocatinAddress(new JSONObject().put("data", hospitals));
		assertEquals(1, list.size());
		assertEquals(39.90, list.get(0).getLocationlatitude(), 0.001);
	}

	@Test
	public void medicalLinkOpensLoginWhileLoggedOut() {
		// Nobody is logged in here, since setUp only starts the stub, so the medical link leads to
		// LoginActivity.
		Intent intent = clickOnHome(R.id.id_medical_text);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addsVisitRecordWithPickedPhoto() throws Exception {
		StubServer.registerNewUser("secret1");
		Intent intent = clickOnHome(R.id.id_medical_text);
		assertEquals(MedicalActivity.class.getName(), intent.getComponent().getClassName());
		MedicalActivity activity = Robolectric.buildActivity(MedicalActivity.class, intent).setup().get();

		// empty title: the message shows at once, before any reply could arrive, and nothing is sent
		activity.findViewById(R.id.id_medical_send).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		StubServer.waitFor(() -> true);
		assertFalse(activity.isFinishing());
		// Asking the server directly confirms that the new user still has no record after the
		// empty-title click.
		assertEquals(0, listRecords().size());

		activity.findViewById(R.id.id_medical_addphoto).performClick();
		// The add-photo button starts ACTION_PICK for a result; feeding back the temp JPEG's file
		// URI makes the screen add one child to the photos row.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(smallJpeg())));
		LinearLayout photos = (LinearLayout) activity.findViewById(R.id.id_medical_photos);
		assertEquals(1, photos.getChildCount());

		((EditText) activity.findViewById(R.id.id_medical_title)).setText("感冒复诊");
		((EditText) activity.findViewById(R.id.id_medical_address)).setText("东城区健康路1号");
		((EditText) activity.findViewById(R.id.id_medical_note)).setText("多喝水");
		activity.findViewById(R.id.id_medical_send).performClick();
		// On success the screen finishes itself, so isFinishing becoming true marks the end of the
		// send.
		StubServer.waitFor(activity::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		List<MedicalBean> records = listRecords();
		assertEquals(1, records.size());
		assertEquals("感冒复诊", records.get(0).getMedicalTitle());
		assertEquals("东城区健康路1号", records.get(0).getMedicalAddress());
		assertEquals("多喝水", records.get(0).getMedicalNote());
		assertEquals(1, records.get(0).getArray().length);
		// Fetches the first photo URL from the server over HTTP; a 60x40 result shows the stored
		// image kept the picked size.
		BufferedImage served = ImageIO.read(new URL(records.get(0).getArray()[0]));
		assertEquals(60, served.getWidth());
		assertEquals(40, served.getHeight());
	}

	@Test
	public void listOpensRecordWithItsPhotos() throws Exception {
		StubServer.registerNewUser("secret1");
		addRecord("初诊", new JSONArray());
		// The photo is sent as standard Base64 of the JPEG file bytes, and the same string is used
		// twice to give two photos.
		String jpeg = java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(smallJpeg().toPath()));
		addRecord("复诊", new JSONArray().put(jpeg).put(jpeg));

		ListView list = openList();
		// Row 0 is the second record added, so the list shows the newest record first.
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("复诊", ((TextView) row.findViewById(R.id.id_medicalitem_title)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(MedicalShowActivity.class.getName(), intent.getComponent().getClassName());
		String[] urls = ((MedicalBean) intent.getSerializableExtra("medicalbean")).getArray();
		assertEquals(2, urls.length);
		// Photo URLs sit under the uploads path that replaces the API path in BASE_ADDRESS.
		assertTrue(urls[0].startsWith(HttpAddress.BASE_ADDRESS.replace("/index.php/api/", "/uploads/")));

		MedicalShowActivity show = Robolectric.buildActivity(MedicalShowActivity.class, intent).setup().get();
		assertEquals("复诊", text(show, R.id.id_medicalshow_title));
		// The record was added during this test, so its shown date is today's date in the default
		// time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(show, R.id.id_medicalshow_time));
		assertEquals("健康路1号", text(show, R.id.id_medicalshow_address));
		assertEquals("复查血压", text(show, R.id.id_medicalshow_note));
		LinearLayout photos = (LinearLayout) show.findViewById(R.id.id_medicalshow_photos);
		assertEquals(2, photos.getChildCount());
		assertTrue(photos.getChildAt(1) instanceof ImageView);
	}

	// the stub is down
	@Test
	public void listFallsBackToCacheWhenServerIsDown() throws Exception {
		StubServer.registerNewUser("secret1");
		addRecord("体检", new JSONArray());
		// This first open, made while the stub is up, is what the offline open below reads its
		// single record from.
		assertEquals(1, openList().getAdapter().getCount());
		StubServer.stop();
		try {
			ListView list = openList();
			// With the stub stopped the list still shows the one record, so it can only come from
			// data kept by the earlier open.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("体检", ((MedicalBean) list.getAdapter().getItem(0)).getMedicalTitle());

			// back online, a pull loads page 0 in place of the cached list
			StubServer.start();
			pull(list);
			assertEquals(1, list.getAdapter().getCount());
		} finally {
			StubServer.start();
		}
	}

	// an empty page after a full one ends the list, and the next pull loads page 0 again
	@Test
	public void emptyPageAfterAFullOneEndsTheList() throws Exception {
		StubServer.registerNewUser("secret1");
		for (int i = 0; i < 10; i++) {
			addRecord("记录" + i, new JSONArray());
		}
		// Ten records fill the first page exactly.
		ListView list = openList();
		assertEquals(10, list.getAdapter().getCount());
		// After the first pull the ten rows stay and the empty page stays hidden.
		pull(list);
		Activity activity = (Activity) list.getContext();
		assertEquals(View.GONE, activity.findViewById(R.id.emptyprogressmedical_page).getVisibility());
		assertEquals(10, list.getAdapter().getCount());
		// Only this second pull shows the no-more toast; the list then holds page 0 again, newest
		// first, so item 0 is the last record added.
		pull(list);
		assertEquals("没有发现更多内容", ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("记录9", ((MedicalBean) list.getAdapter().getItem(0)).getMedicalTitle());
	}
}
