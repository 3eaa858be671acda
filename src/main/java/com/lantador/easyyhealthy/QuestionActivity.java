/*
 * Lets the user submit a health question tagged with a type picked from a server-supplied list.
 * Tapping the type label fetches the types and shows them in a picker; confirming an entry sets
 * typeCode and the label. The submit button checks the description and label, then sends the
 * question with typeCode. A type therefore has to be picked before submitting, since typeCode is
 * set only by the picker callback. Each server callback posts its UI work through runOnUiThread.
 */
package com.lantador.easyyhealthy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantador.httputil.HttpAction;
import com.lantador.httputil.HttpAddress;
import com.lantador.model.QuestionBean;
import com.lantador.util.Dialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	private TextView quetype_choose;
	private EditText questionEdit;
	private Button quetionButton;
	/**
	 * typeCode is the value sent as "type"; typeName is only used for the label text. The picker's
	 * confirm callback sets both.
	 */
	private String typeCode, typeName;
	/**
	 * Kept so the runnable nested inside the type-list callback can pass the activity to
	 * Dialog.ShowDialog.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		context = this;
		// 初始化toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("问题咨询");
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	private void initView() {
		quetype_choose = (TextView) findViewById(R.id.id_quetype_choose);
		quetype_choose.setOnClickListener(this);
		questionEdit = (EditText) findViewById(R.id.id_queabout_edit);
		quetionButton = (Button) findViewById(R.id.id_quesbutton);
		quetionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The type label opens the type picker and the button submits; other views are ignored.
		switch (v.getId()) {
		case R.id.id_quetype_choose:
			getNewType();
			break;
		case R.id.id_quesbutton:
			setNewQues();
			break;
		}
	}

	private void setNewQues() {
		String questionEdits = questionEdit.getText().toString().trim();
		String quetypetexts = quetype_choose.getText().toString().trim();
		// Checks run in order and only the first problem is reported: an empty description, then a
		// label still showing "类型选择", which means no type has been picked.
		if (stringEmpty(questionEdits)) {
			Toast.makeText(getApplicationContext(), "请输入问题描述", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (quetypetexts.equals("类型选择")) {
				Toast.makeText(getApplicationContext(), "请选择病情类型",
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object = new JSONObject();
				try {
					object.put("version", HttpAddress.BASE_VERSION);
					object.put("action", HttpAction.QUESTION_ACTION);
					// The token is read from the stored cookie each time a question is sent, not
					// cached in this activity.
					object.put("token", ApplicationContronller.getInstance()
							.getSpUtil().getCookie());
					// Quote characters are stripped from the code, so a picked code of "\"3\"" is
					// sent as 3.
					object.put("type", typeCode.replaceAll("\"", ""));
					object.put("question", questionEdits);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success only a toast is shown; the description and the chosen type stay on
				// screen.
				QuestionBean.setQuestion(getBase(object),
						new QuestionBean.QuestionSet() {

							@Override
							public void quetionResponse() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "提交成功",
												Toast.LENGTH_SHORT).show();
									}
								});

							}

							@Override
							public void quetionError(final String error) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), error,
												Toast.LENGTH_SHORT).show();
									}
								});

							}
						});
			}
		}
	}

	private void getNewType() {
		JSONObject object = new JSONObject();
		try {
			// The type-list request carries only version and action, with no token.
			object.put("version", HttpAddress.BASE_VERSION);
			object.put("action", HttpAction.QUESTION_TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QuestionBean.getQuestionType(getBase(object),
				new QuestionBean.QuestionTypeInter() {

					@Override
					public void quetionResponse(final List<String> questionlist) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Dialog.ShowDialog(context, "类型选择",
										questionlist,
										new Dialog.DialogStringListener() {

											@Override
											public void confirm(
													String confirm) {
												// Entries are split at every colon, and only the
												// first two parts are used. For example,
												// "\"3\":\"Cold\"" gives typeCode "\"3\"" and the
												// label Cold. An entry without a colon is used whole
												// as both code and label.
												if (confirm.contains(":")) {
													String[] splitTEXT = confirm
															.split("\\:");
													typeCode = splitTEXT[0];
													typeName = splitTEXT[1];
													quetype_choose.setText(typeName
															.replace("\"", ""));
												} else {
													typeCode = confirm;
													quetype_choose
															.setText(confirm);
												}
											}
										});
							}
						});
					}

					@Override
					public void quetionError(final String error) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										error, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}
}
