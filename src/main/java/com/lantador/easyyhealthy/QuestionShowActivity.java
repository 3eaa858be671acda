/*
 * Displays one question passed from the list screen under the "questionbean" extra: its title, its
 * time formatted by DateUtil.conformDate, and its answer.
 */
package com.lantador.easyyhealthy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lantador.model.QuestionBean;
import com.lantador.util.DateUtil;

public class QuestionShowActivity extends BaseActivity {

	private TextView quesTitle, quesTime, quesAnwer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queshow);
		// The activity expects the bean in the launching intent and reads it back as a
		// Serializable.
		QuestionBean bean = (QuestionBean) getIntent().getSerializableExtra(
				"questionbean");
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("我的问答");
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
		quesTitle = (TextView) findViewById(R.id.id_queshow_title);
		quesTime = (TextView) findViewById(R.id.id_quesshow_time);
		quesAnwer = (TextView) findViewById(R.id.id_quesshow_anwer);
		quesTitle.setText(bean.getQuestionTitle());
		quesTime.setText(DateUtil.conformDate(bean.getQuestionTime()));
		// An empty answer string is replaced with the placeholder text "暂无回答".
		if(bean.getQuestionAnwer().equals("")){
			quesAnwer.setText("暂无回答");
		}else{
			quesAnwer.setText(bean.getQuestionAnwer());
		}
		
	}
}
