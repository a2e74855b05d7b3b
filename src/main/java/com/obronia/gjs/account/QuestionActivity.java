/*
 * Shows the FAQ menu. Each of its three entries opens QuestionSecondActivity with an integer
 * "code" extra (2, 3 or 1) that chooses which question list the next screen loads.
 */
package com.obronia.gjs.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.title_bar_right_menu)
	private ImageView titleBaRight;

	@ViewInject(id = R.id.title_bar_text)
	private TextView titleBarText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		initView();
	}

	private void initView() {
		initHead(0, 0, View.GONE, getString(R.string.string_faq));
		findViewById(R.id.njs_layout).setOnClickListener(this);
		findViewById(R.id.sjs_layout).setOnClickListener(this);
		findViewById(R.id.sjs_njs_layout).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is built per click. A view outside the three cases still launches the
		// screen without "code", which QuestionSecondActivity then treats as 1.
		Intent intent = new Intent(getApplicationContext(), QuestionSecondActivity.class);

		switch (v.getId()) {
		case R.id.njs_layout:
			intent.putExtra("code", 2);
			break;
		case R.id.sjs_layout:
			intent.putExtra("code", 3);
			break;
		case R.id.sjs_njs_layout:
			intent.putExtra("code", 1);
			break;
		}
		startActivity(intent);
	}
}
