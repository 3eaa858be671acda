/*
 * Runs the main screen: a toolbar with a navigation drawer, and three bottom tabs that swap the
 * check, news and mine fragments inside R.id.content. setTabSelection resets every tab's look and
 * hides any fragment already created. It then adds the chosen fragment on first use or shows it,
 * and titles the toolbar from mMenuString at the same index. Drawer taps go through setToStep,
 * which acts after a 500 ms delay. shareUtil.getquiteflag() decides, on each resume and on taps of
 * the login area, whether login or profile update opens and whether the avatar and nickname are
 * filled in.
 */
package com.lantador.easyyhealthy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.adapter.MenuAdapter;
import com.lantador.easyyview.CircularImage;
import com.lantador.fragment.CheckFragment;
import com.lantador.fragment.MineFragment;
import com.lantador.fragment.NewsFragment;
import me.drakeet.materialdialog.MaterialDialog;
import com.lantador.util.SharePreferenceUtil;

import java.io.File;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	private FragmentManager fragmentManager;
	private CheckFragment mCheckFragment;
	private NewsFragment mNewsFragment;
	private MineFragment mMineFragment;
	private Toolbar mToolbar;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private View drawerView;
	private String[] mMenuTitles;
	private String[] mMenuString;
	private ListView mMenuListView;
	/**
	 * Icons matched by index to mMenuTitles in MenuAdapter; the same positions 0 to 4 select the
	 * cases in setToStep.
	 */
	private int[] mMenuPic = { R.drawable.drawer_home, R.drawable.drawer_wiki,
			R.drawable.drawer_family, R.drawable.drawer_update,
			R.drawable.drawer_save };

	private View CheckLayout, NewLayout, MineLayout;
	private ImageView CheckImage, MineImage, NewImage;
	private TextView CheckText, MineText, NewText;

	private CircularImage avator;
	private TextView loginflag;
	private View login_layout, aboutus;

	private SharePreferenceUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			mToolbar.setTitle("健康检测");
			setSupportActionBar(mToolbar);
		}
		// initViews must run before setTabSelection, which uses the tab views and mToolbar.
		initViews();
		// fragmentManager must be set before setTabSelection(0) begins a transaction with it.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
		setSwipeBackEnable(false);
		// shareUtil is only read in onClick and onResume, which run after onCreate, so assigning
		// it last is enough.
		shareUtil=ApplicationContronller.getInstance().getSpUtil();
		
	}

	private void initViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerToggle.syncState();
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		drawerView = findViewById(R.id.drawer_view);
		mMenuTitles = getResources().getStringArray(R.array.menu_arrays);
		// mMenuString supplies the toolbar title for tab indexes 0 to 2, while mMenuTitles labels
		// the drawer rows.
		mMenuString = getResources().getStringArray(R.array.menu_array);
		mMenuListView = (ListView) findViewById(R.id.id_list_drawer);
		mMenuListView.setAdapter(new MenuAdapter(this, mMenuPic, mMenuTitles));
		mMenuListView.setOnItemClickListener(new DrawerItemClickListener());

		CheckLayout = findViewById(R.id.id_check_layout);
		NewLayout = findViewById(R.id.id_news_layout);
		MineLayout = findViewById(R.id.id_mine_layout);
		CheckImage = (ImageView) findViewById(R.id.check_image);
		MineImage = (ImageView) findViewById(R.id.mines_image);
		NewImage = (ImageView) findViewById(R.id.news_image);
		CheckText = (TextView) findViewById(R.id.check_text);
		MineText = (TextView) findViewById(R.id.mines_text);
		NewText = (TextView) findViewById(R.id.news_text);

		avator = (CircularImage) findViewById(R.id.id_leftdrawer_ivator);

		login_layout = findViewById(R.id.id_login_layout);
		loginflag = (TextView) findViewById(R.id.id_login_flag);
		aboutus = findViewById(R.id.id_about_us);
		avator.setImageResource(R.drawable.ic_launcher);
		CheckLayout.setOnClickListener(this);
		NewLayout.setOnClickListener(this);
		MineLayout.setOnClickListener(this);
		login_layout.setOnClickListener(this);
		aboutus.setOnClickListener(this);

	}

	/**
	 * Posts to a new Handler on the calling thread and acts 500 ms later by drawer position; any
	 * position outside 0 to 4 does nothing.
	 */
	public void setToStep(final int position) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent();
				switch (position) {

				case 0:
					intent.setClass(getApplicationContext(),
							DataInsertActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(getApplicationContext(),
							FeedBackActiivty.class);
					startActivity(intent);
					break;
				case 2:
					// ACTION_CALL dials the number from R.string.tel_num straight away rather than
					// opening the dialer, which Android allows only with the CALL_PHONE
					// permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:"
									+ getResources().getString(R.string.tel_num)));
					startActivity(callIntent);
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "暂无更新", Toast.LENGTH_SHORT)
							.show();
					break;
				case 4:
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
					shareIntent
							.putExtra(Intent.EXTRA_TEXT, "嗨，我正在使用，你也来试试！");
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The chooser is titled with the activity's title.
					startActivity(Intent.createChooser(shareIntent, getTitle()));
					break;

				default:
					break;
				}

			}
		}, 500);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_check_layout:
			setTabSelection(0);
			break;
		case R.id.id_news_layout:
			setTabSelection(1);
			break;
		case R.id.id_mine_layout:
			setTabSelection(2);
			break;
		case R.id.id_login_layout:
			Intent intent=new Intent();
			// A true flag opens profile update, and a false one opens login.
			if(shareUtil.getquiteflag()){
			
				intent.setClass(getApplicationContext(), UpdateProfileActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.id_about_us:
			Intent aboutIntent=new Intent();
			aboutIntent.setClass(getApplicationContext(), AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		default:
			break;
		}

	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			setToStep(position);
		}
	}

	/**
	 * For index 1, all tabs are first drawn unselected and every created fragment hidden. Then the
	 * news tab gets its _nor icon and white text, and NewsFragment is added on first use or shown
	 * otherwise.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			CheckImage.setImageResource(R.drawable.icon_tab_jiance_nor);
			CheckText.setTextColor(Color.WHITE);
			if (mCheckFragment == null) {
				mCheckFragment = new CheckFragment();
				transaction.add(R.id.content, mCheckFragment);
			} else {
				transaction.show(mCheckFragment);
			}
			break;
		case 1:
			NewImage.setImageResource(R.drawable.icon_tab_xinxi_nor);
			NewText.setTextColor(Color.WHITE);
			if (mNewsFragment == null) {
				mNewsFragment = new NewsFragment();
				transaction.add(R.id.content, mNewsFragment);
			} else {
				transaction.show(mNewsFragment);
			}
			break;
		case 2:
			MineImage.setImageResource(R.drawable.icon_tab_jilu_nor);
			MineText.setTextColor(Color.WHITE);
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
				transaction.add(R.id.content, mMineFragment);
			} else {
				transaction.show(mMineFragment);
			}
			break;
		}
		// The title comes from mMenuString at the same index, so that array needs at least three
		// entries.
		mToolbar.setTitle(mMenuString[index]);
		// Hides, add and show are queued on one transaction, so they take effect together on
		// commit.
		transaction.commit();
	}

	/**
	 * Only fragments already created are hidden, since a null one was never added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mCheckFragment != null)
			transaction.hide(mCheckFragment);
		if (mNewsFragment != null)
			transaction.hide(mNewsFragment);
		if (mMineFragment != null)
			transaction.hide(mMineFragment);
	}

	// Resets every tab to its unselected look
	private void clearSelection() {
		// Here the _press icons with colorPrimary text are the unselected look, while
		// setTabSelection marks the chosen tab with the _nor icon and white text.
		CheckImage.setImageResource(R.drawable.icon_tab_jiance_press);
		CheckText.setTextColor(getResources().getColor(R.color.colorPrimary));
		NewImage.setImageResource(R.drawable.icon_tab_xinxi_press);
		NewText.setTextColor(getResources().getColor(R.color.colorPrimary));
		MineImage.setImageResource(R.drawable.icon_tab_jilu_press);
		MineText.setTextColor(getResources().getColor(R.color.colorPrimary));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the flag is false, the dialog appears again on every resume. Yes opens login and
		// dismisses, and No only dismisses.
		if (!shareUtil.getquiteflag()) {
			final MaterialDialog materialDialog=new MaterialDialog(this);
			materialDialog.setMessage(getResources().getString(R.string.loginString))
			.setPositiveButton(android.R.string.yes, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					materialDialog.dismiss();
				}
			}).setNegativeButton(android.R.string.no, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					materialDialog.dismiss();
				}
			});
			materialDialog.show();
			
		}else{
			// Otherwise the drawer header shows the stored avatar and nickname.
			iconSet();
			loginflag.setText(shareUtil.getNickName());
		}
	}

	/**
	 * Avatar files are looked up as path + shareUtil.getName() + ".jpg".
	 */
	private static String path = "/sdcard/updateivator/";

	/**
	 * The file is decoded only if it exists. A missing file or a null decode falls back to the
	 * launcher icon.
	 */
	private void iconSet() {
		Bitmap bitmap = null;
		File file = new File(path + shareUtil.getName() + ".jpg");
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(path + shareUtil.getName()
					+ ".jpg");
		}
		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(bitmap);
			avator.setImageDrawable(drawable);
		} else {
			avator.setImageResource(R.drawable.ic_launcher);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is handled here; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses within 2000 ms exit. A press at 10000 with mExitTime 0 shows the toast
			// and stores 10000; a press at 11500 differs by 1500, so finish() runs.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次将退出应用",
						Toast.LENGTH_LONG).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back press, so the default back handling does not close
			// the activity on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (mCheckFragment == null && fragment instanceof CheckFragment) {
			mCheckFragment = (CheckFragment) fragment;
		} else if (mMineFragment == null && fragment instanceof MineFragment) {
			mMineFragment = (MineFragment) fragment;
		} else if (mNewsFragment == null && fragment instanceof NewsFragment) {
			mNewsFragment = (NewsFragment) fragment;
		}
	}
}
