/*
 * Lets the user view and edit a stored health profile: birth date, height, weight, three
 * medical-history flags, four yes/no conditions and seven multiple-choice lifestyle answers. On
 * start it requests the profile from the server, falls back to a locally cached copy if that
 * fails, and fills the form. Listeners on the check boxes, switches and radio groups copy each
 * choice into string fields as it changes, so the form state lives in those fields as well as in
 * the views. Pressing the settings button checks the three text inputs, builds a JSON request from
 * the fields and sends it, closing the screen on success.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.lantador.easyyview.Switch;
import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.UserSettingBean;
import com.lantador.util.ACache;
import com.lantador.util.DateUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own date-picker, button-click and switch listener, so each callback below reads or
 * writes this activity's fields directly.
 */
public class DataInsertActivity extends BaseActivity  implements DatePickerDialog.OnDateSetListener,View.OnClickListener,Switch.OnCheckListener{

    /**
     * Fragment tag under which the date picker dialog is added to the fragment manager.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Created once in initial() and reused on every tap of the date text, which is why
     * initialAction() checks isAdded() before adding it.
     */
    private DatePickerDialog datePickerDialog;
    private FragmentManager fragmentManager;
    /**
     * Set to the current moment and used only to give the date picker its initial year, month and
     * day.
     */
    private Calendar calendar;
    private TextView dateText;
    private EditText heightEdit,weightEdit;
    private CheckBox sugarCheck,pressureCheck,liquitCheck;
    private Switch smokeSwitch,sugarSwitch,pressureSwitch,liquidSwitch;
    private RadioGroup fruitRadio,sportRadio,coldRadio,sleepRadio,thirstyRadio, energyRadio,hungryRadio;
    private RadioButton radiofruit1,radiofruit2,radiofruit3;
    private RadioButton radiosport1,radiosport2,radiosport3,radiosport4,radiosport5;
    private RadioButton radiocold1,radiocold2,radiocold3;
    private RadioButton radiosleep1,radiosleep2,radiosleep3;
    private RadioButton radiothirsty1,radiothirsty2,radiothirsty3;
    private RadioButton radioenergy1,radioenergy2,radioenergy3;
    private RadioButton radiohungry1,radiohungry2,radiohungry3;
    private Button UserButton;

    /**
     * Values sent for the four switches: "0" means off and "1" means on, as written by onCheck().
     * They keep these defaults until a switch reports a change.
     */
    private String smokeString = "0",diabeteString = "0",hypertensionString = "0",hyperlipemiaString = "0";
    /**
     * Each choice group sends "1", "2", "3" (or up to "5" for sport) by button position; "1" is
     * the value sent if the group never reports a selection.
     */
    private String fruitString = "1",sportString  = "1",coldString  = "1",sleepString  = "1";
    private String thirstString  = "1",energyString = "1",appetiteString = "1";

    /**
     * Medical-history codes, each either empty or the code of its check box. getDataView() joins
     * the non-empty ones into a comma-separated string.
     */
    private String medical1 = "",medical2 = "",medical3 = "";

    /**
     * Profile last received from the server or read back from the cache; null until one of the two
     * callbacks in GetSetUserData() runs.
     */
    private UserSettingBean userSettingBeans;

    /**
     * Local object cache keyed by "newusersetobject", used as the offline source for the profile.
     */
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initial() looks up views by id, or every findViewById
        // call would return null.
        super.setContentView(R.layout.activity_datainsert);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("健康数据录入");
        if(mToolbar != null)
        {
            setSupportActionBar(mToolbar);
        }
        // Shows the back arrow; the navigation listener below makes it close the activity instead
        // of navigating up.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initial() binds views and listeners first, so the profile request that follows has views
        // to fill and listeners to update the fields.
        initial();
        initialAction();

        GetSetUserData();
    }

    /**
     * Looks up every view, registers the button and switch listeners, builds the date picker,
     * installs the choice listeners and creates the cache, then requests the profile. It must run
     * before initialAction() and GetSetUserData(), which use dateText, datePickerDialog and
     * mCache.
     */
    private void initial()
    {
        dateText = (TextView) findViewById(R.id.id_date_text);
        heightEdit = (EditText) findViewById(R.id.id_height_text);
        weightEdit = (EditText) findViewById(R.id.id_wight_text);

        sugarCheck = (CheckBox) findViewById(R.id.checkBox1);
        pressureCheck = (CheckBox) findViewById(R.id.checkBox2);
        liquitCheck = (CheckBox) findViewById(R.id.checkBox3);

        // Switch here is the library's own view type, whose check events go to onCheck() rather
        // than through CompoundButton listeners.
        smokeSwitch = (Switch) findViewById(R.id.switchView0);
        sugarSwitch = (Switch) findViewById(R.id.switchView);
        pressureSwitch = (Switch) findViewById(R.id.switchView1);
        liquidSwitch = (Switch) findViewById(R.id.switchView2);

        fruitRadio = (RadioGroup) findViewById(R.id.fruitradio);
        radiofruit1 = (RadioButton) findViewById(R.id.fruitradio1);
        radiofruit2 = (RadioButton) findViewById(R.id.fruitradio2);
        radiofruit3 = (RadioButton) findViewById(R.id.fruitradio3);

        sportRadio = (RadioGroup) findViewById(R.id.sportradio);
        radiosport1 = (RadioButton) findViewById(R.id.sportradio1);
        radiosport2 = (RadioButton) findViewById(R.id.sportradio2);
        radiosport3 = (RadioButton) findViewById(R.id.sportradio3);
        radiosport4 = (RadioButton) findViewById(R.id.sportradio4);
        radiosport5 = (RadioButton) findViewById(R.id.sportradio5);

        coldRadio = (RadioGroup) findViewById(R.id.coldradio);
        radiocold1 = (RadioButton) findViewById(R.id.coldradio1);
        radiocold2 = (RadioButton) findViewById(R.id.coldradio2);
        radiocold3 = (RadioButton) findViewById(R.id.coldradio3);

        sleepRadio = (RadioGroup) findViewById(R.id.sleepradio);
        radiosleep1 = (RadioButton) findViewById(R.id.sleepradio1);
        radiosleep2 = (RadioButton) findViewById(R.id.sleepradio2);
        radiosleep3 = (RadioButton) findViewById(R.id.sleepradio3);

        thirstyRadio = (RadioGroup) findViewById(R.id.thirstradio);
        radiothirsty1 = (RadioButton) findViewById(R.id.thirstradio1);
        radiothirsty2 = (RadioButton) findViewById(R.id.thirstradio2);
        radiothirsty3 = (RadioButton) findViewById(R.id.thirstradio3);

        energyRadio = (RadioGroup) findViewById(R.id.energyradio);
        radioenergy1 = (RadioButton) findViewById(R.id.energyradio1);
        radioenergy2 = (RadioButton) findViewById(R.id.energyradio2);
        radioenergy3 = (RadioButton) findViewById(R.id.energyradio3);

        hungryRadio = (RadioGroup) findViewById(R.id.appetitradio);
        radiohungry1 = (RadioButton) findViewById(R.id.appetitradio1);
        radiohungry2 = (RadioButton) findViewById(R.id.appetitradio2);
        radiohungry3 = (RadioButton) findViewById(R.id.appetitradio3);

        UserButton = (Button) findViewById(R.id.id_usersetting_button);

        UserButton.setOnClickListener(this);
        smokeSwitch.setOncheckListener(this);
        sugarSwitch.setOncheckListener(this);
        pressureSwitch.setOncheckListener(this);
        liquidSwitch.setOncheckListener(this);

        // The support fragment manager hosts the date picker dialog as a fragment.
        fragmentManager = getSupportFragmentManager();
        calendar = Calendar.getInstance();
        // The last argument is passed through to the picker library; this activity receives the
        // chosen date in onDateSet().
        datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);

        // The choice listeners are installed before the profile is loaded, so checking buttons in
        // changeDataView() also updates the matching string fields.
        initRadioGroup();
        // Must be set before any profile callback runs, since both callbacks read or write mCache.
        mCache = ACache.get(this);

        GetSetUserData();
    }

    /**
     * Maps each selected radio button to its position as a string, and each medical check box to a
     * fixed code. Android fires a RadioGroup's listener when a child button is checked through
     * setChecked(), so choices made by code and by the user both reach these fields.
     */
    private void initRadioGroup() {
        // A checkedId matching no case, such as -1 when the group is cleared, leaves fruitString
        // unchanged; the other groups behave the same way.
        fruitRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fruitradio1:
                        fruitString = "1";
                        break;
                    case R.id.fruitradio2:
                        fruitString = "2";
                        break;
                    case R.id.fruitradio3:
                        fruitString = "3";
                        break;
                }
            }

        });

        // Sport is the only group with five options, sent as "1" to "5".
        sportRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sportradio1:
                        sportString = "1";
                        break;
                    case R.id.sportradio2:
                        sportString = "2";
                        break;
                    case R.id.sportradio3:
                        sportString = "3";
                        break;
                    case R.id.sportradio4:
                        sportString = "4";
                        break;
                    case R.id.sportradio5:
                        sportString = "5";
                        break;
                }
            }

        });

        coldRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.coldradio1:
                        coldString = "1";
                        break;
                    case R.id.coldradio2:
                        coldString = "2";
                        break;
                    case R.id.coldradio3:
                        coldString = "3";
                        break;

                }
            }

        });

        // The cases are listed out of order, but the mapping is still button 1 to "1", 2 to "2"
        // and 3 to "3".
        sleepRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sleepradio3:
                        sleepString = "3";
                        break;
                    case R.id.sleepradio1:
                        sleepString = "1";
                        break;
                    case R.id.sleepradio2:
                        sleepString = "2";
                        break;
                }
            }

        });

        thirstyRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.thirstradio1:
                        thirstString = "1";
                        break;
                    case R.id.thirstradio2:
                        thirstString = "2";
                        break;
                    case R.id.thirstradio3:
                        thirstString = "3";
                        break;
                }
            }

        });

        energyRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.energyradio1:
                        energyString = "1";
                        break;
                    case R.id.energyradio2:
                        energyString = "2";
                        break;
                    case R.id.energyradio3:
                        energyString = "3";

                        break;

                }
            }

        });

        hungryRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.appetitradio1:
                        appetiteString = "1";
                        break;
                    case R.id.appetitradio2:
                        appetiteString = "2";
                        break;
                    case R.id.appetitradio3:
                        appetiteString = "3";
                        break;

                }
            }

        });

        // The check boxes map to codes by position: sugarCheck to "BP", pressureCheck to "BG" and
        // liquitCheck to "BF". changeDataView() reads the same codes back in the same pairing, so
        // the two must change together.
        sugarCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    medical1 = "BP";
                }
                else
                {
                    medical1 = "";
                }
            }
        });

        pressureCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    medical2 = "BG";
                }
                else
                {
                    medical2 = "";
                }
            }
        });

        liquitCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    medical3 = "BF";
                }
                else
                {
                    medical3 = "";
                }
            }
        });
    }

    /**
     * Tapping the date text opens the picker. The dialog is added as a fragment the first time and
     * only shown again after that, because adding a fragment that is already added throws an
     * exception.
     */
    private void initialAction() {
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibration and year range are applied again on every tap, before the dialog is
                // added or shown.
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1985, 2028);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (!datePickerDialog.isAdded())
                {
                    transaction.add(datePickerDialog,DATEPICKER_TAG);
                    transaction.commit();
                }
                else
                {
                    // A fresh transaction is begun on every tap, so each branch must commit its
                    // own.
                    transaction.show(datePickerDialog);
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Called by the picker with a 0-based month; the result replaces whatever date was loaded from
     * the profile.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, final int year, final int month, final int day) {
        // Posting through runOnUiThread makes the text update legal whatever thread delivers the
        // date.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String months,days;
                // The picker's month is 0-based, so it is written as month + 1. Values 1..9 get a
                // leading zero: year 2000, month 2, day 7 gives "2000-03-07", and month 10, day 25
                // gives "2000-11-25".
                if(month < 9)
                {
                    months = "0"+(month + 1);
                }
                else
                {
                    months = "" +(month + 1);
                }
                // Only days 1 to 9 are padded, so day 5 becomes "05" and day 25 stays "25".
                if(day > 0 && day <10)
                {
                    days = "0"+day;
                }
                else
                {
                    days = "" +day;
                }
                dateText.setText(year + "-" + months + "-" + days);
            }
        });
    }

    /**
     * Sends a profile request with version, action and login token, and hands the result to the
     * UserSettingBean callbacks. On success the profile is cached and shown; on failure the cached
     * copy is shown if present, otherwise the server's message appears as a toast.
     */
    private void GetSetUserData()
    {
        // A JSONException while filling the object is only printed, and the request is still sent
        // with whatever keys were already put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", HttpAddress.BASE_VERSION);
            jsonObject.put("action", HttpAction.PROFILE_ACTION);
            // The token is the cookie kept by the app-wide controller's preference helper; the
            // profile request depends on it.
            jsonObject.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserSettingBean.GetUserSettingBean(getBase(jsonObject), new UserSettingBean.UserGetResponse() {
            @Override
            public void userGetResponse(final UserSettingBean userSettingBean) {

                // Both callbacks switch to the main thread before touching views or fields, so
                // they may be invoked from any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userSettingBeans = userSettingBean;
                        // Saves the fresh profile for 24*60*60 = 86400 seconds, one day, so a
                        // failed request within that time can still fill the form from the cache.
                        mCache.put("newusersetobject", userSettingBeans,24*60*60);
                        changeDataView(userSettingBeans);
                    }
                });
            }

            @Override
            public void userGetErrorResponse(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fall back to the cached settings when the request fails
                        userSettingBeans = (UserSettingBean) mCache.getAsObject("newusersetobject");
                        // A missing or expired cache entry gives null, and then only the error
                        // text is shown, leaving the form at its defaults.
                        if(userSettingBeans != null)
                        {
                            changeDataView(userSettingBeans);
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies a profile into the form. Because the choice listeners are already installed, checking
     * boxes and radio buttons here also updates medical1 to medical3 and the choice strings. Any
     * value outside the expected codes selects the last button of its group.
     */
    private void changeDataView(UserSettingBean usersettingbean)
    {
        // DateUtil.conformDate reformats the stored birthday before display; the result is what
        // getDataView() later sends back as "birthday".
        dateText.setText(DateUtil.conformDate(usersettingbean.getUserdate()));
        heightEdit.setText(usersettingbean.getUserheight());
        weightEdit.setText(usersettingbean.getUserWeight());

        String medical = usersettingbean.getUserMedical();
        // An empty history clears all three boxes. A non-empty one only checks the boxes whose
        // codes it contains and leaves the rest as they are, so "BG" alone checks pressureCheck
        // without clearing the other two.
        if(medical.equals(""))
        {
            sugarCheck.setChecked(false);
            pressureCheck.setChecked(false);
            liquitCheck.setChecked(false);
        }
        else {

            if(medical.contains("BP"))
            {
                sugarCheck.setChecked(true);
            }
            if(medical.contains("BG"))
            {
                pressureCheck.setChecked(true);
            }
            if(medical.contains("BF"))
            {
                liquitCheck.setChecked(true);
            }
        }

        // Exactly "0" turns a switch off and any other value turns it on, so "1" and "2" both show
        // as on.
        if(usersettingbean.getUserSmoke().equals("0"))
        {
            smokeSwitch.setChecked(false);
        }
        else
        {
            smokeSwitch.setChecked(true);
        }

        if(usersettingbean.getUserDiabetes().equals("0"))
        {
            sugarSwitch.setChecked(false);
        }
        else
        {
            sugarSwitch.setChecked(true);
        }
        if(usersettingbean.getUserHypertension().equals("0"))
        {
            pressureSwitch.setChecked(false);
        }
        else
        {
            pressureSwitch.setChecked(true);
        }
        if(usersettingbean.getUserHyperlipemia().equals("0"))
        {
            liquidSwitch.setChecked(false);
        }
        else
        {
            liquidSwitch.setChecked(true);
        }
        // Only "1" and "2" are matched explicitly; anything else, such as "0" or an empty string,
        // selects radiofruit3.
        if(usersettingbean.getUserFruit().equals("1"))
        {
            radiofruit1.setChecked(true);
        }
        else if(usersettingbean.getUserFruit().equals("2"))
        {
            radiofruit2.setChecked(true);
        }
        else
        {
            radiofruit3.setChecked(true);
        }
        // Values "1" to "4" pick their own button, and every other value, such as "9", falls
        // through to radiosport5.
        if(usersettingbean.getUserSport().equals("1"))
        {
            radiosport1.setChecked(true);
        }
        else if(usersettingbean.getUserSport().equals("2"))
        {
            radiosport2.setChecked(true);
        }
        else if(usersettingbean.getUserSport().equals("3"))
        {
            radiosport3.setChecked(true);
        }
        else if(usersettingbean.getUserSport().equals("4"))
        {
            radiosport4.setChecked(true);
        }
        else
        {
            radiosport5.setChecked(true);
        }
        if(usersettingbean.getUserCold().equals("1"))
        {
            radiocold1.setChecked(true);
        }
        else if(usersettingbean.getUserCold().equals("2"))
        {
            radiocold2.setChecked(true);
        }
        else
        {
            radiocold3.setChecked(true);
        }
        if(usersettingbean.getUserSleep().equals("1"))
        {
            radiosleep1.setChecked(true);
        }
        else if(usersettingbean.getUserSleep().equals("2"))
        {
            radiosleep2.setChecked(true);
        }
        else
        {
            radiosleep3.setChecked(true);
        }
        if(usersettingbean.getUserThirst().equals("1"))
        {
            radiothirsty1.setChecked(true);
        }
        else if(usersettingbean.getUserThirst().equals("2"))
        {
            radiothirsty2.setChecked(true);
        }
        else
        {
            radiothirsty3.setChecked(true);
        }
        if(usersettingbean.getUserEnergy().equals("1"))
        {
            radioenergy1.setChecked(true);
        }
        else if(usersettingbean.getUserEnergy().equals("2"))
        {
            radioenergy2.setChecked(true);
        }
        else
        {
            radioenergy3.setChecked(true);
        }
        if(usersettingbean.getUserAppetite().equals("1"))
        {
            radiohungry1.setChecked(true);
        }
        else if(usersettingbean.getUserAppetite().equals("2"))
        {
            radiohungry2.setChecked(true);
        }
        else
        {
            radiohungry3.setChecked(true);
        }
    }

    /**
     * Only the settings button is routed here, from initial(); clicks on other views with this
     * listener are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.id_usersetting_button:
                getDataView();
                break;
        }
    }

    /**
     * Reads the three text inputs, stops with a toast at the first empty one, and otherwise sends
     * all form fields in an edit request. It uses the string fields kept by the listeners, not the
     * views, for every value except date, height and weight.
     */
    private void getDataView()
    {
        // Values are trimmed, so input made only of spaces is handled as empty by the checks
        // below.
        String dateString = dateText.getText().toString().trim();
        String heightString = heightEdit.getText().toString().trim();
        String weightString = weightEdit.getText().toString().trim();

        // Checks run in a fixed order, date, then height, then weight, and only the first failure
        // is reported.
        if (stringEmpty(dateString))
        {
            Toast.makeText(getApplicationContext(), "输入日期不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (stringEmpty(heightString))
        {
            Toast.makeText(getApplicationContext(), "输入身高不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (stringEmpty(weightString))
        {
            Toast.makeText(getApplicationContext(), "输入体重不能为空", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Each non-empty code is appended in the fixed order BP, BG, BF. For example, medical1
            // "BP" and medical3 "BF" give "BP,BF". All three give "BP,BG,BF", and BP with BG alone
            // gives "BP,BG," because only the first two codes add a comma.
            String medical = "";
            if(!medical1.equals(""))
            {
                medical = medical + medical1 +",";
            }
            if(!medical2.equals(""))
            {
                medical = medical + medical2 +",";
            }
            if(!medical3.equals(""))
            {
                medical = medical + medical3;
            }

            // Same version, action and token header as the profile request, but with the edit
            // action and one key for every form value.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version", HttpAddress.BASE_VERSION);
                jsonObject.put("action", HttpAction.EDITPER_ACTION);
                jsonObject.put("token", ApplicationContronller.getInstance().getSpUtil().getCookie());

                jsonObject.put("birthday", dateString);
                jsonObject.put("height", heightString);
                jsonObject.put("weight", weightString);
                jsonObject.put("medical_history", medical);

                jsonObject.put("smoke", smokeString);
                jsonObject.put("diabetes", diabeteString);
                jsonObject.put("hypertension", hypertensionString);
                jsonObject.put("hyperlipemia", hyperlipemiaString);

                jsonObject.put("fruit", fruitString);
                jsonObject.put("sport", sportString);
                jsonObject.put("cold", coldString);
                jsonObject.put("sleep", sleepString);
                jsonObject.put("thirst", thirstString);
                jsonObject.put("energy", energyString);
                jsonObject.put("appetite", appetiteString);
            } catch (JSONException e) {
                // As in the profile request, a JSONException is only printed and the request is
                // still sent.
                e.printStackTrace();
            }

            // The edit result comes back through UserSetResponse; both paths switch to the main
            // thread before showing a toast.
            UserSettingBean.SetUserSettingBean(getBase(jsonObject), new UserSettingBean.UserSetResponse() {
                @Override
                public void userSetResponse() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "设置信息成功", Toast.LENGTH_SHORT).show();
                            // The screen closes only after the server reports success; on error it
                            // stays open with the entered values kept.
                            finish();
                        }
                    });
                }

                @Override
                public void userSetErrorResponse(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Receives state changes from the four switches and stores "1" for on and "0" for off in the
     * field matching the switch id. These fields are what getDataView() sends for smoke, diabetes,
     * hypertension and hyperlipemia.
     */
    @Override
    public void onCheck(Switch view, boolean check) {
        switch (view.getId())
        {
            case R.id.switchView0:
                if(check)
                {
                    smokeString = "1";
                }
                else
                {
                    smokeString = "0";
                }
                break;
            // switchView (without a number) is the diabetes switch, bound to sugarSwitch in
            // initial().
            case R.id.switchView:
                if(check)
                {
                    diabeteString = "1";
                }
                else
                {
                    diabeteString = "0";
                }
                break;
            case R.id.switchView1:
                if(check)
                {
                    hypertensionString = "1";
                }
                else
                {
                    hypertensionString = "0";
                }
                break;
            case R.id.switchView2:
                if(check)
                {
                    hyperlipemiaString = "1";
                }
                else
                {
                    hyperlipemiaString = "0";
                }
                break;
        }
    }
}
